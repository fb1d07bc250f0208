// Stand-in for com.baidu.location.LocationClientOption of the Baidu location SDK: how a LocationClient
// should locate (mode, coordinate system, GPS, interval, address).
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	private LocationMode locationMode = LocationMode.Hight_Accuracy;
	private String coorType = "gcj02";
	private boolean openGps;
	private int scanSpan;
	private boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
