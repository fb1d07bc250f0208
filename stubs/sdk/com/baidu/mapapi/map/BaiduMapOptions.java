// Stand-in for com.baidu.mapapi.map.BaiduMapOptions of the Baidu map SDK: the first status and
// control switches of a map made by SupportMapFragment.newInstance(options).
package com.baidu.mapapi.map;

public final class BaiduMapOptions {

	MapStatus mapStatus;
	boolean compassEnabled = true;
	/**
	 * Never read here; in the SDK it hides the map's zoom buttons.
	 */
	boolean zoomControlsEnabled = true;

	public BaiduMapOptions mapStatus(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
		return this;
	}

	public BaiduMapOptions compassEnabled(boolean enabled) {
		compassEnabled = enabled;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		return this;
	}
}
