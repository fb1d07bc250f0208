package com.bravodex.huizusellv1.http.bean;

/**
 * 轨迹回放的查询参数
 */
public class HistoryTrack1Bean {

	private String PlateNumber;
	private String Btime;
	private String Etime;
	private String Interval;

	public void setPlateNumber(String plateNumber) {
		PlateNumber = plateNumber;
	}

	public void setBtime(String btime) {
		Btime = btime;
	}

	public void setEtime(String etime) {
		Etime = etime;
	}

	public void setInterval(String interval) {
		Interval = interval;
	}
}
