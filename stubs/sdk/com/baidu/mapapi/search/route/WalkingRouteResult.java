// Stand-in for com.baidu.mapapi.search.route.WalkingRouteResult of the Baidu search SDK: an error code
// and the routes found. The app starts no Baidu route search, so nothing in it makes one.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult extends SearchResult {

	private final List<WalkingRouteLine> routeLines;

	public WalkingRouteResult(ERRORNO error, List<WalkingRouteLine> routeLines) {
		super(error);
		this.routeLines = new ArrayList<WalkingRouteLine>(routeLines);
	}

	public List<WalkingRouteLine> getRouteLines() {
		return routeLines;
	}
}
