/*
 * A key for passing a place type, and its three values 1, 2 and 3.
 */
package com.bravodex.huizusellv1.ram;

public class NaviKeyValue {
	public static final String KEY_PLACE = "key_place";

	public static final int VALUE_HOME = 0x01;// 家
	public static final int VALUE_COMPANY =0x02;  // 公司
	public static final int VALUE_COMMON_PLACE =0x03;  // 常用地址
}
