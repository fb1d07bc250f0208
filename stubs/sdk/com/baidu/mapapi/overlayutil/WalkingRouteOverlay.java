// Stand-in for com.baidu.mapapi.overlayutil.WalkingRouteOverlay of the Baidu SDK's overlay helpers: a
// walking route drawn on a BaiduMap (see OverlayManager). The app sets no route on it.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

public class WalkingRouteOverlay extends OverlayManager {

	public WalkingRouteOverlay(BaiduMap map) {
		super(map);
	}
}
