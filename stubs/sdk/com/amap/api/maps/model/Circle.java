// Stand-in for com.amap.api.maps.model.Circle of the AMap Android SDK: a circle the map keeps until it
// is removed.
package com.amap.api.maps.model;

import java.util.Collection;

public final class Circle {

	private final Collection<Circle> owner;
	private final LatLng center;
	private final double radius;

	/** owner is the map's circle list; remove() takes the circle out of it. */
	public Circle(CircleOptions options, Collection<Circle> owner) {
		// Stroke and fill settings are dropped; the SDK draws with them.
		this.owner = owner;
		this.center = options.center;
		this.radius = options.radius;
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}

	public void remove() {
		owner.remove(this);
	}
}
