package com.tools.sqlite;

import com.tools.sqlite.annotation.Column;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 表的列: Java属性与SQLite列之间的转换
 */
public class SQLiteColumn {

	public static final String SPACE = " ";
	public static final String COMMA = ",";
	public static final String ZERO = "0";
	public static final String NULL = "NULL";

	/** SQLite的存储类型 */
	public enum Type {
		INTEGER, REAL, TEXT, BLOB
	}

	protected static boolean isEmptyString(String src) {
		return (null == src || src.length() <= 0);
	}

	/**
	 * 类及其父类的属性(不含static)
	 */
	public static List<Field> joinFields(Class<?> clazz) {
		if (null == clazz) {
			return null;
		}
		List<Field> listField = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
					continue;
				}
				listField.add(f);
			}
		}
		return listField;
	}

	private static Column getColumn(Field field) {
		return field.isAnnotationPresent(Column.class) ? field.getAnnotation(Column.class) : null;
	}

	/** true: 不保存此属性 */
	public static boolean isNo(Field field) {
		Column column = getColumn(field);
		return null != column && column.no();
	}

	public static boolean isUpper(Field field) {
		Column column = getColumn(field);
		return null != column && column.upper();
	}

	public static boolean isLower(Field field) {
		Column column = getColumn(field);
		return null != column && column.lower();
	}

	/** 列名: Column.name(), 没有时用属性名 */
	public static String getColumnName(Field field) {
		Column column = getColumn(field);
		if (null != column && !isEmptyString(column.name())) {
			return column.name();
		}
		return field.getName();
	}

	public static Type javaType2SQLiteType(Class<?> clazz) {
		if (int.class == clazz || Integer.class == clazz || long.class == clazz || Long.class == clazz
				|| short.class == clazz || Short.class == clazz || byte.class == clazz || Byte.class == clazz
				|| boolean.class == clazz || Boolean.class == clazz || Date.class == clazz) {
			return Type.INTEGER;
		} else if (float.class == clazz || Float.class == clazz || double.class == clazz || Double.class == clazz) {
			return Type.REAL;
		} else if (byte[].class == clazz || Blob.class == clazz) {
			return Type.BLOB;
		}
		return Type.TEXT;
	}

	public static boolean isIntegerType(Field field) {
		return Type.INTEGER == javaType2SQLiteType(field.getType());
	}

	public static boolean isTextType(Field field) {
		return Type.TEXT == javaType2SQLiteType(field.getType());
	}

	/**
	 * 属性值转成SQL中的值(文本不加引号): boolean为1/0, Date为毫秒, null为null
	 */
	public static <T> String getValue(T entity, Field field) {
		Object value = null;
		try {
			field.setAccessible(true);
			value = field.get(entity);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		if (null == value) {
			return null;
		} else if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : ZERO;
		} else if (value instanceof Date) {
			return String.valueOf(((Date) value).getTime());
		}
		return value.toString();
	}

	/**
	 * 属性值是否与新建对象的值相同(即未设置); 不能新建对象时与类型的默认值比较
	 */
	public static <T> boolean isDefaultValue(T entity, Field field) {
		String value = getValue(entity, field);
		String defaultValue = null;
		try {
			defaultValue = getValue(entity.getClass().newInstance(), field);
		} catch (Exception e) {
			Object typeDefault = Array.get(Array.newInstance(field.getType(), 1), 0);
			if (typeDefault instanceof Boolean) {
				defaultValue = ((Boolean) typeDefault) ? "1" : ZERO;
			} else if (null != typeDefault) {
				defaultValue = typeDefault.toString();
			}
		}
		return (null == value) ? (null == defaultValue) : value.equals(defaultValue);
	}
}
