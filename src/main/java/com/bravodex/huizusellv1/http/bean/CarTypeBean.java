/*
 * Holds only an int brand id, 0 until set, with getter and setter.
 */
package com.bravodex.huizusellv1.http.bean;

public class CarTypeBean {
	
	private int brandId;

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}
	
}
