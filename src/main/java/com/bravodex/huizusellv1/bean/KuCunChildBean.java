/*
 * Holds a plate number (carName) and a store name (shopRoom) for one entry, as plain strings
 * behind getters and setters.
 */
package com.bravodex.huizusellv1.bean;

public class KuCunChildBean {
	
	/**
	 * 车牌
	 */
	private String carName;
	
	/**
	 * 门店
	 */
	private String shopRoom;

	public String getShopRoom() {
		return shopRoom;
	}

	public void setShopRoom(String shopRoom) {
		this.shopRoom = shopRoom;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

}
