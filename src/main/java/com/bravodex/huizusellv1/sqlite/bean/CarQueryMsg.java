/*
 * Row bean holding one plate number from the vehicle-monitor search history; SQLiteHelper
 * registers it as a table.
 */
package com.bravodex.huizusellv1.sqlite.bean;

/**
 * 车辆监控车牌查询的历史记录(表CarQueryMsg)
 */
public class CarQueryMsg {

	private String carnumber;	//车牌号

	public String getCarnumber() {
		return carnumber;
	}

	public void setCarnumber(String carnumber) {
		this.carnumber = carnumber;
	}
}
