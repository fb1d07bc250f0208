/*
 * Same shape as Direction, but HarmType is an int array. The getter and setter share the array
 * reference with the caller, and a null array stays null.
 */
package com.bravodex.huizusellv1.http.bean;

public class Direction2 {
	private int[] HarmType;
	private int HarmDirection;
	private String Memo;

	public int[] getHarmType() {
		return HarmType;
	}

	public void setHarmType(int[] harmType) {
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
