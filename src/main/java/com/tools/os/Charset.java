package com.tools.os;

import com.tools.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * 字符编码转换
 */
public class Charset {

	private static final String TAG = Charset.class.getSimpleName();

	/**
	 * 把fromCharset编码的bytes转换成toCharset编码的bytes；bytes为null时返回null。
	 */
	public static byte[] convert(byte[] bytes, String fromCharset, String toCharset) {
		if (bytes == null) {
			return null;
		}
		try {
			return new String(bytes, fromCharset).getBytes(toCharset);
		} catch (UnsupportedEncodingException e) {
			Log.exception(TAG, e);
			return null;
		}
	}

	/**
	 * 把fromCharset编码的bytes转换成toCharset编码的字符串；bytes为null时返回null。
	 */
	public static String convertString(byte[] bytes, String fromCharset, String toCharset) {
		return bytes2String(convert(bytes, fromCharset, toCharset), toCharset);
	}

	public static String bytes2String(byte[] bytes, String charset) {
		if (bytes == null) {
			return null;
		}
		try {
			return new String(bytes, charset);
		} catch (UnsupportedEncodingException e) {
			Log.exception(TAG, e);
			return null;
		}
	}

	public static byte[] string2Bytes(String text, String charset) {
		if (text == null) {
			return null;
		}
		try {
			return text.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			Log.exception(TAG, e);
			return null;
		}
	}
}
