package com.bravodex.huizusellv1.http.bean;

/**
 * 订单改派司机的参数
 */
public class UpdateCarManBean {

	private String OrderId;
	private int VehicleId;
	private int DriverId;

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public void setVehicleId(int vehicleId) {
		VehicleId = vehicleId;
	}

	public void setDriverId(int driverId) {
		DriverId = driverId;
	}
}
