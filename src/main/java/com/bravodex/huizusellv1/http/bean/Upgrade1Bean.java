/*
 * Holds one client string that callers set and read.
 */
package com.bravodex.huizusellv1.http.bean;

public class Upgrade1Bean {

	String client;

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}
}
