// Stand-in for com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener of the Baidu search SDK:
// the callbacks of a geocoder.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
