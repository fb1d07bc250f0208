// Stand-in for com.amap.api.maps.UiSettings of the AMap Android SDK: the map's control switches
// (SDK defaults: compass off, zoom buttons on, scale bar off, location button off).
package com.amap.api.maps;

public final class UiSettings {

	private volatile boolean compassEnabled = false;
	private volatile boolean zoomControlsEnabled = true;
	private volatile boolean scaleControlsEnabled = false;
	private volatile boolean myLocationButtonEnabled = false;

	UiSettings() {
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	/**
	 * Setters here only store flags; the SDK also shows or hides each control.
	 */
	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
