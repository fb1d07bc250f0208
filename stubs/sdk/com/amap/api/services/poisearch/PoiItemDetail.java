// Stand-in for com.amap.api.services.poisearch.PoiItemDetail of the AMap search SDK. The app asks for
// no POI details, so no instance is ever made; the type is only named by the listener.
package com.amap.api.services.poisearch;

public class PoiItemDetail {

	private PoiItemDetail() {
	}
}
