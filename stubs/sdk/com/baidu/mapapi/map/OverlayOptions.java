// Stand-in for com.baidu.mapapi.map.OverlayOptions of the Baidu map SDK: what a new overlay gets;
// BaiduMap.addOverlay makes the overlay from it.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	OverlayOptions() {
	}

	abstract Overlay createOverlay();
}
