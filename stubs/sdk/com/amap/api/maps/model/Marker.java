// Stand-in for com.amap.api.maps.model.Marker of the AMap Android SDK: a marker the map keeps until it
// is removed. Like the SDK, at most one marker of a map shows its info window.
package com.amap.api.maps.model;

import java.util.Collection;

public final class Marker {

	private final Collection<Marker> owner;
	private volatile LatLng position;
	private volatile String title;
	private volatile String snippet;
	private volatile BitmapDescriptor icon;
	private volatile float rotateAngle;
	private volatile Object object;
	private volatile boolean infoWindowShown;

	/** owner is the map's marker list; remove() takes the marker out of it. */
	public Marker(MarkerOptions options, Collection<Marker> owner) {
		// The options' draggable flag is not kept, so this marker cannot be dragged, unlike in the
		// SDK.
		this.owner = owner;
		this.position = options.position;
		this.title = options.title;
		this.icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public float getRotateAngle() {
		return rotateAngle;
	}

	public void setRotateAngle(float rotateAngle) {
		this.rotateAngle = rotateAngle;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void showInfoWindow() {
		for (Marker marker : owner) {
			marker.infoWindowShown = false;
		}
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public void remove() {
		infoWindowShown = false;
		owner.remove(this);
	}
}
