/*
 * Formats Date values as strings and parses strings back, using one of three fixed patterns and a
 * new SimpleDateFormat on each call. The private format helper and parseFormatDate handle null for
 * every public wrapper: a null input gives null back, and a text that will not parse gives null
 * and logs an error. The current-time helpers and compareDate are built on those wrappers.
 * formatDouble is a separate two-decimal number format.
 */
package com.tools.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间的格式化与解析。日期"yyyy-MM-dd"，日期时间"yyyy-MM-dd HH:mm:ss"。
 */
public class DatetimeUtil {

	/**
	 * Log tag, the simple class name.
	 */
	private static final String TAG = DatetimeUtil.class.getSimpleName();

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";
	/** 列表、详情里显示用的短格式 */
	private static final String DATETIME2 = "MM-dd HH:mm";

	/**
	 * A new SimpleDateFormat on each call keeps calls from sharing one formatter's mutable state.
	 * A null date returns null instead of throwing.
	 */
	private static String format(String pattern, Date date) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按pattern解析，text为null或格式不对时返回null。
	 */
	public static Date parseFormatDate(String pattern, String text) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			Log.e(TAG, "parseFormatDate():" + e.getMessage());
			return null;
		}
	}

	/** "yyyy-MM-dd" */
	public static Date parseDate(String text) {
		return parseFormatDate(DATE, text);
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public static Date parseDatetime(String text) {
		return parseFormatDate(DATETIME, text);
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public static String toDatetimeString(Date date) {
		return format(DATETIME, date);
	}

	/** "MM-dd HH:mm" */
	public static String toDatetimeString2(Date date) {
		return format(DATETIME2, date);
	}

	/** "yyyy-MM-dd" */
	public static String toDateString(Date date) {
		return format(DATE, date);
	}

	/** "yyyy-MM-dd" */
	public static String toDate2String(Date date) {
		return format(DATE, date);
	}

	/** 当前日期 "yyyy-MM-dd" */
	public static String getCurrentDate() {
		return toDateString(new Date());
	}

	/** 当前时间 "yyyy-MM-dd HH:mm:ss" */
	public static String getCurrentDatetime() {
		return toDatetimeString(new Date());
	}

	public static long Date2Milliseconds(Date date) {
		return date.getTime();
	}

	/** 毫秒数转"yyyy-MM-dd" */
	public static String Milliseconds3String(long milliseconds) {
		return toDateString(new Date(milliseconds));
	}

	/**
	 * 两个"yyyy-MM-dd"日期，date1晚于date2时返回true。
	 */
	public static boolean compareDate(String date1, String date2) {
		// A null or unparsable text on either side gives false, the same answer as for equal days.
		// So false means "not later or not readable", and a later day gives true.
		Date d1 = parseDate(date1);
		Date d2 = parseDate(date2);
		if (d1 == null || d2 == null) {
			return false;
		}
		return d1.after(d2);
	}

	/**
	 * date不晚于当前时间时返回true。
	 */
	public static boolean isPassDate(Date date) {
		// The current instant itself counts as passed. date must not be null, because after is
		// called on it.
		return !date.after(new Date());
	}

	/** 保留两位小数 */
	public static String formatDouble(double value) {
		// The "0.00" pattern rounds in DecimalFormat's default HALF_EVEN mode, so 0.125 gives
		// "0.12" and 3 gives "3.00". The decimal separator follows the default locale.
		return new DecimalFormat("0.00").format(value);
	}
}
