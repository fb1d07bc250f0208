/*
 * Checks input strings against fixed regular expressions. Every check goes through matches, which
 * rejects null and uses Pattern.matches, so the whole string must fit the pattern, not just a part
 * of it.
 */
package com.tools.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验，null一律不合法。
 */
public class VerifyUtil {

	private static final String TAG = VerifyUtil.class.getSimpleName();

	private static boolean matches(String regex, String text) {
		// Pattern.matches compiles the regex again on every call.
		return text != null && Pattern.matches(regex, text);
	}

	/** 纯数字 */
	public static boolean isNumber(String text) {
		return matches("[0-9]+", text);
	}

	public static boolean isEmail(String text) {
		return matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", text);
	}

	/** 1开头的11位手机号码，第二位3-9 */
	public static boolean isMobilePhoneNumber(String text) {
		return matches("1[3-9][0-9]{9}", text);
	}

	/** 1开头的11位号码 */
	public static boolean isPhoneNumber(String text) {
		return matches("1[0-9]{10}", text);
	}

	/** 汉字、字母、数字和括号，2到50个字（车牌号也用它校验） */
	public static boolean isCompanyName(String text) {
		return matches("[\\u4e00-\\u9fa5A-Za-z0-9()（）]{2,50}", text);
	}

	/** 字母、数字和下划线，4到20位 */
	public static boolean isAcuntStandard(String text) {
		return matches("[A-Za-z0-9_]{4,20}", text);
	}

	/** 字母、数字和下划线，6到16位 */
	public static boolean isPasswordStandard(String text) {
		return matches("[A-Za-z0-9_]{6,16}", text);
	}

	/** SIM卡号/序列号：数字，11到20位 */
	public static boolean isSim(String text) {
		return matches("[0-9]{11,20}", text);
	}
}
