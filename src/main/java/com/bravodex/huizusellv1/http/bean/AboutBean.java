/*
 * Holds one integer info id, read and written through a plain getter and setter.
 */
package com.bravodex.huizusellv1.http.bean;

/**
 * 关于我们
 */
public class AboutBean {
	private int InfoID;

	public int getInfoID() {
		return InfoID;
	}

	public void setInfoID(int infoID) {
		InfoID = infoID;
	}
}
