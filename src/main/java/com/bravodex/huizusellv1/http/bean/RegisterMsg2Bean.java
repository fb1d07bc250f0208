/*
 * Holds a code, message and data triple as strings. setCode and setMsg store their result and
 * resultinfo arguments into code and msg.
 */
package com.bravodex.huizusellv1.http.bean;

public class RegisterMsg2Bean {
	String code;
	String msg;
	String data;


	public String getCode() {
		return code;
	}

	public void setCode(String result) {
		this.code = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String resultinfo) {
		this.msg = resultinfo;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
	 
}
