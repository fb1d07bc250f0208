/*
 * Groups a list of int codes, one int code and a memo text. The getter returns the same list
 * object the bean holds, and the setter keeps the caller's list, so changes made through either
 * reference alter this bean.
 */
package com.bravodex.huizusellv1.http.bean;

import java.util.List;

public class Direction {
	private List<Integer> HarmType;
	private int HarmDirection;
	private String Memo;

	public List<Integer> getHarmType() {
		return HarmType;
	}

	public void setHarmType(List<Integer> harmType) {
		HarmType = harmType;
	}

	public int getHarmDirection() {
		return HarmDirection;
	}

	public void setHarmDirection(int harmDirection) {
		HarmDirection = harmDirection;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

}
