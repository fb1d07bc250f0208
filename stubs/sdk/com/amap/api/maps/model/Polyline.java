// Stand-in for com.amap.api.maps.model.Polyline of the AMap Android SDK: a line the map keeps until it
// is removed.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

	private final Collection<Polyline> owner;
	private final List<LatLng> points;
	private final int color;
	private final float width;
	private final boolean dottedLine;
	private volatile float zIndex;

	/** owner is the map's line list; remove() takes the line out of it. */
	public Polyline(PolylineOptions options, Collection<Polyline> owner) {
		this.owner = owner;
		this.points = new ArrayList<LatLng>(options.points);
		this.color = options.color;
		this.width = options.width;
		this.dottedLine = options.dottedLine;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public int getColor() {
		return color;
	}

	public float getWidth() {
		return width;
	}

	public boolean isDottedLine() {
		return dottedLine;
	}

	public float getZIndex() {
		return zIndex;
	}

	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
	}

	public void remove() {
		owner.remove(this);
	}
}
