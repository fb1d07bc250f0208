// Stand-in for com.baidu.mapapi.map.UiSettings of the Baidu map SDK: the map's gesture and compass
// switches.
package com.baidu.mapapi.map;

public final class UiSettings {

	private volatile boolean compassEnabled;
	private volatile boolean zoomGesturesEnabled = true;

	UiSettings(boolean compassEnabled) {
		this.compassEnabled = compassEnabled;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}
}
