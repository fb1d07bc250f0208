// Stand-in for com.autonavi.tbt.FrameForTBT of the AMap navigation SDK's turn-by-turn engine (native,
// device-only): the frame that passes the engine's events to a navigation listener.
package com.autonavi.tbt;

import com.amap.api.navi.AMapNaviListener;

public class FrameForTBT {

	private AMapNaviListener naviListener;

	public void setAMapNaviListener(AMapNaviListener listener) {
		naviListener = listener;
	}
}
