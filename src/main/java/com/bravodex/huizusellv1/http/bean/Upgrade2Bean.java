package com.bravodex.huizusellv1.http.bean;

/**
 * 检查版本的参数
 */
public class Upgrade2Bean {

	private String Key;

	public void setKey(String key) {
		Key = key;
	}
}
