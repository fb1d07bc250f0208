/*
 * Holds two string values, number and no_dowith, each set and read through a plain getter and
 * setter pair.
 */
package com.bravodex.huizusellv1.bean;

public class GroupBean {
	
	private String number;
	
	private String no_dowith;

	public String getNo_dowith() {
		return no_dowith;
	}

	public void setNo_dowith(String no_dowith) {
		this.no_dowith = no_dowith;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

}
