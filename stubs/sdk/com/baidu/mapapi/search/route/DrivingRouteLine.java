// Stand-in for com.baidu.mapapi.search.route.DrivingRouteLine of the Baidu search SDK (see RouteLine).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DrivingRouteLine extends RouteLine {

	public DrivingRouteLine(List<LatLng> points) {
		super(points);
	}
}
