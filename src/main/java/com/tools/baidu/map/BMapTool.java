/*
 * Static helpers over a BaiduMap that do nothing for a null map, point or marker, except the
 * distance method, which has no null checks.
 */
package com.tools.baidu.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * 百度地图工具: centring the map, distances and removing markers.
 */
public class BMapTool {

	private static final String TAG = BMapTool.class.getSimpleName();

	/**
	 * 设置地图中心点, keeping the zoom level
	 */
	public static void setCenterPoint(BaiduMap aMap, LatLng latLng) {
		if (aMap != null && latLng != null) {
			aMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
		}
	}

	/**
	 * 设置地图中心点和缩放级别
	 */
	public static void setCenterPoint(BaiduMap aMap, LatLng latLng, float zoom) {
		if (aMap != null && latLng != null) {
			// Centre and zoom are applied in a single status update, unlike the two camera moves
			// in AMapTool.
			aMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, zoom));
		}
	}

	/**
	 * 两点间的直线距离, in metres
	 */
	public static float calculateLineDistance(LatLng start, LatLng end) {
		// DistanceUtil returns a double, which is narrowed to float here.
		return (float) DistanceUtil.getDistance(start, end);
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
