// Stand-in for com.amap.api.location.AMapLocation of the AMap location SDK (device-only, not on Maven
// Central): an android.location.Location named after its provider.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(String provider) {
		super(provider);
	}
}
