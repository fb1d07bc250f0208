package com.bravodex.huizusellv1.http.bean;

/**
 * 车辆车况(验车记录)的查询参数
 */
public class OldHeartBean {

	private int VehicleId;

	public void setVehicleId(int vehicleId) {
		VehicleId = vehicleId;
	}
}
