// Stand-in for com.baidu.mapapi.search.route.WalkingRouteLine of the Baidu search SDK (see RouteLine).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class WalkingRouteLine extends RouteLine {

	public WalkingRouteLine(List<LatLng> points) {
		super(points);
	}
}
