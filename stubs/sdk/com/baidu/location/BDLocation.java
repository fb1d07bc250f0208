// Stand-in for com.baidu.location.BDLocation of the Baidu location SDK (device-only, not on Maven
// Central): a position fix, in the coordinate system the client was asked for.
package com.baidu.location;

public class BDLocation {

	private volatile double latitude;
	private volatile double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
