// Stand-in for com.baidu.mapapi.overlayutil.DrivingRouteOverlay of the Baidu SDK's overlay helpers: a
// driving route drawn on a BaiduMap (see OverlayManager).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay extends OverlayManager {

	public DrivingRouteOverlay(BaiduMap map) {
		super(map);
	}

	public void setData(DrivingRouteLine line) {
		setRouteLine(line);
	}
}
