package com.bravodex.huizusellv1.http.bean;

/**
 * 获取短信验证码的参数
 */
public class RegisterMsgBean {

	private String cs;
	private String token;
	private String Mobile;

	public void setCs(String cs) {
		this.cs = cs;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}
}
