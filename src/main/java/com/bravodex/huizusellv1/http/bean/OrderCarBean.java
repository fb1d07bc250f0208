package com.bravodex.huizusellv1.http.bean;

/**
 * 指令下发(DASimRelation/SendSms)的参数
 */
public class OrderCarBean {

	private int CarId;		//车辆ID
	private int Cmd;		//指令(模式序号,从1开始)
	private int UserId;		//用户ID

	public void setCarId(int carId) {
		CarId = carId;
	}

	public void setCmd(int cmd) {
		Cmd = cmd;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}
}
