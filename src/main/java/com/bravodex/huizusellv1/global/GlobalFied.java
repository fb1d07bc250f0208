package com.bravodex.huizusellv1.global;

/**
 * 常量 Key Sign Token 类
 */
public class GlobalFied {
	/**
	 * Day and month selectors; keep 0 and 1 distinct so the two never collide.
	 */
	public final static int ISDAY = 0;				// 日
	public final static int ISMONTH = 1;			// 月
	// Results
	public final static String BAD_URL = "200";
	public final static String OUT_TIME = "100";
	// Json
	public final static String KEY = "rows";
	// Sign
	public final static String key_token = "YOUR_TOKEN_KEY";
	public final static String key_sign = "YOUR_SIGN_KEY";
	
	
	
}
