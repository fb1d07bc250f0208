// Stand-in for com.baidu.mapapi.map.MyLocationConfiguration of the Baidu map SDK; the app uses only
// its display modes.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	private MyLocationConfiguration() {
	}
}
