package com.bravodex.huizusellv1.http.bean;

/**
 * 订单改派车辆的参数
 */
public class UpdateCarBean {

	private String OrderId;
	private int VehicleId;

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public void setVehicleId(int vehicleId) {
		VehicleId = vehicleId;
	}
}
