/*
 * Plain holder for six values: three doubles, two ints and a String Tim. Setters store values
 * unchecked and getters return them. Numbers default to 0 and Tim to null when never set.
 */
package com.bravodex.huizusellv1.http.bean;

public class HistoryPathReturnBean {
	private double Spd;
	private String Tim;
	private int Dire;
	private int Id;
	private double Lng;
	private double Lat;

	public double getSpd() {
		return Spd;
	}

	public void setSpd(double spd) {
		Spd = spd;
	}

	public String getTim() {
		return Tim;
	}

	public void setTim(String tim) {
		Tim = tim;
	}

	public int getDire() {
		return Dire;
	}

	public void setDire(int dire) {
		Dire = dire;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public double getLng() {
		return Lng;
	}

	public void setLng(double lng) {
		Lng = lng;
	}

	public double getLat() {
		return Lat;
	}

	public void setLat(double lat) {
		Lat = lat;
	}
}
