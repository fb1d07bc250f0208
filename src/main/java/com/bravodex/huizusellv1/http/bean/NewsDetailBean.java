package com.bravodex.huizusellv1.http.bean;

/**
 * 返回的code和msg
 */
public class NewsDetailBean {

	public static final String CODE = "code";
	public static final String MSG = "msg";

	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
