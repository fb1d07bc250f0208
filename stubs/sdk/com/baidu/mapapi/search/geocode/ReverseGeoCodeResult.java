// Stand-in for com.baidu.mapapi.search.geocode.ReverseGeoCodeResult of the Baidu search SDK: the
// address found for a point. The app runs no Baidu geocoder, so nothing in it makes one.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	private final LatLng location;
	private final String address;

	public ReverseGeoCodeResult(LatLng location, String address) {
		super(ERRORNO.NO_ERROR);
		this.location = location;
		this.address = address;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}
}
