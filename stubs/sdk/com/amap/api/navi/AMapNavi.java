// Stand-in for com.amap.api.navi.AMapNavi of the AMap navigation SDK (device-only, not on Maven
// Central). One shared instance until destroy(). A drive route is the straight line through the start,
// the way points and the end: calculateDriveRoute accepts the request and posts the result to the main
// looper (never inside the call), where the path is stored and every listener hears
// onCalculateRouteSuccess. There is no GPS on the JVM, so startGPS starts nothing.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {

	public static final int DrivingDefault = 0;

	private static AMapNavi instance;

	private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<AMapNaviListener>();
	private volatile AMapNaviPath naviPath;

	private AMapNavi() {
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	public void startGPS() {
	}

	/** The path of the last calculation that has been delivered, or null. */
	public AMapNaviPath getNaviPath() {
		return naviPath;
	}

	/** Refuses (false) a request without a start or an end point. */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
			int strategy) {
		if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
			return false;
		}
		// Only the first start and first end point are used, and the strategy is ignored, unlike
		// AMap's navigation, which plans by strategy.
		final List<NaviLatLng> coords = new ArrayList<NaviLatLng>();
		coords.add(from.get(0));
		if (wayPoints != null) {
			coords.addAll(wayPoints);
		}
		coords.add(to.get(0));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				naviPath = new AMapNaviPath(coords);
				for (AMapNaviListener listener : listeners) {
					listener.onCalculateRouteSuccess();
				}
			}
		});
		return true;
	}

	public void destroy() {
		listeners.clear();
		naviPath = null;
		synchronized (AMapNavi.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
