// Stand-in for com.amap.api.location.LocationManagerProxy of the AMap location SDK. The app never asks
// it for updates (its positions come from the Baidu LocationClient), so it holds no requests: removing
// updates and destroying it leave nothing behind.
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void removeUpdates(AMapLocationListener listener) {
	}

	public void destory() {
	}
}
