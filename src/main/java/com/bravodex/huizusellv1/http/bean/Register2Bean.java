package com.bravodex.huizusellv1.http.bean;

/**
 * 返回的code、msg和字符串data
 */
public class Register2Bean {

	private String code;
	private String msg;
	private String data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		return data;
	}
}
