// Stand-in for com.amap.api.services.route.BusRouteResult of the AMap search SDK: a bus answer. A
// straight line is no bus route, so it holds no path (the app reads none).
package com.amap.api.services.route;

public class BusRouteResult {

	BusRouteResult() {
	}
}
