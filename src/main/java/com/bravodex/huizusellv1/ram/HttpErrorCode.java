/*
 * Shared result-code strings; the int OK is deprecated, and checks should compare with success
 * instead.
 */
package com.bravodex.huizusellv1.ram;

public class HttpErrorCode {

	/** 成功 */
	public static final String success = "success";
	/** 错误 */
	public static final String error = "error";
	/** 失败 */
	public static final String failure = "failure";
	
	/**
	 * 请改用success判断
	 * */
	@Deprecated
	public static final int OK = 1;
	
	
}
