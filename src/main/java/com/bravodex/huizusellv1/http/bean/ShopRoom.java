/*
 * Pairs a display text with an int value. It has the same shape as XRReturnBean but cannot be
 * passed through a Parcel.
 */
package com.bravodex.huizusellv1.http.bean;

public class ShopRoom {
	
	private String ItemText;
	private int ItemValue;
	public String getItemText() {
		return ItemText;
	}
	public void setItemText(String itemText) {
		ItemText = itemText;
	}
	public int getItemValue() {
		return ItemValue;
	}
	public void setItemValue(int itemValue) {
		ItemValue = itemValue;
	}
	
}
