// Stand-in for com.baidu.mapapi.search.route.DrivingRouteResult of the Baidu search SDK: an error code
// and the routes found. The app starts no Baidu route search, so nothing in it makes one.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {

	private final List<DrivingRouteLine> routeLines;

	public DrivingRouteResult(ERRORNO error, List<DrivingRouteLine> routeLines) {
		super(error);
		this.routeLines = new ArrayList<DrivingRouteLine>(routeLines);
	}

	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}
}
