// Stand-in for com.amap.api.services.core.LatLonPoint of the AMap search SDK (device-only jar, not on
// Maven Central): a changeable latitude/longitude pair.
package com.amap.api.services.core;

public class LatLonPoint {

	private volatile double latitude;
	private volatile double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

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

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
