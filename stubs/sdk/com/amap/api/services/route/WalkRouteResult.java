// Stand-in for com.amap.api.services.route.WalkRouteResult of the AMap search SDK: the two points of
// a walking query and the paths found between them.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteResult {

	private final LatLonPoint startPos;
	private final LatLonPoint targetPos;
	private final List<WalkPath> paths = new ArrayList<WalkPath>();

	WalkRouteResult(LatLonPoint startPos, LatLonPoint targetPos, WalkPath path) {
		this.startPos = startPos;
		this.targetPos = targetPos;
		paths.add(path);
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public LatLonPoint getTargetPos() {
		return targetPos;
	}

	public List<WalkPath> getPaths() {
		return paths;
	}
}
