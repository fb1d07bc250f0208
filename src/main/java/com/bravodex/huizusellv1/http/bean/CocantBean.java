package com.bravodex.huizusellv1.http.bean;

/**
 * 公共参数:渠道和token
 */
public class CocantBean {

	private String cs;
	private String token;

	public void setCs(String cs) {
		this.cs = cs;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
