/*
 * Static helpers over an AMap map that do nothing when the map, point or marker is null, except
 * the distance method, which checks nothing.
 */
package com.tools.amap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图工具: centring the map, distances and removing markers.
 */
public class AMapTool {

	private static final String TAG = AMapTool.class.getSimpleName();

	/**
	 * 设置地图中心点, keeping the zoom level
	 */
	public static void setCenterPoint(AMap aMap, LatLng latLng) {
		if (aMap != null && latLng != null) {
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		}
	}

	/**
	 * 设置地图中心点和缩放级别
	 */
	public static void setCenterPoint(AMap aMap, com.amap.api.search.core.LatLonPoint point, float zoom) {
		if (aMap != null && point != null) {
			// The point type here comes from the com.amap.api.search package, so it is converted
			// to a map LatLng. Centre and zoom are then sent as two separate camera moves.
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(point.getLatitude(), point.getLongitude())));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
		}
	}

	/**
	 * 两点间的直线距离, in metres
	 */
	public static float calculateLineDistance(LatLonPoint start, LatLonPoint end) {
		// There are no null checks here, so a null start or end throws.
		return AMapUtils.calculateLineDistance(new LatLng(start.getLatitude(), start.getLongitude()),
				new LatLng(end.getLatitude(), end.getLongitude()));
	}

	/**
	 * 从地图上删除标记
	 */
	public static void clearMarker(Marker marker) {
		if (marker != null) {
			marker.remove();
		}
	}
}
