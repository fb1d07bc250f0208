/*
 * Adds two doubles through BigDecimal of their shortest decimal strings, so 0.1 + 0.2 gives 0.3
 * and not 0.30000000000000004. Also formats amounts to exactly two decimals.
 */
package com.tools.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MathUtils {

	private static final String TAG = MathUtils.class.getSimpleName();

	/**
	 * 精确相加，避免0.1 + 0.2这类二进制误差。
	 */
	public static double accurateNumber(double value1, double value2) {
		return new BigDecimal(Double.toString(value1)).add(new BigDecimal(Double.toString(value2))).doubleValue();
	}

	/**
	 * 金额显示：两位小数，大数不用科学计数法。
	 */
	public static String formartMaxNumber(double value) {
		return new DecimalFormat("0.00").format(value);
	}
}
