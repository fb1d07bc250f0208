// Stand-in for com.amap.api.services.geocoder.RegeocodeAddress of the AMap search SDK. Without the
// AMap service there are no place names: the address text is made from the point itself, e.g.
// "北纬22.544481,东经114.130802". It is the formatted address and the street; the other parts are
// empty strings, so the parts joined give the same text.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class RegeocodeAddress {

	private final String formatAddress;
	private final StreetNumber streetNumber;

	RegeocodeAddress(LatLonPoint point) {
		double lat = point.getLatitude();
		double lng = point.getLongitude();
		formatAddress = String.format(Locale.US, "%s%.6f,%s%.6f", lat < 0 ? "南纬" : "北纬", Math.abs(lat),
				lng < 0 ? "西经" : "东经", Math.abs(lng));
		streetNumber = new StreetNumber(formatAddress);
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getProvince() {
		return "";
	}

	public String getCity() {
		return "";
	}

	public String getDistrict() {
		return "";
	}

	public String getNeighborhood() {
		return "";
	}

	public String getTownship() {
		return "";
	}

	public StreetNumber getStreetNumber() {
		return streetNumber;
	}

	public String getBuilding() {
		return "";
	}
}
