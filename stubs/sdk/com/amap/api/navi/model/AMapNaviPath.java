// Stand-in for com.amap.api.navi.model.AMapNaviPath of the AMap navigation SDK: the points of a
// calculated route and its length in metres (haversine, point to point).
package com.amap.api.navi.model;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {

	private final List<NaviLatLng> coordList;

	public AMapNaviPath(List<NaviLatLng> coordList) {
		this.coordList = new ArrayList<NaviLatLng>(coordList);
	}

	public List<NaviLatLng> getCoordList() {
		return new ArrayList<NaviLatLng>(coordList);
	}

	public int getAllLength() {
		float length = 0;
		for (int i = 1; i < coordList.size(); i++) {
			NaviLatLng a = coordList.get(i - 1);
			NaviLatLng b = coordList.get(i);
			length += AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
					new LatLng(b.getLatitude(), b.getLongitude()));
		}
		return Math.round(length);
	}
}
