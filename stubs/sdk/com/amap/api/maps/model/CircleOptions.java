// Stand-in for com.amap.api.maps.model.CircleOptions of the AMap Android SDK: what a new circle gets.
package com.amap.api.maps.model;

/**
 * Records circle settings through chained setters, each returning this instance.
 */
public final class CircleOptions {

	LatLng center;
	double radius;
	int strokeColor;
	float strokeWidth;
	int fillColor;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions strokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		return this;
	}

	public CircleOptions strokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		return this;
	}

	public CircleOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}
}
