/*
 * Plain holder for one POI search hit: a latitude, a longitude and a title, with no checks on the
 * values.
 */
package com.tools.bean;

/**
 * poi搜索结果
 */
public class PoiResultBean {

	private double lat;
	private double lng;
	private String title;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
