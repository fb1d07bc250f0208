// Stand-in for com.baidu.mapapi.search.route.RoutePlanSearch of the Baidu search SDK. The app makes
// one and starts no search with it, so it has nothing more.
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}
}
