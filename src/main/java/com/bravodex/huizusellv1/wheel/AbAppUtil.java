/*
 * Small helpers for screen metrics from a context and for a display-width string length.
 */
package com.bravodex.huizusellv1.wheel;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 应用工具类
 */
public class AbAppUtil {

	private static final String TAG = AbAppUtil.class.getSimpleName();

	/**
	 * 获取屏幕尺寸与密度.
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * 字符串的长度，中文等非ASCII字符算2个，其他算1个.
	 */
	public static int strLength(String str) {
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			length += str.charAt(i) > 0x7f ? 2 : 1;
		}
		return length;
	}
}
