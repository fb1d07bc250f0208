/*
 * Wraps one Android SQLiteDatabase and offers table, query, transaction and schema helpers over
 * it, opening it either through the supplied SQLiteOpenHelper or straight from the file path in
 * SQLiteInfo. Entity-class operations such as create, insert, update, delete, count and print are
 * handed to SQLiteTable together with the current database. The raw query methods here turn a bare
 * table name into a SELECT when isSQL rejects it, run it with rawQuery and turn the cursor rows
 * into strings, key/value maps or reflected objects. All methods share the single database field:
 * init (run by the public constructor) must come first, open() must succeed before queries, and
 * close() clears the field again. The query and exec methods here report a closed database or
 * empty input by printing or logging an exception and returning null, false or zero rather than
 * throwing.
 */
package com.tools.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.tools.sqlite.annotation.Column;
import com.tools.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLiteManager {

	/**
	 * Log tag used by every log call in this class.
	 */
	private static final String TAG = SQLiteManager.class.getSimpleName();
	/**
	 * Gates only the logging inside open(); every other Log call here runs regardless of this
	 * flag.
	 */
	private static final boolean DEBUG = true;
	
	protected Context context = null;
	/**
	 * Used only when SQLiteInfo.isSelfDB() is true; otherwise open() reads the database file path
	 * from SQLiteInfo instead.
	 */
	protected SQLiteOpenHelper SQLiteOpenHelper = null;
	protected SQLiteInfo SQLiteInfo = null;
	/**
	 * The one live database handle; it is null before open() and after close(), and isOpen() tests
	 * both null and closed.
	 */
	protected SQLiteDatabase SQLiteDatabase = null;
	
	/**
	 * Leaves every field null, so a subclass using this constructor must call init before open().
	 */
	protected SQLiteManager() {
	}
	
	/**
	 * Delegates to init, so a null argument makes construction throw NullPointerException.
	 */
	public SQLiteManager(Context context, SQLiteInfo sLiteInfo, SQLiteOpenHelper sqLiteOpenHelper) {
		init(context,sLiteInfo,sqLiteOpenHelper);
	}
	
	/**
	 * Only stores the references and does not open anything; calling it again rebinds the helper
	 * and info without touching an already open database field.
	 */
	public void init(Context context, SQLiteInfo sLiteInfo, SQLiteOpenHelper sqLiteOpenHelper) {
		if(context == null || sLiteInfo == null || sqLiteOpenHelper == null) {
			throw new NullPointerException("context || sqliteInfo || sqliteOpenHelper == null");
		}
		this.context = context;
		this.SQLiteInfo = sLiteInfo;
		Log.d(TAG, "isSelfDB:"+sLiteInfo.isSelfDB());
		this.SQLiteOpenHelper = sqLiteOpenHelper;
	}
	
	/**
	 * Whitespace-only text counts as non-empty here.
	 */
	protected static boolean isEmptyString(String src) {
		return (src == null || src.length() <= 0);
	}
	
	
	/**
	 * 打开数据库进行读写操作。
	 * @return 如果数据库打开失败则返回false；成功则返回true;
	 */
	public boolean open() {
		// Starts true so a database that is already open returns true at once without being
		// reopened.
		boolean bOpen = true;
		if(!isOpen()) {
			try {
				// This field shares its name with the SQLiteDatabase type, so in the else branch
				// the name refers to the field. openOrCreateDatabase is static, so that call still
				// works while the field is null.
				if(SQLiteInfo.isSelfDB()) {
					SQLiteDatabase = SQLiteOpenHelper.getWritableDatabase();
				} else {
					//打开指定的数据库。
					SQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(SQLiteInfo.getDBFile(), null);
				}
			} catch (Exception e) {
				// Any failure while opening is printed and reported as false; the field is left
				// unchanged.
				e.printStackTrace();
				return false;
			}
			// Checked again because an open call can return without throwing and still leave no
			// open database.
			if(!isOpen())
			{
				if(DEBUG) 
					Log.e(TAG, "open()->openOrCreateDatabase failed.");
				bOpen = false;
			} else {
				if(DEBUG) {
					Log.d(TAG, "open()->openOrCreateDatabase success.");
					Log.d(TAG, "verison:"+SQLiteDatabase.getVersion());
				}	
			}
		}
		return bOpen;
	}
	

	/**
	 * True only when the field is set and the handle itself reports open; close() nulls the field,
	 * so this turns false after it.
	 */
	public boolean isOpen() {
		return (SQLiteDatabase != null && SQLiteDatabase.isOpen());
	}	
	
	/**
	 * Returns the raw field. It can be null before open() or after close(), and the delegating
	 * methods pass it to SQLiteTable as it is.
	 */
	protected SQLiteDatabase getSQLiteDatabase()
	{
		return this.SQLiteDatabase;
	}
	
	public SQLiteInfo getInfo() {
		return SQLiteInfo;
	}
	
	//创建数据表。
	public <T> int createTable(Class<?>... listClazz) {
		// Passes the current database to SQLiteTable, which does the work; that database is null
		// unless open() succeeded.
		return SQLiteTable.create(getSQLiteDatabase(), listClazz);
	}

	//添加数据
	public <T> int insert(List<T> listEntity) {
		// The int result comes straight from SQLiteTable.insert for the whole list.
		return SQLiteTable.insert(getSQLiteDatabase(), listEntity);
	}
	//添加数据
	public <T> int  insert(T... entity) {
		return SQLiteTable.insert(getSQLiteDatabase(), entity);
	}

	
	/**
	 * 通过给出的SQL语句来查询指定行数的数据。
	 * @param where SQL语句，如"rawQuerySQL = select * from Exe_Ret"。
	 * @param rowCount 指定的行数。
	 * @return
	 */
	public <T> List<T> query(String where ,int rowCount, Class<T> clazz) {
		// The where text, row count and target class go to SQLiteTable unchanged; this method adds
		// no checks of its own.
		List<T> listResult = SQLiteTable.query(getSQLiteDatabase(), where,rowCount,clazz);
		return listResult;
	}
	
	public <T> List<T> query(Class<T> clazz, String where) {
		return SQLiteTable.query(getSQLiteDatabase(), clazz, where);
	}
	
	public <T> List<T> query(Class<T> clazz, int rowCount) {
		return SQLiteTable.query(getSQLiteDatabase(), clazz, rowCount);
	}
	
	public <T> List<T> queryAll(Class<T> clazz) {
		return SQLiteTable.queryAll(getSQLiteDatabase(), clazz);
	}
	
	protected String parseString(Object object) {
		// A null value stays null; anything else becomes its toString form.
		return object == null ? null : object.toString();
	}
	protected long parseLong(Object object) {
		// A missing value maps to -1, so a stored -1 cannot be told apart from no row. Text that
		// is not a number throws NumberFormatException to the caller; for example "42" becomes 42.
		return object == null ? -1 : Long.valueOf(object.toString());
		
	}
	protected double parseDouble(Object object) {
		return object == null ? -1 : Double.valueOf(object.toString());
	}
	
	
	/**
	 * Upper-cases the text and tests it against a fixed list of statement prefixes, so "select *
	 * from t" is SQL while "Exe_Ret" is taken as a table name. Leading whitespace makes the test
	 * fail. Prefixes without a trailing space also match any name that begins with the same
	 * letters.
	 */
	public static boolean isSQL(String src) {
		boolean bSQL = false;
		if(!isEmptyString(src)) {
			String temp = src.toUpperCase();
			if(temp != null) {
				if(temp.startsWith("CREATE ")) {
	                    bSQL = true;
	                } else if (temp.startsWith("INSERT INTO ")) {
	                    bSQL = true;
	                } else if (temp.startsWith("DELETE FROM ")) {
	                    bSQL = true;
	                } else if (temp.startsWith("SELECT ")) {
	                    bSQL = true;
	                } else if (temp.startsWith("DROP ")) {
	                    bSQL = true;
	                } else if (temp.startsWith("ATTACH DATABASE ")) {
	                    bSQL = true;
	                } else if (temp.startsWith("DETACH DATABASE ")) {
	                    bSQL = true;
	                } else if (temp.startsWith("ALTER TABLE ")) {
	                    bSQL = true;
	                } else if (temp.startsWith("BEGIN TRANSACTION")) {
	                	bSQL = true;
	                } else if (temp.startsWith("COMMIT TRANSACTION")) {
	                	bSQL = true;
	                } else if (temp.startsWith("END TRANSACTION")) {
	                	bSQL = true;
	                } else if (temp.startsWith("EXPLAIN")) {
	                	bSQL = true;
	                }  else if (temp.startsWith("INDEXED BY")) {
	                	bSQL = true;
	                }  else if (temp.startsWith("PRAGMA")) {
	                	bSQL = true;
	                } else if (temp.startsWith("REINDEX")) {
	                	bSQL = true;
	                }  else if (temp.startsWith("RELEASE SAVEPOINT")) {
	                	bSQL = true;
	                }  else if (temp.startsWith("REPLACE ")) {
	                	bSQL = true;
	                }  else if (temp.startsWith("ROLLBACK TRANSACTION")) {
	                	bSQL = true;
	                } else if (temp.startsWith("SAVEPOINT")) {
	                	bSQL = true;
	                } else if (temp.startsWith("UPDATE ")) {
	                	bSQL = true;
	                } else if (temp.startsWith("VACUUM")) {
	                	bSQL = true;
	                }
			}
		}
		// Every call is logged at info level together with the tested text.
		Log.i(TAG, "isSQL():"+bSQL+",text:"+src);
		return bSQL;
	}
	
	/**
	 * Returns the first row's value of one column as a String. It returns null when the database
	 * is closed, an argument is empty, there are no rows, the column is missing or the query
	 * throws.
	 */
	public Object queryRow(String tableNameOrSQL, String columnName) {

		Object result = null;
		if(!isOpen())
			new IllegalStateException("isOpen() == false").printStackTrace();
		else if(isEmptyString(tableNameOrSQL))
			new NullPointerException("sql == null").printStackTrace();
		else if(isEmptyString(columnName))
			new NullPointerException("columnName == null").printStackTrace();
		else {
			Log.i(TAG, "queryRow():tableNameOrSQL:"+tableNameOrSQL);
			if(!isSQL(tableNameOrSQL)) {
				// For example, table "user" and column "name" become "SELECT name FROM user;".
				tableNameOrSQL = String.format("SELECT %s FROM %s;", columnName,tableNameOrSQL);
			} 
			Log.i(TAG, "queryRow():tableNameOrSQL:"+tableNameOrSQL);
		Cursor c = null;
		try {
			c = getSQLiteDatabase().rawQuery(tableNameOrSQL, null);
			if (c == null) {
				new NullPointerException("c == null").printStackTrace();
			} else if(c.moveToFirst()) {
					// The column is looked up in the result set, so when full SQL is passed,
					// columnName must match a name in that statement's select list.
					int nColumnIndex = c.getColumnIndex(columnName);
					if(nColumnIndex < 0) {
						Log.e(TAG, "queryRow()->nColumnIndex:"+nColumnIndex);
					} else {
						// The value is read as text whatever the stored type is; the typed
						// wrappers below parse it back.
						result = c.getString(nColumnIndex);
					}
				}
	
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed in finally on every path, including when an exception was
			// caught.
			if(c != null)
				c.close();
		}
		}
		
		return result;
	
	}
	
	public String queryRowString(String tableNameOrSQL, String columnName) {
		return this.parseString(queryRow(tableNameOrSQL,columnName));
	}
	
	public long queryRowLong(String tableNameOrSQL, String columnName) {
		// A missing value comes back as -1 through parseLong; a stored "7" gives 7.
		return this.parseLong(queryRow(tableNameOrSQL,columnName));
	}
	
	public double queryRowDouble(String tableNameOrSQL, String columnName) {
		return this.parseDouble(queryRow(tableNameOrSQL,columnName));
	}
	
	//**********************************************************************
	//****************************查询*************************************
	
	
	/**
	 * 查询表中第一行的数据。
	 * @param tableNameOrSQL
	 * @return
	 */
	public List<Object> queryRow(String tableNameOrSQL) {
		// Returns every column of the first row as strings, built as "select * from name;" when a
		// table name is given. No rows gives null, not an empty list.
		List<Object> listReault = null;
			//判断数据库是否打开？
		if(!isOpen())
			new NullPointerException("isOpen() == false").printStackTrace();
		//判断语句是否为空?
		else if(isEmptyString(tableNameOrSQL))
			new NullPointerException("sql == false").printStackTrace();
		else {
			Log.i(TAG, "queryRow():tableNameOrSQL:"+tableNameOrSQL);
			if(!isSQL(tableNameOrSQL)) {
				tableNameOrSQL = String.format("select * from %s;", tableNameOrSQL);
			} 
			Log.i(TAG, "queryRow():tableNameOrSQL:"+tableNameOrSQL);
			
			// queryCursor checks the database again and returns null on failure. This method owns
			// the returned cursor and closes it itself.
			Cursor c  = queryCursor(tableNameOrSQL);
			if (c == null) 
				listReault = null;
			else {
				// Any exception while reading the row discards what was collected and returns
				// null.
				try {
					//判断有没有行记录。
					if(c.moveToFirst()) {
						//获取列的总数。
						int nColumnCount = c.getColumnCount();
						//初始化List。
						listReault = new ArrayList<Object>(nColumnCount);
						//循环添加String返回结果。
						for(int i=0; i<nColumnCount; i++) {
							listReault.add(c.getString(i));
						}
					}
				} catch (Exception e) {	
					listReault = null;
					e.printStackTrace();
				} finally {
					if(c != null)
						c.close();	
				}
			}
	
		}
		return listReault;
	}
	

	/**
	 * Joins the column names with commas and reuses queryRow(String). If tableName already passes
	 * isSQL, nothing is run and null is returned.
	 */
	@Deprecated
	public List<Object> queryRow(String tableName, String[] columnName)
	{
		List<Object> listResult = null;
		//首先判断数据库是否打开。
		if(!isOpen())
			new IllegalStateException("isOpen() == false").printStackTrace();
		//判断给出的表名是否为空。
		else if(isEmptyString(tableName))
			new NullPointerException("sql == null").printStackTrace();
		//判断给出的需要查询的列名是否为空。
		else if(columnName == null)
			new NullPointerException("columnName == null").printStackTrace();
		//判断给出的需要查询的列数是否小于等于零。
		else if(columnName.length <= 0)
			new NullPointerException("columnCount <= 0").printStackTrace();
		else {
			int columnCount = columnName.length;
			//判断给出的表名是否为SQL语句。
			if(!isSQL(tableName)) {
				StringBuilder builder = new StringBuilder();
				// For example, {"id","name"} with table "user" builds "select id,name from user;".
				for(int i=0; i<columnCount; i++) {
					if(i == 0)
						builder.append(columnName[i]);
					else {
						builder.append(",");
						builder.append(columnName[i]);
					}
				}
				
					String sql = String.format("select %s from %s;", builder.toString(),tableName);
					//调用所需的查询函数。
					Log.i(TAG, "queryRow():sql:"+sql);
					// The built statement starts with SELECT, so queryRow(String) runs it without
					// rewriting it.
					listResult = queryRow(sql);
			} else
				Log.e(TAG, "是SQL语句。");
		}
		
		return listResult;
	}
	
	private String parseFieldNameFromQuery(Field field) {
		String fieldName = null;
		   if(field != null) {
			   if(field.isAnnotationPresent(Column.class)) {
				   Column column = field.getAnnotation(Column.class);
				   if(column != null) {
					   if(column.no())
						   fieldName = null;
					   else  
						   fieldName = column.name();
				   } else {
					   Log.e(TAG, "parseFieldNameFromQuery():column == null");
					   fieldName = field.getName();
				   }
			   } else {
				   Log.e(TAG, "parseFieldNameFromQuery():isAnnotationPresent == false");
				   fieldName = field.getName();
			   }
		   }
		   // Logs at error level on every call, not only on failure.
		   Log.e(TAG, "parseFieldNameFromQuery():fieldName:"+fieldName);
        return fieldName;
	}
	
	/**
	 * 
	 * @param tableNameOrSQL
	 * @param rowCount 0是无效值,负数表示所有数据,其他是具体的数据。
	 * @param clazz
	 * @return
	 */
	public <T> List<T> queryRowList(String tableNameOrSQL, int rowCount, Class<T> clazz) {
		//查询指定行数的数据。
		List<T> listResult = null;
		//首先判断数据库是否打开？
		if(!isOpen())
			new IllegalStateException("isOpen() == false").printStackTrace();
		//判断所需的SQL语句是否为空。
		else if(isEmptyString(tableNameOrSQL))
			new NullPointerException("sql == null").printStackTrace();
		//判断指定的返回行数是否为0。
		else if(rowCount == 0)	
			new NullPointerException("rowCount == 0").printStackTrace();
		//判断是否有需要返回的类型。
		else if(clazz == null)	
			new NullPointerException("clazz == null").printStackTrace();
		else
		{
			//判断是否为返回的结果为所有行数。
			boolean isAll= rowCount < 0;
			// A negative rowCount means every row is read; zero was rejected above. Each row is
			// mapped by reflection onto a new instance of clazz.
			Log.i(TAG, "queryRow():isAll:"+isAll);
			Log.i(TAG, "queryRow():tableNameOrSQL:"+tableNameOrSQL);
			//判断给出的SQL语句是否为真正的SQL语句。
			if(!isSQL(tableNameOrSQL))
				tableNameOrSQL = String.format("select * from %s;", tableNameOrSQL);
			Log.i(TAG, "queryRow():tableNameOrSQL:"+tableNameOrSQL);
			
			
			// Created before the query, so no rows gives an empty list, while a null cursor or any
			// exception gives null.
			listResult = new ArrayList<T>();
			// Counts rows already mapped. With rowCount 2 the third moveToNext sees nextCount 2 >=
			// 2 and stops, so two objects are returned.
			int nextCount = 0;
			Cursor c = null;
			try {
				c = getSQLiteDatabase().rawQuery(tableNameOrSQL, null);
				if (c == null) {
					Log.e(TAG, "queryColumn()->c == null");
					listResult = null;
				} else {
					//循环读取row。
					while (c.moveToNext()) {
						//判断是否有设置最大查询行数。
						if(!isAll && nextCount >= rowCount) {
							Log.e(TAG, "超过了设置的最大值 :nextCount:"+nextCount+",rowCount:"+rowCount);
							break;
						}
						nextCount++;
						//实例化一个泛型对象。
						T t = clazz.newInstance();
						// Fields are collected again for each row. A null list stops the loop, and
						// the instance just created is not added; earlier rows stay in the result.
						List<Field> listField = SQLiteColumn.joinFields(clazz);
						if(listField == null) {
							break;
						}
						for(Field field : listField) {
							//设置它开启允许访问，即可以访问私有域
                            field.setAccessible(true);
                            // Private fields were made accessible just above, so field.set below
                            // can write them.
                            String fieldName = parseFieldNameFromQuery(field);
                            Log.e(TAG, "fieldName:"+fieldName);
                            //判断fieldName是否为空。
                            if(isEmptyString(fieldName))
                            	continue;
                            // Fields whose name has no column in the result keep their default
                            // values.
                            int columnIndex = c.getColumnIndex(fieldName);
                            Log.e(TAG, "columnIndex:"+columnIndex);
                            if(columnIndex < 0)
                            	continue;
                            Class<?> fieldClass = field.getType();
                            if(fieldClass == null)
                            	continue;
                            Log.e(TAG, "Field类型:"+fieldClass.getCanonicalName());
                            //判断int类型。
                            if(int.class == fieldClass || Integer.class == fieldClass) {
                            	// The cursor value is boxed and field.set unboxes it into a
                            	// primitive field. Field types not handled below, such as boolean,
                            	// byte or Character, are left unset.
                            	field.set(t, c.getInt(columnIndex));
                            }
                            //判断String类型。（1）ASCII。（2）UNICODE。
                            else if(String.class ==  fieldClass)  {
                            	field.set(t, c.getString(columnIndex));
                            }
                            //判断long类型。
                            else if (long.class == fieldClass || Long.class == fieldClass) {
                            	field.set(t, c.getLong(columnIndex));
                            }
                            //判断float类型。
                            else if(float.class == fieldClass || Float.class == fieldClass) {
                            	field.set(t, c.getFloat(columnIndex));
                            }
                            //判断short类型。
                            else if(short.class == fieldClass || Short.class == fieldClass) {
                           	 	field.set(t, c.getShort(columnIndex));   
                            }
                            //判断double类型。
                            else if (double.class == fieldClass || Double.class == fieldClass) {
                                field.set(t, c.getDouble(columnIndex));
                            }
                            //判断Date类型。
                            else if(Date.class ==  fieldClass)  {
                            	// The column is read as a long and used as epoch milliseconds for
                            	// the new Date.
                            	Date date = new Date();
                            	date.setTime(c.getLong(columnIndex));
	                           	field.set(t, date);
                            }
                            //判断Blob类型。
                            else if(byte[].class ==  fieldClass)  {
                            	byte [] bs = c.getBlob(columnIndex);
	                           	field.set(t, bs);
                            }
                        	
                            //判断char类型。
                            else if(char.class == fieldClass) {
                            	// Only a primitive char is filled, with the first character of the
                            	// text; null or empty text leaves the default.
                            	String field_String = c.getString(columnIndex);
	                            	if(field_String != null && field_String.length() > 0) {
	                           		field.set(t, field_String.charAt(0));
	                            }
                            }
						}
			            	//将获取的对象添加到返回List中去。
			                listResult.add(t);

					}
				}
			} catch (Exception e) {	
				// Any exception, including a class without an accessible no-argument constructor,
				// throws away the partial list and returns null.
				listResult = null;
				e.printStackTrace();
			} finally {
				if(c != null)
					c.close();	
			}
		}
		return listResult;
		
	}
	
	/**
	 * Returns one column of the data.<br> 返回一列的数据。
	 */
	public List<Object> queryColumn(String tableNameOrSQL, String columnName) {
		// Returns one column of every row as strings, in cursor order. No rows gives an empty
		// list; a closed database, empty arguments, a missing column or an exception gives null.
		List<Object> listResult = null;
		//首先判断数据库是否打开。
		if(!isOpen())
			new IllegalArgumentException("isOpen() == false").printStackTrace();
		//判断给出的表名是否为空。
		else if(isEmptyString(tableNameOrSQL))
			new NullPointerException("sql == null").printStackTrace();
		//判断给出的需要查询的列名是否为空。
		else if(isEmptyString(columnName))
			new NullPointerException("columnName == null").printStackTrace();
		else {
			Log.i(TAG, "queryColumn():tableNameOrSQL:"+tableNameOrSQL);
			if(!isSQL(tableNameOrSQL)) {
				// For example, table "user" and column "name" become "select name from user;".
				tableNameOrSQL = String.format("select %s from %s;", columnName,tableNameOrSQL);
			} 
			Log.i(TAG, "queryColumn():tableNameOrSQL:"+tableNameOrSQL);
			
			listResult = new ArrayList<Object>();
			Cursor c = null;
			try {
				c = getSQLiteDatabase().rawQuery(tableNameOrSQL, null);
				if (c == null) {
					Log.e(TAG, "c == null");
					listResult = null;
				} else {
					//返回列的索引。
					int columnIndex = c.getColumnIndex(columnName);
					// A column missing from the result gives null rather than an empty list.
					if(columnIndex < 0) {
						Log.e(TAG, "queryColumn()->nColumnIndex:"+columnIndex+" < 0");
						listResult = null;
					} else {
						//循环读取row。
						while (c.moveToNext()) {
							listResult.add(c.getString(columnIndex));
						}
					}
				}
			} catch (Exception e) {	
				listResult = null;
				e.printStackTrace();
			} finally {
				if(c != null)
					c.close();	
			}
		}
		return listResult;
	}
	

	/**
	 * Converts each value with toString and keeps null entries as null, so the list size matches
	 * the row count.
	 */
	public List<String> queryColumnString(String tableNameOrSQL, String columnName) {
		List<Object> listObject = queryColumn(tableNameOrSQL, columnName);
		List<String> listResult = null;
		if(listObject == null)
			new NullPointerException("listObject == false").printStackTrace();
		else {
			listResult = new ArrayList<String>(listObject.size());
			for(Object object : listObject) {
				if(object != null)
					listResult.add(object.toString());
				else
					listResult.add(null);
			}
		}
		return listResult;
	}
	
	/**
	 * Non-null values are parsed with Long.valueOf; no catch is here, so text such as "12" gives
	 * 12 and non-numeric text throws NumberFormatException to the caller.
	 */
	public List<Long> queryColumnLong(String tableNameOrSQL, String columnName) {
		List<Object> listObject = queryColumn(tableNameOrSQL, columnName);
		List<Long> listResult = null;
		
		if(listObject == null)
			Log.exception(TAG, "listObject == null");
		else {
			listResult = new ArrayList<Long>(listObject.size());
			for(Object object : listObject) {
				if(object != null) {
					String string = object.toString();
					if(string != null)
						listResult.add(Long.valueOf(Long.valueOf(string)));
					else
						listResult.add(null);
				}
				else
					listResult.add(null);
			}
		}
		return listResult;
	}
	
	/**
	 * Same as the long version, but each value is parsed with Double.valueOf.
	 */
	public List<Double> queryColumnDouble(String tableNameOrSQL, String columnName) {
		List<Object> listObject = queryColumn(tableNameOrSQL, columnName);
		List<Double> listResult = null;
		
		if(listObject == null)
			Log.exception(TAG, "listObject == null");
		else {
			listResult = new ArrayList<Double>(listObject.size());
			for(Object object : listObject) {
				if(object != null) {
					String string = object.toString();
					if(string != null)
						listResult.add(Double.valueOf(Double.valueOf(string)));
					else
						listResult.add(null);
				}
				else
					listResult.add(null);
			}
		}
		return listResult;
	}
	
	/**
	 * Returns multiple columns of the data.<br> 返回多列的数据。
	 */
	public List<Map<String,String>> queryColumnMapList(String tableNameOrSQL, String[] columnNameMap) {
		// Pairs two columns per row; only the first two names are used and any further ones are
		// ignored. Each row becomes its own single-entry map, so rows (1,a) and (2,b) give
		// [{1=a},{2=b}] rather than one merged map.
		List<Map<String,String>> listResult = null;
		//首先判断数据库是否打开。
		if(!isOpen())
			new IllegalArgumentException("isOpen() == false").printStackTrace();
		//判断给出的表名是否为空。
		else if(isEmptyString(tableNameOrSQL))
			new NullPointerException("sql == null").printStackTrace();
		//判断给出的需要查询的列名是否为空。
		else if(columnNameMap == null)
			new NullPointerException("columnName == null").printStackTrace();
		else if(columnNameMap.length < 2)
			new NullPointerException("columnSize < 2").printStackTrace();
		else {
			Log.i(TAG, "queryColumnMapList():tableNameOrSQL:"+tableNameOrSQL);
			if(!isSQL(tableNameOrSQL)) 
				tableNameOrSQL = String.format("select %s,%s from %s;", columnNameMap[0],columnNameMap[1], tableNameOrSQL);
			
			Log.i(TAG, "queryColumnMapList():tableNameOrSQL:"+tableNameOrSQL);
			listResult = new ArrayList<Map<String,String>>();
			Cursor c = null;
			try {
				c = getSQLiteDatabase().rawQuery(tableNameOrSQL, null);
				if (c == null) {
					Log.e(TAG, "c == null");
					listResult = null;
				} else {
					// Full SQL passed in must return at least two columns, and the lookups below
					// still go by name.
					int columnCount = c.getColumnCount();
					if (columnCount < 2){
						Log.e(TAG, "columnCount < 2");
						listResult = null;
					} else {
						//正式开始查询。
						int  nColumnIndexFirst = c.getColumnIndex(columnNameMap[0]);
						if(nColumnIndexFirst < 0) {
							Log.e(TAG, "nColumnIndexFirst:"+nColumnIndexFirst+" < 0");
							listResult = null;
						} else{
							int  nColumnIndexSecond = c.getColumnIndex(columnNameMap[1]);
							if(nColumnIndexSecond < 0) {
								Log.e(TAG, "nColumnIndexSecond:"+nColumnIndexSecond+" < 0");
								listResult = null;
							} else {
								//循环返回值。
								// first:one。second:two。
								while (c.moveToNext()) {
									// A new map is made per row, so repeated keys in different
									// rows do not overwrite each other.
									Map<String , String > map = new HashMap<String , String >();
									String key = c.getString(nColumnIndexFirst);
									String value = c.getString(nColumnIndexSecond);
									map.put(key, value);
									listResult.add(map);
								}
							}
						}
					}
				}
			} catch (Exception e) {	
				listResult = null;
				e.printStackTrace();
			} finally {
				if(c != null)
					c.close();	
			}
		}
		return listResult;
	}

	
	/**
	 * Returns an open cursor that the caller must close, for example with closeCursor; it returns
	 * null when the database is closed, the SQL is empty or rawQuery fails.
	 */
	public Cursor queryCursor(String sql) {
		Cursor c = null;
		if(!isOpen())
			Log.exception(TAG, new NullPointerException("isOpen() == false"));
		else if(isEmptyString(sql))
			Log.exception(TAG, new NullPointerException("sql == null"));
		else {
			try {
				c = getSQLiteDatabase().rawQuery(sql, null);
				if (c == null) {
					Log.exception(TAG, new NullPointerException("c == null"));
					c = null;
				}
			} catch (Exception e) {	
				if(c != null) {
					c.close();
					c = null;
				}
				e.printStackTrace();
			} 
		}
		return c;
	}

	/**
	 * The count, existence and emptiness checks below all delegate to SQLiteTable with the current
	 * database; the overloads without a where clause pass null for it.
	 */
	public int getRowCount(String tableName, String where) {
		return SQLiteTable.getRowCount(getSQLiteDatabase(), tableName, where);
	}
	
	public <T> int getRowCount(Class<T> clazz, String where) {
		return SQLiteTable.getRowCount(getSQLiteDatabase(), clazz, where);
	}
	
	public <T> int getRowCount(Class<T> clazz) {
		return SQLiteTable.getRowCount(getSQLiteDatabase(), clazz, null);
	}
	
	public boolean isExistsTable(String tableName) {
		return SQLiteTable.isExists(getSQLiteDatabase(),tableName);
	}
	
	public <T> boolean isExistsTable(Class<T> clazz) {
		return SQLiteTable.isExists(getSQLiteDatabase(),clazz);
	}
	
	public boolean isEmpty(String tableName, String where) {
		return SQLiteTable.isEmpty(getSQLiteDatabase(), tableName, where);
	}

	public <T> boolean isEmpty(Class<T> clazz, String where) {
		return SQLiteTable.isEmpty(getSQLiteDatabase(), clazz, where);
	}
	
	public boolean isEmptyTable(String tableName) {
		return SQLiteTable.isEmpty(getSQLiteDatabase(), tableName, null);
	}
	public <T> boolean isEmptyTable(Class<T> clazz) {
		return SQLiteTable.isEmpty(getSQLiteDatabase(), clazz);
	}
	
	public <T> int update(T t, String where, String... columnForceUpdate) {
		// The names in columnForceUpdate are passed through to SQLiteTable.update unchanged.
		return SQLiteTable.update(getSQLiteDatabase(), t, where, columnForceUpdate);
	}
	
	public int  delete(String tableName, String whereClause) {
		// The result is whatever count SQLiteTable.delete returns.
		return SQLiteTable.delete(getSQLiteDatabase(), tableName, whereClause);
	}

	public <T> int  delete(Class<T> clazz, String whereClause) {
		return SQLiteTable.delete(getSQLiteDatabase(), clazz, whereClause);
	}
	
	public <T> int  deleteTable(Class<T> clazz) {
		return SQLiteTable.delete(getSQLiteDatabase(), clazz);
	}

	public void dropTable(String... tableName) {
		// Each given table name goes to SQLiteTable.drop in a single call.
		SQLiteTable.drop(getSQLiteDatabase(), tableName);
	}
	
	public void dropTable(Class<?>... listClazz) {
		SQLiteTable.drop(getSQLiteDatabase(), listClazz);
	}

	//**********************************************************************
	//****************************SQL执行*************************************
	public boolean execSQL(String sql) {
		// Returns true only when execSQL finishes without SQLiteException; any other runtime
		// exception is not caught here.
		boolean bExecSQL = false;
		if(!isOpen())
			Log.exception(TAG, new IllegalStateException("isOpen() == false"));
		else if(isEmptyString(sql))
			Log.exception(TAG, new NullPointerException("sql == null"));
		else {
			try {
				getSQLiteDatabase().execSQL(sql);
				bExecSQL = true;
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
			
			if(bExecSQL)	
				Log.i(TAG, "execSQL:"+bExecSQL+",sql:"+sql);
			else
				Log.e(TAG, "execSQL:"+bExecSQL+",sql:"+sql);
		}
		
		return bExecSQL;
	}
	
	
	/**
	 * Runs the statements in one transaction and returns how many finished before the first
	 * SQLiteException. Since endTransaction marks success, those earlier statements are committed;
	 * for example, if the second of three fails, 1 is returned and the first one stays.
	 */
	public long execSQL(List<String> sqlList) {
		long count = 0;
		if(sqlList == null)
			Log.exception(TAG, new NullPointerException("list == null"));
		else if(!isOpen())
			Log.exception(TAG, new IllegalStateException("isOpen() == false"));
		else{
			count= 0;
			// The open check above comes first, so the transaction is only started on an open
			// database.
			beginTransaction();
			try {
				for (String temp : sqlList) {
					getSQLiteDatabase().execSQL(temp);
					count = count+1;
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
			// Reached after the loop ends or an SQLiteException is caught, so the transaction is
			// closed on those paths.
			endTransaction();
		}
		return count;
	}
	

	
	/**
	 * 开始事务。
	 * 每进行 beginTransaction()就必须对应的 endTransaction()。
	 */
	public void beginTransaction() {
		// A null database field makes this throw NullPointerException, so open() must succeed
		// first.
		getSQLiteDatabase().beginTransaction();
	}

	/**
	 * 判断是否处于事务中。
	 */
	public boolean inTransaction() {
		return  getSQLiteDatabase().inTransaction();
	}
	/**
	 * 将事务标记为成功并结束事务。
	 * 必须保证beginTransaction()和endTransaction()都收到调用。
	 */
	public void endTransaction() {
		// Marks success before ending, so every transaction ended through this method is
		// committed; no method in this class rolls back.
		SQLiteDatabase.setTransactionSuccessful();
		SQLiteDatabase.endTransaction();
	}
	

	
	public void deleteIndex(String indexName) {
		// The name is appended directly to the statement, and the boolean from execSQL is
		// discarded.
		execSQL("drop index if exists "+indexName+";");
	}
	
	public void deleteView(String viewName) {
		execSQL("drop view if exists "+viewName+";");
	}
	
	public void deleteTrigger(String triggerName) {
		execSQL("drop trigger if exists "+triggerName+";");
	}

	// The file is attached under its own path as the schema name, which detachDatabase takes.
	public void attachDatabase(String databaseFile) {
			// The path is bound twice, as the file and as the schema name, so the same string
			// later identifies it for detach.
			getSQLiteDatabase().execSQL("ATTACH DATABASE ? AS ?;", new Object[]{databaseFile, databaseFile});
	}
	
	public void detachDatabase(String databaseFile) {
			getSQLiteDatabase().execSQL("DETACH DATABASE ?;", new Object[]{databaseFile});
	}

	/**
	 * Only deletes when the name equals SQLiteInfo.getDBName(); any other name is silently
	 * ignored. The handle is closed first because that database is the one held open.
	 */
	public void deleteDatabase(String databaseFile) {
		if(isEmptyString(databaseFile))
			Log.exception(TAG, new NullPointerException("dbName == null"));
		else if(SQLiteInfo == null)
			Log.exception(TAG, new NullPointerException("SQLiteInfo == null"));
		else if(context == null)
			Log.exception(TAG, new NullPointerException("context == null"));
		else if(databaseFile.equals(SQLiteInfo.getDBName())) {
			close();
			context.deleteDatabase(databaseFile);
		}
	}
	
	public void printTable(String... tableNameOrSQL) {
		// Each argument may be a table name or SQL; both are passed straight to SQLiteTable.print.
		SQLiteTable.print(getSQLiteDatabase(), tableNameOrSQL);
	}
	
	public void printTable(Class<?>... clazz) {
		SQLiteTable.print(getSQLiteDatabase(), clazz);
	}
	//**********************************************************************
	//*******************************关闭**********************************

	public static void closeCursor(Cursor c) {
		// Accepts null so callers can close in finally without checking first.
		if(c != null) 
			c.close();
	}
	
	/**
	 * 关闭数据库，和open()成对使用。
	 */
	public void close() {
		// Clearing the field makes isOpen() false and lets a later open() reopen the database; a
		// second call does nothing.
		if(null != getSQLiteDatabase()) {
			SQLiteDatabase.close();	
			SQLiteDatabase = null;
		}
	}

}
