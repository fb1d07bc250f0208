// Stand-in for com.baidu.mapapi.map.PolylineOptions of the Baidu map SDK: what a new line gets.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

	private final List<LatLng> points = new ArrayList<LatLng>();
	private int color;
	private int width;

	/**
	 * Fewer than two points pass here; the SDK throws IllegalArgumentException.
	 */
	public PolylineOptions points(List<LatLng> points) {
		this.points.clear();
		this.points.addAll(points);
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	@Override
	Overlay createOverlay() {
		return new Polyline(points, color, width);
	}
}
