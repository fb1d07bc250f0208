// Stand-in for com.amap.api.services.route.DrivePath of the AMap search SDK: a driving path and its
// length in metres.
package com.amap.api.services.route;

public class DrivePath {

	private final float distance;

	DrivePath(float distance) {
		this.distance = distance;
	}

	public float getDistance() {
		return distance;
	}
}
