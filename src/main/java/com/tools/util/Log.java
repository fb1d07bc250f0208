/*
 * Thin static front for android.util.Log. Every message passes through String.valueOf, so a null
 * msg is logged as the text "null" instead of failing.
 */
package com.tools.util;

/**
 * 日志
 */
public class Log {

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void exception(String tag, String msg) {
		// The new Exception built from msg adds a stack trace that points at this call.
		android.util.Log.e(tag, String.valueOf(msg), new Exception(msg));
	}

	public static void exception(String tag, Throwable tr) {
		android.util.Log.e(tag, String.valueOf(tr), tr);
	}
}
