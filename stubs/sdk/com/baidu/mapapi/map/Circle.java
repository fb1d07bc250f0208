// Stand-in for com.baidu.mapapi.map.Circle of the Baidu map SDK: a circle a BaiduMap keeps until it
// is removed.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {

	private final LatLng center;
	private final int radius;

	Circle(LatLng center, int radius) {
		this.center = center;
		this.radius = radius;
	}

	public LatLng getCenter() {
		return center;
	}

	public int getRadius() {
		return radius;
	}
}
