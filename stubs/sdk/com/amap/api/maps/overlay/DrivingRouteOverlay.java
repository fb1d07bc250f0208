// Stand-in for com.amap.api.maps.overlay.DrivingRouteOverlay of the AMap SDK's overlay helpers: a
// driving path drawn on a map (see RouteOverlay).
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay extends RouteOverlay {

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
		// Ignores the path, unlike AMap's overlay, which draws its steps.
		super(map, start, end);
	}
}
