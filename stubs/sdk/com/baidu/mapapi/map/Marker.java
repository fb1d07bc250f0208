// Stand-in for com.baidu.mapapi.map.Marker of the Baidu map SDK: a marker a BaiduMap keeps until it
// is removed.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	/**
	 * Position, title and icon stay fixed here; the SDK Marker has setPosition, setTitle and
	 * setIcon.
	 */
	private final LatLng position;
	private final String title;
	private final BitmapDescriptor icon;
	private volatile float rotate;
	private volatile Bundle extraInfo;
	private volatile boolean visible = true;

	Marker(LatLng position, String title, BitmapDescriptor icon) {
		this.position = position;
		this.title = title;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public float getRotate() {
		return rotate;
	}

	public void setRotate(float rotate) {
		this.rotate = rotate;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
