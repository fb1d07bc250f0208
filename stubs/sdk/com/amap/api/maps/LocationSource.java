// Stand-in for com.amap.api.maps.LocationSource of the AMap Android SDK: the app's source of my
// position, which AMap activates when my-location is enabled.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	public interface OnLocationChangedListener {

		void onLocationChanged(Location location);
	}
}
