package com.bravodex.huizusellv1.http.bean;

/**
 * 历史轨迹的查询参数
 */
public class HistoryParamBean {

	private int DDH_CarID;
	private String sTime;
	private String eTime;
	private int Interval;
	private int OfflineTime;

	public void setDDH_CarID(int dDH_CarID) {
		DDH_CarID = dDH_CarID;
	}

	public void setsTime(String sTime) {
		this.sTime = sTime;
	}

	public void seteTime(String eTime) {
		this.eTime = eTime;
	}

	public void setInterval(int interval) {
		Interval = interval;
	}

	public void setOfflineTime(int offlineTime) {
		OfflineTime = offlineTime;
	}
}
