/*
 * Pairs an item text with an item value, both Strings and null until set, through plain accessors.
 */
package com.bravodex.huizusellv1.http.bean;

/**
 * 车辆管理数据
 */
public class CarReturnBean {

	private String ItemText;
	private String ItemValue;
	
	public String getItemText() {
		return ItemText;
	}
	public void setItemText(String itemText) {
		ItemText = itemText;
	}
	public String getItemValue() {
		return ItemValue;
	}
	public void setItemValue(String itemValue) {
		ItemValue = itemValue;
	}
	
	
}
