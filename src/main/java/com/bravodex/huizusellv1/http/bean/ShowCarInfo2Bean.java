/*
 * Holds one vehicle's position and state snapshot: type, id, plate, time, speed, coordinates,
 * direction, mileage, alarm, Acc and state. Several accessors use names unlike their fields:
 * getCarID reads CarId, getCate reads CarType, getDir reads Direction, and getStatus reads State.
 */
package com.bravodex.huizusellv1.http.bean;

public class ShowCarInfo2Bean {

    private int CarType;
    private int CarId;
    private String PlateNumber;
    private String Time;
    private int Speed;
    /**
     * Lng and Lat are boxed Doubles, so they stay null until set. Assigning getLng or getLat to a
     * primitive double then throws NullPointerException.
     */
    private Double Lng;
    private Double Lat;
    private int Direction;
    private int Mileage;
    private String Alarm;
    private String Acc;
    private String State;
    
    

	public String getAlarm() {
		return Alarm;
	}

	public void setAlarm(String alarm) {
		Alarm = alarm;
	}

	public String getAcc() {
		return Acc;
	}

	public void setAcc(String acc) {
		Acc = acc;
	}

	/**
	 * The int fields default to 0 when never set, so a CarId of 0 cannot be told apart from an
	 * unset one.
	 */
	public int getCarID() {
		return CarId;
	}

	public void setCarID(int carID) {
		CarId = carID;
	}

	public int getCate() {
		return CarType;
	}

	public void setCate(int cate) {
		CarType = cate;
	}

	public String getPlateNumber() {
		return PlateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		PlateNumber = plateNumber;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public int getSpeed() {
		return Speed;
	}

	public void setSpeed(int speed) {
		Speed = speed;
	}

	public Double getLng() {
		return Lng;
	}

	public void setLng(Double lng) {
		Lng = lng;
	}

	public Double getLat() {
		return Lat;
	}

	public void setLat(Double lat) {
		Lat = lat;
	}

	public int getDir() {
		return Direction;
	}

	public void setDir(int dir) {
		Direction = dir;
	}

	public int getMileage() {
		return Mileage;
	}

	public void setMileage(int mileage) {
		Mileage = mileage;
	}

	public String getStatus() {
		return State;
	}

	public void setStatus(String status) {
		State = status;
	}
    
}
