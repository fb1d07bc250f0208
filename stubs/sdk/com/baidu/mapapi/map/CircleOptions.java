// Stand-in for com.baidu.mapapi.map.CircleOptions of the Baidu map SDK: what a new circle gets.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {

	private LatLng center;
	private int radius;
	private Stroke stroke;
	private int fillColor;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		this.stroke = stroke;
		return this;
	}

	public CircleOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	@Override
	Overlay createOverlay() {
		// Stroke and fill colour are dropped here, unlike the SDK, whose Circle keeps both.
		return new Circle(center, radius);
	}
}
