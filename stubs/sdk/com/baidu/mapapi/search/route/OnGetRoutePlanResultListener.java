// Stand-in for com.baidu.mapapi.search.route.OnGetRoutePlanResultListener of the Baidu search SDK:
// the callbacks of a route plan search.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);
}
