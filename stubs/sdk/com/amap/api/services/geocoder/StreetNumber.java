// Stand-in for com.amap.api.services.geocoder.StreetNumber of the AMap search SDK: the street part of
// a RegeocodeAddress.
package com.amap.api.services.geocoder;

public class StreetNumber {

	private final String street;

	StreetNumber(String street) {
		this.street = street;
	}

	public String getStreet() {
		return street;
	}
}
