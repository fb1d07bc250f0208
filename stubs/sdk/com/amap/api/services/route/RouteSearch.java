// Stand-in for com.amap.api.services.route.RouteSearch of the AMap search SDK (device-only jar, not on
// Maven Central, needs the AMap web service). Without road data a route is the straight line between
// the query's two points, its length the haversine distance; drive and walk results hold that one
// path, a bus result none. Each answer is posted to the main looper with code 0.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteSearch {

	private volatile OnRouteSearchListener listener;

	public interface OnRouteSearchListener {

		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {

		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class BusRouteQuery {

		/**
		 * All the arguments are dropped here, whereas AMap plans the bus trip by mode and city.
		 */
		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
		}
	}

	public static class DriveRouteQuery {

		private final FromAndTo fromAndTo;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
			// Mode, passed-by points, avoid areas and avoid road are dropped, so the route never
			// goes through via points as an AMap drive route does.
			this.fromAndTo = fromAndTo;
		}
	}

	public static class WalkRouteQuery {

		private final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		final BusRouteResult result = new BusRouteResult();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				OnRouteSearchListener current = listener;
				if (current != null) {
					current.onBusRouteSearched(result, 0);
				}
			}
		});
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		LatLonPoint from = query.fromAndTo.from;
		LatLonPoint to = query.fromAndTo.to;
		final DriveRouteResult result = new DriveRouteResult(from, to, new DrivePath(distance(from, to)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				OnRouteSearchListener current = listener;
				if (current != null) {
					current.onDriveRouteSearched(result, 0);
				}
			}
		});
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		LatLonPoint from = query.fromAndTo.from;
		LatLonPoint to = query.fromAndTo.to;
		final WalkRouteResult result = new WalkRouteResult(from, to, new WalkPath(distance(from, to)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				OnRouteSearchListener current = listener;
				if (current != null) {
					current.onWalkRouteSearched(result, 0);
				}
			}
		});
	}

	private static float distance(LatLonPoint from, LatLonPoint to) {
		return AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
				new LatLng(to.getLatitude(), to.getLongitude()));
	}
}
