// Stand-in for com.amap.api.services.geocoder.GeocodeResult of the AMap search SDK. The app runs no
// forward geocoding, so no instance is ever made; the type is only named by the listener.
package com.amap.api.services.geocoder;

public class GeocodeResult {

	private GeocodeResult() {
	}
}
