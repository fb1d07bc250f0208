// Stand-in for com.baidu.mapapi.search.geocode.GeoCodeResult of the Baidu search SDK. The app runs no
// Baidu geocoder, so no instance is ever made; the type is only named by the listener.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	private GeoCodeResult() {
		super(ERRORNO.RESULT_NOT_FOUND);
	}
}
