/*
 * Serializes a bean's own instance fields into a URL query string by reflection.
 */
package com.tools.bean;

import com.tools.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;

public class BeanTool {

	private static final String TAG = BeanTool.class.getSimpleName();

	/**
	 * 把实体类声明的字段按声明顺序拼成"Name=value&Name2=value2"（无"?"开头）。
	 * 值按charset做URL编码，charset为null时用系统默认编码；值为null的字段不拼。
	 */
	public static String toURLEncoder(Object bean, String charset) {
		StringBuilder sb = new StringBuilder();
		// Only fields declared on the bean's own class are read; inherited fields are skipped.
		for (Field field : bean.getClass().getDeclaredFields()) {
			// Static and synthetic fields are not bean data, so they are left out.
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			Object value;
			try {
				field.setAccessible(true);
				value = field.get(bean);
			} catch (IllegalAccessException e) {
				Log.exception(TAG, e);
				continue;
			}
			if (value == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Only the value is encoded, never the name. For example, a field named city holding
			// "a b" becomes city=a+b.
			sb.append(field.getName()).append('=').append(encode(String.valueOf(value), charset));
		}
		return sb.toString();
	}

	private static String encode(String value, String charset) {
		try {
			return URLEncoder.encode(value, charset == null ? java.nio.charset.Charset.defaultCharset().name() : charset);
		} catch (UnsupportedEncodingException e) {
			Log.exception(TAG, e);
			// For an unsupported charset name, the raw value is used unencoded.
			return value;
		}
	}
}
