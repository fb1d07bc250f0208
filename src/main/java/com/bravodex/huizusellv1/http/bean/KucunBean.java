package com.bravodex.huizusellv1.http.bean;

/**
 * 返回的code、msg和total
 */
public class KucunBean {

	public static final String CODE = "code";
	public static final String MSG = "msg";
	public static final String TOTAL = "total";

	private String code;
	private String msg;
	private int total;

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

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
