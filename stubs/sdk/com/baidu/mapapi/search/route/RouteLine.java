// Stand-in for com.baidu.mapapi.search.route.RouteLine of the Baidu search SDK: a route as the points
// it passes, in order.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteLine {

	private final List<LatLng> points;

	RouteLine(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}
}
