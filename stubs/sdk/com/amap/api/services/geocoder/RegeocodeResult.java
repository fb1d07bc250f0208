// Stand-in for com.amap.api.services.geocoder.RegeocodeResult of the AMap search SDK: the address
// found for a query.
package com.amap.api.services.geocoder;

public class RegeocodeResult {

	private final RegeocodeAddress address;

	RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
