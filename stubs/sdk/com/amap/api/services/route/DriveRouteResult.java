// Stand-in for com.amap.api.services.route.DriveRouteResult of the AMap search SDK: the two points of
// a driving query and the paths found between them.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult {

	private final LatLonPoint startPos;
	private final LatLonPoint targetPos;
	private final List<DrivePath> paths = new ArrayList<DrivePath>();

	DriveRouteResult(LatLonPoint startPos, LatLonPoint targetPos, DrivePath path) {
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

	public List<DrivePath> getPaths() {
		return paths;
	}
}
