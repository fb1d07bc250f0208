// Stand-in for com.baidu.mapapi.map.Polyline of the Baidu map SDK: a line a BaiduMap keeps until it
// is removed.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {

	private final List<LatLng> points;
	private final int color;
	private final int width;
	private volatile int zIndex;

	Polyline(List<LatLng> points, int color, int width) {
		this.points = new ArrayList<LatLng>(points);
		this.color = color;
		this.width = width;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public int getColor() {
		return color;
	}

	public int getWidth() {
		return width;
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}
}
