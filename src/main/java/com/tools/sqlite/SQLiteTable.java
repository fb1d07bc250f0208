/*
 * Builds SQL text from annotated entity classes by reflection and runs it on an Android
 * SQLiteDatabase to create, fill, update, query, count, delete, drop and log tables. getTableName
 * picks the table name, SQLiteColumn.joinFields supplies the fields, and sortField orders them
 * before the create and insert statements are built. Values and where clauses are written straight
 * into the SQL text: text values are quoted with inner single quotes doubled, and no bind
 * arguments are used. Most public methods catch exceptions, print the stack trace and return 0,
 * false or null instead of throwing. Every member is static; intervalSymbol is the only shared
 * mutable state.
 */
package com.tools.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tools.sqlite.annotation.Column;
import com.tools.sqlite.annotation.Table;
import com.tools.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 表
 */
public class SQLiteTable {
	private final static String TAG = SQLiteTable.class.getSimpleName();
	private final static boolean DEBUG = false;
	
	/**
	 * Pairs a reflected field with the column name it maps to; instances are built only by
	 * Field2FieldAttribute.
	 */
	public static class FieldAttribute {
		private Field field;
		private String name;
		
		public Field getField() {
			return field;
		}

		public void setField(Field field) {
			this.field = field;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
	
	/**
	 * Separator placed between column values in print output; it is public and non-final, so
	 * changing it affects every later print call.
	 */
	public static String intervalSymbol = "___";
	
	/**
	 * Only null or zero-length counts as empty; a string of spaces is not empty and passes through
	 * as a where clause or table name.
	 */
	protected static boolean isEmptyString(String src) {
		return (null == src || src.length() <= 0);
	}
	
	/**
	 * 获取表名
	 * @param clazz
	 * 	Car.class	
	 * @return
	 * 	例如:Car
	 */
	public static <T> String getTableName(Class<T> clazz) {
		// A null class yields a null name, which getRowCount, isExists and delete then treat as
		// empty and return early.
		if(null == clazz) {
			return null;
		}
		String tableName = null;
		// An @Table with an empty name falls back to the simple class name, so @Table(name="") on
		// class Car still gives "Car".
		if(clazz.isAnnotationPresent(Table.class)) {
			Table table = clazz.getAnnotation(Table.class);
			if(null != table && !isEmptyString(table.name())) {
				tableName = table.name();
			} else {
				tableName = clazz.getSimpleName();
			}
		} else {
			tableName = clazz.getSimpleName();
		}
		return tableName;
	}
	
	/**
	 * 解析表配置参数
	 * @param field
	 * 	Car或Car.java
	 * 
	 * @return
	 * 	例如:name TEXT
	 * 	例如:age  INTEGER PRIMARY KEY AUTOINCREMENT
	 * 		key=true , auto=true,name="" , name=字段名,null=false
	 */
	protected static String formatCreateTableColumnParame(Field field) {
		String parames = null;
		if(null == field) {
			return parames;
		}
		
		field.setAccessible(true);
		StringBuilder buit = new StringBuilder();
		// A field marked as not stored yields null, which parseCreateTableSQL skips without adding
		// a separator.
		if(SQLiteColumn.isNo(field)) {
			return parames;
		}
		
        String columnName  = SQLiteColumn.getColumnName(field);
        // With an empty column name the definition still begins with the space and the type, so
        // the name check only avoids appending null.
        if(!isEmptyString(columnName)) {
        	buit.append(columnName);
        }
        //按照Sqlite规范，类型和关键字之间，离一个空格
        buit.append(SQLiteColumn.SPACE);
        buit.append(SQLiteColumn.javaType2SQLiteType(field.getType()).name());
        
        if(field.isAnnotationPresent(Column.class)) {
        	Column column = field.getAnnotation(Column.class);
        	if(null != column) {
        		// 判断主键、自增类型
        		if(column.key()) {//主键:一定是要存在，所以没有默认值
        			// 注意：在sqlite创建表中，加了PRIMARY KEY关键字，不能判是int类型、必须第一个字段、必须有auto()=true,才能达到效果
        			// 否则会出现如下错误：Can't have more than one primary key
        			buit.append(SQLiteColumn.SPACE);
                	buit.append("PRIMARY KEY");
                	
                	// 只有主键又是自增的时候，才用AUTOINCREMENT关键字
                	if(column.auto() 
                			&& SQLiteColumn.isIntegerType(field)) {//自增：如果是int类型、必须auto()=true，才加此类型
                		buit.append(SQLiteColumn.SPACE);
                    	buit.append("AUTOINCREMENT");
                	}
                }
        		
        		// 判断是否为空
        		if(column.notNull()) {
        			buit.append(SQLiteColumn.SPACE);
        			buit.append("NOT NULL");
        		}
        		
        		 // 判断是否区分大小写
        		if(column.nocase()) {
        			buit.append(SQLiteColumn.SPACE);
        			buit.append("COLLATE NOCASE");
        		}
        	}
        }
        
        parames = buit.toString();
		return parames;
	}
	
	/**
	 * 排序
	 * @param listField
	 * 	一定要满足兼容性强
	 */
	protected static void sortField(List<Field> listField) {
		// A null list is left alone; the sort is done in place, so the caller's list is reordered.
		if(null == listField) {
			return;
		}
		
		// 参数顺序并不是Java类中声明的顺序
		Collections.sort(listField, new Comparator<Field>() {
			// Key fields sort first. When both indexes are positive they sort ascending, so 2
			// comes before 5. Otherwise the larger index sorts first: index 3 against 0 puts the
			// indexed field ahead of the unindexed one. Equal indexes return 0, and the stable
			// Collections.sort then keeps the joinFields order.
			public int compare(Field object1, Field object2) {
				int index0 = 0;
				int index1 = 0;
				if(null != object1 && object1.isAnnotationPresent(Column.class)) {
		        	Column column = object1.getAnnotation(Column.class);
		        	if(null != column) {
		        		if(column.key()) {// 头部
		        			return -1;
		        		}
		        		index0 = column.index();
		        	}
		        }
				
				if(null != object2 && object2.isAnnotationPresent(Column.class)) {
		        	Column column = object2.getAnnotation(Column.class);
		        	if(null != column) {
		        		if(column.key()) {// 尾部
		        			return 1;
		        		}
		        		
		        		 index1 = column.index();
		        	}
		        }
				
				if(index0 > 0 && index1 > 0) {
					if(index0 < index1) {
						return -1;
					} else if(index0 > index1) {
						return 1;
					}
				} else {
					if(index0 < index1) {// 尾部：注意与上面的顺序正好相反
	        			return 1;
	        		} else if(index0 > index1) { // 头部
	        			return -1;
	        		}
				}
				return 0;
			}
		});
	}
	
	/**
	 * 解析创建表语句
	 * @param clazz
	 * 	Car.class
	 * @return
	 * 	create table if not exists Car(id integer, name text)
	 */
	public static <T> String parseCreateTableSQL(Class<T> clazz) {
		if(null == clazz){
			return null;
		}
		
		// 1.表名
		String tableName = getTableName(clazz);
		
		// 2.字段参数
		List<Field> listField = SQLiteColumn.joinFields(clazz);
		// A class with no fields gives null, which create() counts as nothing created.
		if(null == listField) {
			return null;
		}
		int listFieldSize = listField.size();
		if(listFieldSize <= 0) {
			return null;
		}
		
		// 排序字段
		sortField(listField);
				
		StringBuilder buitParames = new StringBuilder();
		boolean haveColumn = false; // 核心
		// haveColumn makes ", " appear only between definitions that were produced, so skipped
		// fields leave no doubled or leading comma.
		for(int i=0; i<listFieldSize; i++) {
			String createTableColumnParame = formatCreateTableColumnParame(listField.get(i));
			if(isEmptyString(createTableColumnParame)) {
				continue;
			}
			
			if(haveColumn) { // 有列，就要加逗号和空格
				// 注意：如果没有下面两句，字段出现了('age INTEGER', 'name TEXT');
				buitParames.append(SQLiteColumn.COMMA);
				buitParames.append(SQLiteColumn.SPACE);
			}
			haveColumn = false;
			
			buitParames.append(createTableColumnParame);
			haveColumn = true; // 核心：必须放在for底部
		}
		
		// 3.返回结果
		return String.format("CREATE TABLE IF NOT EXISTS %s(%s);", tableName, buitParames);
	}
	
	/**
	 * 解析插入语句
	 * @param entity
	 * 	new Car()
	 * @return
	 * 	INSERT INTO Car (字段1, 字段2...) VALUES(字段1值, 字段2值...)
	 */
	public static <T> String parseInsertSQL(T entity) {
		if(null == entity) {
			return null;
		}
		
		// 1.类
		Class<?> clazz;
		try {
			// The class is looked up by the entity's runtime class name; if the lookup fails, the
			// result is null and insert skips that entity.
			clazz = Class.forName(entity.getClass().getName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
		// 2.字段参数
		List<Field> listField = SQLiteColumn.joinFields(clazz);
		if(null == listField) {
			return null;
		}
		int listFieldSize = listField.size();
		if(listFieldSize <= 0) {
			return null;
		}
		
		// 排序字段
		sortField(listField);
		
		// 3.拼接插入(字段名1, 字段名2...)及(字段值1, 字段值2...)的两部分字串
		StringBuilder buitNameParames = new StringBuilder();
		StringBuilder buitValueParames = new StringBuilder();
		try {
			boolean foundNameColumn = false;
			boolean foundValueColumn = false;
			for(Field field : listField) {
				field.setAccessible(true);
				
				// 要过滤不能添加的字段：[id标记]、[auto=true]、[integer]
				if(field.isAnnotationPresent(Column.class)) {
		        	Column column = field.getAnnotation(Column.class);
		        	if(null != column) {
		        		// 字段如果不保存
		        		if(column.no()) {
		        			continue;
		        		}
		        		
		        		// A key that is auto-increment and integer, with a value equal to
		        		// SQLiteColumn.ZERO, is left out so SQLite assigns the id. Any other
		        		// value, such as 5, is written explicitly as the row's key.
		        		if(column.key() && column.auto() 
		        				&& SQLiteColumn.isIntegerType(field)) {
		        			// 如果是id标识、自增、INTEGER类型时，就不要加以处理，直接跳过，可以自动增加
		        			String defaultValue = SQLiteColumn.getValue(entity, field);
		        			if(SQLiteColumn.ZERO.equalsIgnoreCase(defaultValue)) {
		        				// 没有设置初始值，为0
		        				continue; 
		        			}
		        		} 
		        	} 
		        }
				
				// 4.1 字段名
				String columnName = SQLiteColumn.getColumnName(field);
				// 字段名之间用逗号间隔
				if(foundNameColumn) { // 有列，就要加逗号和空格
					// 注意：如果没有下面两句，字段出现了('age INTEGER', 'name TEXT');
					buitNameParames.append(SQLiteColumn.COMMA);
				}
				foundNameColumn = false;
				buitNameParames.append(columnName);
				foundNameColumn = true; // 核心：必须放在for底部
				
				// 4.2 字段值
				String columnValue = SQLiteColumn.getValue(entity, field);
				// Text values become SQL string literals: O'Brien becomes 'O''Brien', and with the
				// upper flag UPPER('O''Brien'), which SQLite evaluates on insert. Non-text values
				// go in unquoted, exactly as getValue returns them.
				if(SQLiteColumn.isTextType(field)) {
					// 文本类型用引号括起来，内部的单引号要转义
					columnValue = new StringBuilder().append("'").append(String.valueOf(columnValue).replace("'", "''")).append("'").toString();
					
					// 如果需要大小写
					if(SQLiteColumn.isUpper(field)) {// 大写
						columnValue = String.format("UPPER(%s)", columnValue);
					} else  if(SQLiteColumn.isLower(field)) {// 小写
						columnValue = String.format("LOWER(%s)", columnValue);
					}
				}
				// 字段值之间用逗号间隔
				if(foundValueColumn) { // 有列，就要加逗号和空格
					// 注意：如果没有下面两句，字段出现了('age INTEGER', 'name TEXT');
					buitValueParames.append(SQLiteColumn.COMMA);
				}
				foundValueColumn = false;
				buitValueParames.append(columnValue);
				foundValueColumn = true; // 核心：必须放在for底部
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 5.表名
		String tableName = getTableName(clazz);
		
		// 6.返回语句
		return String.format("INSERT INTO %s (%s) VALUES(%s);", 
				tableName, buitNameParames.toString(), buitValueParames.toString());
	}
	
	/**
	 * 解析更新语句
	 * @param entity
	 * 	new Car()，里面有更新的值
	 * @param where
	 * 	id=1, 如果where为空串，则全部更新
	 * @param columnForceUpdate
	 * 	强制更新的字段，它的值传入不管正确不正确，默认也更新
	 * @return
	 * 	UPDATE Car SET [name=名字, age=年龄] WHERE id=1
	 */
	public static <T> String parseUpdateSQL(T entity, String where, String... columnForceUpdate) {
		if(null == entity) {
			return null;
		}
		
		// A null or empty where produces an UPDATE with no WHERE, which changes every row of the
		// table.
		boolean whereValid = false;
		if(!isEmptyString(where)) {
			whereValid = true;
		}
		
		// 判断是否需要强制更新列
		boolean foundColumnForceUpdate = false;// 是否有强制更新列
		// Forced column names are matched against column names ignoring case, so "AGE" forces the
		// column age.
		if(null != columnForceUpdate && columnForceUpdate.length > 0) {
			foundColumnForceUpdate = true;
		}
		
		// 1.类
		Class<?> clazz = null;
		try {
			clazz = Class.forName(entity.getClass().getName());
			if(null == clazz) {
				return null;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
		// 2.字段参数
		List<Field> listField = SQLiteColumn.joinFields(clazz);
		if(null == listField) {
			return null;
		}
		int listFieldSize = listField.size();
		if(listFieldSize <= 0) {
			return null;
		}
		
		// 3.拼接：字段名=字段值
		StringBuilder buit = new StringBuilder();
		try {
			boolean foundColumn = false;
			for(Field field : listField) {
				field.setAccessible(true);
				
				if(SQLiteColumn.isNo(field)) {
					continue;
				}
				
				// 3.1 字段名、强制更新
				String columnName = SQLiteColumn.getColumnName(field);
				boolean currentForceUpdate = false;// 当前字段是否也强制更新
				if(foundColumnForceUpdate) {
					for(String temp : columnForceUpdate) {
						if(columnName.equalsIgnoreCase(temp)) {
							currentForceUpdate = true;
							break;
						}
					}
				}
				
				// 3.2 字段值
				String columnValue = SQLiteColumn.getValue(entity, field);
				
				// 3.3 是否与默认值相等，如果相等，则表示未设置值，属于无效，将不被拼接
				if(!currentForceUpdate 
						&& SQLiteColumn.isDefaultValue(entity, field)) {
					continue;
				}
				
				// 3.4 文本加引号（内部的单引号要转义）、大小写转换、参数拼接
				if(SQLiteColumn.isTextType(field)) {
					columnValue = new StringBuilder().append("'").append(String.valueOf(columnValue).replace("'", "''")).append("'").toString();
					
					// 如果需要大小写
					if(SQLiteColumn.isUpper(field)) {// 大写
						columnValue = String.format("UPPER(%s)", columnValue);
					} else  if(SQLiteColumn.isLower(field)) {// 小写
						columnValue = String.format("LOWER(%s)", columnValue);
					}
				}
				// Each pair looks like name='Tom' or age=3. Pairs are joined with ", " into the
				// SET list in joinFields order.
				String eachEntityValue = String.format("%s=%s", columnName, columnValue);
				
				if(foundColumn) { // 有列，就要加逗号和空格
					// 注意：如果没有下面两句，字段出现了('age INTEGER', 'name TEXT');
					buit.append(SQLiteColumn.COMMA);
					buit.append(SQLiteColumn.SPACE);
				}
				foundColumn = false;
				buit.append(eachEntityValue);
				foundColumn = true; // 核心：必须放在for底部
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 4.表名
		String tableName = getTableName(clazz);
		
		// 5.返回结果
		return whereValid ? 
				String.format("UPDATE %s SET %s WHERE %s;", 
						tableName, buit.toString(), where) 
				: String.format("UPDATE %s SET %s;", 
						tableName, buit.toString());
	}
	
	/**
	 * 创建表
	 * @param db
	 * 	数据库
	 * @param listClazz
	 * 	类集合
	 * @return
	 * 	>= 0：创建成功的数量，如果listClazz为null或空、则返回0
	 */
	public static <T> int create(SQLiteDatabase db, Class<?>... listClazz) {
		// The try wraps the whole loop, so the first failure stops the remaining classes. For
		// three classes where the second throws, the method returns 1.
		int result = 0;
		if(null == db || null == listClazz) {
			return result;
		}
		
		// 1.建立表
		try {
			for(Class<?> clazz : listClazz) {
				// 1.1 
				String sqlStr = parseCreateTableSQL(clazz);
				// A class with no columns gives no statement and is not counted.
				if(isEmptyString(sqlStr)) {
					continue;
				}
				
				// 1.2
				db.execSQL(sqlStr);
				result++;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 插入一行数据
	 * @param db
	 * 	数据库
	 * @param listEntity
	 * 	插入的实体集合
	 * @return
	 * 	>= 0：插入的数据数，如果listEntity为null或空集合，则返回0
	 */
	public static <T> int insert(SQLiteDatabase db, List<T> listEntity) {
		// Each entity has its own try, so one failing insert does not stop the rest. The count is
		// the number of statements that executed without an exception.
		int result = 0;
		if(null == db || null == listEntity) {
			return result;
		}
	
		// 1.保存
		int listClazzSize = listEntity.size();
		for(int i=0; i<listClazzSize; i++) {
			try {
				String sqlStr = parseInsertSQL(listEntity.get(i));
				if(isEmptyString(sqlStr)) {
					continue;
				}
				db.execSQL(sqlStr);
				result++;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * 插入一行数据
	 * @param db
	 * 	数据库
	 * @param entity
	 * 	有数据的实体
	 * @return
	 * 	>= 0：插入的数据数，如果entity为null或空，则返回0
	 */
	public static <T> int insert(SQLiteDatabase db, T... entity) {
		int result = 0;
		if(null == db || null == entity) {
			return result;
		}
		
		// The varargs are copied into a list and handed to the list overload, so both paths share
		// the same counting.
		List<T> listEntity = new ArrayList<T>();
		for(T each : entity) {
			listEntity.add(each);
		}
		
		return insert(db, listEntity);
	}
	
	public static List<FieldAttribute> Field2FieldAttribute(List<Field> listField) {
		List<FieldAttribute> listFieldAttribute = null;
		if(null == listField || listField.size() <= 0) {
			return listFieldAttribute;
		}
		
		listFieldAttribute = new ArrayList<FieldAttribute>();
		for(Field f : listField) {
			String name = null;
			if(f.isAnnotationPresent(Column.class)) {
				Column column = f.getAnnotation(Column.class);
				if(null != column) {
					if(column.no()) {// 继续，不保存列名
						continue;
					}
					
					if(!isEmptyString(column.name())) {
						name = column.name();
					}
				} else {
					name = f.getName();
				}
			} else {// 使用Java属性名当作列名
				name = f.getName();
			}

			FieldAttribute fieldAttribute = new FieldAttribute();
			fieldAttribute.setField(f);
			fieldAttribute.setName(name);
			listFieldAttribute.add(fieldAttribute);
		}
		
		return listFieldAttribute;
	}
	
	/**
	 * 查询
	 * @param db
	 * 	数据库
	 * @param whereOrSQL
	 * 	where条件或SQL语句，注意类型，不能传入null，否则不方便区分具体是哪一个方法
	 * @param maxRowCount
	 * 	取记录数量,如果<0则取全部
	 * @param clazz
	 * 	查询出来的实体类
	 * @return
	 * 	!= null：查询出来的实体集合，如果没有查到值，则返回null
	 */
	public static <T> List<T> query(SQLiteDatabase db, String whereOrSQL, int maxRowCount, Class<T> clazz) {
		// A maxRowCount of 0 returns null at once; a negative value means no limit.
		if(null == db || 0 == maxRowCount || null == clazz) {
			return null;
		}
		
		// 1.分析
		boolean isSQL = SQLiteManager.isSQL(whereOrSQL);
		// 1.1 判断where
		boolean whereValid = false;
		if(!isSQL && !isEmptyString(whereOrSQL)) {
			whereValid = true;
		}
		// 1.2 判断maxRowCount
		boolean queryAll = false;
		if(maxRowCount < 0) {
			queryAll = true;
		}
		
		// 2.SQL语句
		String sqlStr = null;
		if(isSQL) {
			sqlStr = whereOrSQL;
		} else if(whereValid) {
			sqlStr = String.format("SELECT * FROM %s WHERE %s;", 
					getTableName(clazz), whereOrSQL);
		} else {
			sqlStr = String.format("SELECT * FROM %s;", getTableName(clazz));
		}
		
		// 3.查询
		List<T> listEntity = new ArrayList<T>();
		Cursor cursor = null;
		try {
			// 3.1 
			cursor = db.rawQuery(sqlStr, null);
			if(null == cursor) {
				return null;
			}
			
			// 3.2
			int count = 0;
			while(cursor.moveToNext()) {
				// The limit is applied while reading, not in SQL. With a limit of 2 over 5 rows,
				// the third pass breaks after the cursor has already moved.
				if(!queryAll && count >= maxRowCount) {
					break;
				}
				count++;
				
				// Each row needs a no-argument constructor. If instantiation fails, the catch
				// below discards the whole result.
				T entity = clazz.newInstance();
				
				// 字段
				List<Field> fields = SQLiteColumn.joinFields(clazz);
				if(null == fields) {
					break;
				}
				
				// 参数
				for(Field f : fields) {// 3.3 获取每个字段的值
					// 判断列是否保存
					if(SQLiteColumn.isNo(f)) {
						continue;
					}
					
					String columnName = SQLiteColumn.getColumnName(f);
					// getColumnIndex gives -1 for a column missing from the result, and that field
					// keeps whatever the constructor set.
					int columnIndex = cursor.getColumnIndex(columnName);// Sqlite没有区分大小写
					if(columnIndex < 0) {
						continue;
					}
					
					Class<?> fClazz = f.getType();
					if(null == fClazz) {
						continue;
					}
					
					f.setAccessible(true);
					// Each Java type is read with the matching Cursor getter. A byte is read as a
					// string and parsed, and a char takes the first character, with an empty value
					// leaving the field untouched. A boolean is true only for a stored integer
					// above 0. Fields of other types are not set.
					if(int.class == fClazz || Integer.class == fClazz) {
						f.set(entity, cursor.getInt(columnIndex));
					} else if(short.class == fClazz || Short.class == fClazz) {
						f.set(entity, cursor.getShort(columnIndex));
					} else if(long.class == fClazz || Long.class == fClazz) {
						f.set(entity, cursor.getLong(columnIndex));
					} else if(float.class == fClazz || Float.class == fClazz) {
						f.set(entity, cursor.getFloat(columnIndex));
					} else if(double.class == fClazz || Double.class == fClazz) {
						f.set(entity, cursor.getDouble(columnIndex));
					} else if(byte[].class == fClazz) {
						f.set(entity, cursor.getBlob(columnIndex));
					} else if(String.class == fClazz) {
						f.set(entity, cursor.getString(columnIndex));
					} else if(byte.class == fClazz || Byte.class == fClazz) {
						String temp = cursor.getString(columnIndex);
						f.set(entity, Byte.valueOf(temp));
					} else if(char.class == fClazz || Character.class == fClazz) {
						String temp = cursor.getString(columnIndex);
						if(!isEmptyString(temp)) {
							f.set(entity, temp.charAt(0));
						}
					} else if(boolean.class == fClazz || Boolean.class == fClazz) {
						int temp = cursor.getInt(columnIndex);
						if(temp > 0) {
							f.set(entity, Boolean.valueOf(true));
						} else {
							f.set(entity, Boolean.valueOf(false));
						}
					} else {//不支持其他类型
					}
				}
				
				// 3.3 将T放入集合
				listEntity.add(entity);
			}
		} catch (Exception e) {
			// Any failure, including a parse or reflection error, discards the rows read so far
			// and returns null. When no row matches, the result is an empty list, not null.
			e.printStackTrace();
			listEntity = null;
		} finally {
			// The cursor is closed on every path, including the early returns inside the try.
			if(null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		
		return listEntity;
	}
	
	/**
	 * 查询
	 * @param db
	 * 	数据库
	 * @param clazz
	 * 	查询出来的实体类
	 * @param whereOrSQL
	 * 	where条件，注意类型，不能传入null，否则不方便区分具体是哪一个方法
	 * @return
	 * 	!= 0：查询出来的实体集合，如果没有查到值，则返回null
	 */
	public static <T> List<T> query(SQLiteDatabase db, Class<T> clazz, String whereOrSQL) {
		// Passing -1 means every matching row is returned.
		return query(db, whereOrSQL, -1, clazz);
	}
	
	/**
	 * 查询
	 * @param db
	 * 	数据库
	 * @param clazz
	 * 	查询出来的实体类
	 * @param maxRowCount
	 * 	取记录数量
	 * @return
	 * 	!= 0：查询出来的实体集合，如果没有查到值，则返回null
	 */
	public static <T> List<T> query(SQLiteDatabase db, Class<T> clazz, int maxRowCount) {
		// Passes null as whereOrSQL, so the SQL is chosen by how isSQL and isEmptyString treat
		// null.
		return query(db, null, maxRowCount, clazz);
	}
	
	/**
	 * 查询全部
	 * @param db
	 * 	数据库
	 * @param clazz
	 * 	查询出来的实体类
	 * @return
	 * 	!= 0：查询出来的实体集合，如果没有查到值，则返回null
	 */
	public static <T> List<T> queryAll(SQLiteDatabase db, Class<T> clazz) {
		return query(db, clazz, -1);
	}
	
	/**
	 * 更新
	 * @param db
	 * 	数据库
	 * @param entity
	 * 	替换旧实体的新实体
	 * @param where
	 * 	条件
	 * @param columnForceUpdate
	 * 	强制更新的字段，它的值传入不管正确不正确，默认也更新
	 * @return
	 * 	>= 0：替换的条数
	 */
	public static <T> int update(SQLiteDatabase db, T entity, String where, String... columnForceUpdate) {
		int result = 0;
		if(null == db || null == entity) {
			return result;
		}
		
		if(isEmptyString(where)) {// 允许全更新
		}
		
		// 1.SQL语句
		String sqlStr = parseUpdateSQL(entity, where, columnForceUpdate);
		
		// 2.更新
		try {
			// The result is 1 when the statement ran and 0 when it was empty or threw. It does not
			// reflect how many rows changed.
			if(!isEmptyString(sqlStr)) {
				db.execSQL(sqlStr);
				result++;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 获取记录数量
	 * @param db
	 * 	数据库
	 * @param tableName
	 * 	表名
	 * @param where
	 * 	条件
	 * @return
	 * 	>= 0：获取记录数量
	 */
	public static int getRowCount(SQLiteDatabase db, String tableName, String where) {
		int result = 0;
		if(null == db || isEmptyString(tableName)) {
			return result;
		}
		
		// 1.是否有条件
		boolean whereValid = false;// 是否有条件
		if(!isEmptyString(where)) {
			whereValid = true;
		}
		
		// 2.语句
		String sqlStr = null;
		if(whereValid) {
			// Returns the single value of count(*). A query error, for example a missing table, is
			// caught and the count stays 0.
			sqlStr = String.format("SELECT count(*) FROM %s WHERE %s;", tableName, where);
		} else {
			sqlStr = String.format("SELECT count(*) FROM %s;", tableName);
		}

		// 3.查询
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sqlStr, null);
			
			if(null != cursor) {
				boolean bFirst = cursor.moveToFirst();
				if(bFirst) {
					result = cursor.getInt(0);
				}
			}
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		
		return result;
	}
	
	/**
	 * 获取记录数量
	 * @param db
	 * 	数据库
	 * @param clazz
	 * 	Car.class
	 * @param where
	 * 	条件
	 * @return
	 * 	>= 0：获取记录数量
	 */
	public static <T> int getRowCount(SQLiteDatabase db, Class<T> clazz ,String where) {
		return getRowCount(db, getTableName(clazz), where);
	}
	
	/**
	 * 获取记录数量
	 * @param db
	 * 	数据库
	 * @param clazz
	 * 	Car.class
	 * @return
	 * 	>= 0：获取记录数量
	 */
	public static <T> int getRowCount(SQLiteDatabase db, Class<T> clazz) {
		return getRowCount(db, getTableName(clazz), null);
	}
	
	/**
	 * 判断表是否存在
	 * @param db
	 * @param tableName
	 * 	表名
	 * @return
	 * 	true：表存在
	 */
	public static boolean isExists(SQLiteDatabase db, String tableName) {
		boolean exist = false;
		if(null == db || isEmptyString(tableName)) {
			return exist;
		}
		
		// 1.是否存在
		String sqlStr = String.format("SELECT count(*) FROM %s;", tableName);

		// 2.查询
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sqlStr, null);
			
			if(null == cursor) {
				return exist;
			}
			
			exist = true;
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		
		return exist;
	}
	
	/**
	 * 判断表是否存在
	 * @param db
	 * @param clazz
	 * 	Car.class
	 * @return
	 * 	true：表存在
	 */
	public static <T> boolean isExists(SQLiteDatabase db, Class<T> clazz) {
		return isExists(db, getTableName(clazz));
	}
	
	/**
	 * 判断表为空
	 * @param db
	 * 	数据库
	 * @param tableName
	 * 	表名
	 * @param where
	 * 	条件
	 * @return
	 * 	true：为空
	 */
	public static boolean isEmpty(SQLiteDatabase db, String tableName, String where) {
		// A failed count also reads as 0, so a missing table or a bad where clause reports the
		// table as empty.
		return getRowCount(db, tableName, where) <= 0;
	}
	
	/**
	 * 判断表为空
	 * @param db
	 * 	数据库
	 * @param clazz
	 * 	Car.class
	 * @param where
	 * 	条件
	 * @return
	 * 	true：为空
	 */
	public static <T> boolean isEmpty(SQLiteDatabase db, Class<T> clazz, String where) {
		return isEmpty(db, getTableName(clazz), where);
	}
	
	/**
	 * 判断表为空
	 * @param db
	 * 	数据库
	 * @param clazz
	 * 	Car.class
	 * @return
	 * 	true：为空
	 */
	public static <T> boolean isEmpty(SQLiteDatabase db, Class<T> clazz) {
		return isEmpty(db, getTableName(clazz), null);
	}
	
	/**
	 * 删除
	 * @param db
	 * 	数据库
	 * @param tableName
	 * 	表名
	 * @param where
	 * 	where条件，为空时删除全部
	 * @return
	 * 	1：成功
	 */
	public static int delete(SQLiteDatabase db, String tableName, String where) {
		int result = 0;
		if(null == db || isEmptyString(tableName)) {
			return result;
		}
		
		// 1.是否有条件
		boolean whereValid = false;// 是否有条件
		if(!isEmptyString(where)) {
			whereValid = true;
		}
		
		// 2.语句
		String sqlStr = null;
		if(whereValid) {
			sqlStr = String.format("DELETE FROM %s WHERE %s;", tableName, where);
		} else {
			sqlStr = String.format("DELETE FROM %s;", tableName);
		}

		// 3.删除
		try {
			db.execSQL(sqlStr);
			// The result is 1 when the statement ran without an exception, whether or not any row
			// matched.
			result = 1;// 不能结论,因为此api没有返回删除数量
		}  catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 删除
	 * @param db
	 * 	数据库
	 * @param clazz
	 * 	Car.class
	 * @param where
	 * 	条件
	 * @return
	 * 	1：成功
	 */
	public static <T> int delete(SQLiteDatabase db, Class<T> clazz, String where) {
		return delete(db, getTableName(clazz), where);
	}
	
	/**
	 * 删除
	 * @param db
	 * 	数据库
	 * @param clazz
	 * 	Car.class
	 * @return
	 * 	1：成功
	 */
	public static <T> int delete(SQLiteDatabase db, Class<T> clazz) {
		return delete(db, clazz, null);
	}
	
	/**
	 * 删除表
	 * @param db
	 * 	数据库
	 * @param tableNames
	 * 	表名集合
	 */
	public static void drop(SQLiteDatabase db, String... tableNames) {
		if(null == db) {
			return;
		}
		
		// 1.遍历删除
		for(String temp : tableNames) {
			try {
				String sqlStr = String.format("DROP TABLE IF EXISTS %s;", temp);
				db.execSQL(sqlStr);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 删除表
	 * @param db
	 * 	数据库
	 * @param clazz
	 * 	Car.class
	 */
	public static void drop(SQLiteDatabase db, Class<?>... clazz) {
		if(null == db || null == clazz) {
			return;
		}
		
		int len = clazz.length;
		if(len <= 0) {
			return;
		}
		
		String[] tableNames = new String[len];
		for(int i=0; i<len; i++) {
			// Table names are resolved the same way as for create, so dropping by class matches
			// the table that create made.
			tableNames[i] = getTableName(clazz[i]);
		}
		
		drop(db, tableNames);
	}
	
	/**
	 * 打印数据库表格
	 * @param db
	 * 	数据库
	 * @param tableNameOrSQL
	 * 	表名(也可以是SQL语句)
	 */
	public static void print(SQLiteDatabase db, String... tableNameOrSQL) {
		if(null == db || null == tableNameOrSQL) {
			return;
		}
		
		int len = tableNameOrSQL.length;
		if(len <= 0) {
			return;
		}
		
		// 遍历
		for(int i=0; i<len; i++) {
			Log.e(TAG, "------------------ SQLiteTable::print() start -------------------");
			
			// 1.sql语句
			String sql = null;
			// Each argument is either a table name, expanded to a SELECT * on that table, or SQL
			// run as given.
			if(!SQLiteManager.isSQL(tableNameOrSQL[i])) {// 表名
				Log.e(TAG, "表名:" + tableNameOrSQL[i]);
				sql = String.format("SELECT * FROM %s;", tableNameOrSQL[i]);
			} else {// sql语句
				sql = tableNameOrSQL[i];
			}
			if(isEmptyString(sql)) {
				// An empty entry returns from the whole method, so later entries in the array are
				// not printed.
				return;
			}
			Log.e(TAG, "SQL语句:" + sql);
			
			// 2.查询
			Cursor cursor = null;
			StringBuilder textView = new StringBuilder();
			try {
				cursor = db.rawQuery(sql, null);
				if(null != cursor) {
					// 3.值
					int colCount = cursor.getColumnCount();//共有多少列
					// Column and row counts are logged before the rows, which are gathered into
					// one text block and logged at once.
					int rowCount = cursor.getCount();
					Log.e(TAG, "共" + colCount + "列," + "共" + rowCount + "行");
					textView.append("列名列表:" + "\n");
					
					//打印列名
					for(int j=0; j<colCount; j++) {
						if(j > 0) {
							textView.append(intervalSymbol);
						}
						textView.append(cursor.getColumnName(j));
					}
					textView.append("\n");
					
					//逐行打印
					while(cursor.moveToNext()) {
						for(int j=0; j<colCount; j++) {
							if(j > 0) {
								textView.append(intervalSymbol);
							}
							
							String value = cursor.getString(j);
							
							// A SQL NULL prints as SQLiteColumn.NULL and an empty string as '' so
							// the two can be told apart. A row might read 1___Tom___''.
							if(value == null) {
								value = SQLiteColumn.NULL;
							} else if(null != value && value.length() <= 0) {
								value = "''";// 空字符串
							}
							textView.append(value);
						}
						
						textView.append("\n");
					}
				}
			}  catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(null != cursor) {
					cursor.close();
					cursor = null;
				}
			}
			
			// The block is logged even when the query failed, and then holds only what was
			// appended before the error.
			Log.e(TAG, textView.toString());
			Log.e(TAG, "------------------ SQLiteTable::print() end -------------------");
		}
	}
	
	/**
	 * 打印数据库表格
	 * @param db
	 * 	数据库
	 * @param clazz
	 * 	Car.class
	 */
	public static void print(SQLiteDatabase db, Class<?>... clazz) {
		if(null == db || null == clazz) {
			return;
		}
		
		int len = clazz.length;
		if(len <= 0) {
			return;
		}
		
		String[] tableNames = new String[len];
		for(int i=0; i<len; i++) {
			// Table names are derived per class and printed through the name overload, one block
			// per class.
			tableNames[i] = getTableName(clazz[i]);
		}
		
		print(db, tableNames);
	}
}
