// Stand-in for com.amap.api.maps.overlay.WalkRouteOverlay of the AMap SDK's overlay helpers: a walking
// path drawn on a map (see RouteOverlay).
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

public class WalkRouteOverlay extends RouteOverlay {

	public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
		// Ignores the path, unlike AMap's overlay, which draws its steps.
		super(map, start, end);
	}
}
