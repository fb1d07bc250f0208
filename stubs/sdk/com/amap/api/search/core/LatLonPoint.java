// Stand-in for com.amap.api.search.core.LatLonPoint of the older AMap search SDK (device-only jar,
// not on Maven Central): a latitude/longitude pair.
package com.amap.api.search.core;

public class LatLonPoint {

	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
