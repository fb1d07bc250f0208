// Stand-in for com.amap.api.services.route.WalkPath of the AMap search SDK: a walking path and its
// length in metres.
package com.amap.api.services.route;

public class WalkPath {

	private final float distance;

	WalkPath(float distance) {
		this.distance = distance;
	}

	public float getDistance() {
		return distance;
	}
}
