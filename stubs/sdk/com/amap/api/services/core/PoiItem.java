// Stand-in for com.amap.api.services.core.PoiItem of the AMap search SDK (device-only jar, not on
// Maven Central): a place with its id, point, title and snippet. The further details come from the
// AMap service in the SDK; a stand-in item has none of them (null, distance -1).
package com.amap.api.services.core;

public class PoiItem {

	private final String poiId;
	private final LatLonPoint latLonPoint;
	private final String title;
	private final String snippet;

	public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
		this.poiId = poiId;
		this.latLonPoint = latLonPoint;
		this.title = title;
		this.snippet = snippet;
	}

	public String getPoiId() {
		return poiId;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getAdCode() {
		return null;
	}

	public String getAdName() {
		return null;
	}

	public String getCityCode() {
		return null;
	}

	public String getCityName() {
		return null;
	}

	public String getDirection() {
		return null;
	}

	public int getDistance() {
		return -1;
	}

	public String getEmail() {
		return null;
	}

	public String getPostcode() {
		return null;
	}

	public String getProvinceName() {
		return null;
	}

	public String getTel() {
		return null;
	}

	public String getTypeDes() {
		return null;
	}

	public String getWebsite() {
		return null;
	}

	public LatLonPoint getEnter() {
		return null;
	}
}
