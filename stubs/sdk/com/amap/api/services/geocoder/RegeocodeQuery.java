// Stand-in for com.amap.api.services.geocoder.RegeocodeQuery of the AMap search SDK: a point, a search
// radius in metres and the point's coordinate system (GeocodeSearch.AMAP or GPS). The stand-in answers
// from the point alone, so radius and system are taken and not kept.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	private final LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
