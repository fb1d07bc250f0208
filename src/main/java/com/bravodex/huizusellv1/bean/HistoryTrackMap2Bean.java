/*
 * Carries six strings (a car id, start and end times, an interval, a speed adjustment and a plate
 * number) and flattens them into a Parcel so they can be passed between components.
 */
package com.bravodex.huizusellv1.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryTrackMap2Bean implements Parcelable {
String  CarID;
String  btime;
String  etime;
String  interval;
String  speedAdjust;
String  plateNumber;
public String getCarID() {
	return CarID;
}
public void setCarID(String carID) {
	CarID = carID;
}
/**
 * The start time is stored in btime and the end time in etime, which are the names the Parcel code
 * uses.
 */
public String getStartTime() {
	return btime;
}
public void setStartTime(String startTime) {
	this.btime = startTime;
}
public String getEndTime() {
	return etime;
}
public void setEndTime(String endTime) {
	this.etime = endTime;
}
public String getInterval() {
	return interval;
}
public void setInterval(String interval) {
	this.interval = interval;
}
public String getSpeedAdjust() {
	return speedAdjust;
}
public void setSpeedAdjust(String speedAdjust) {
	this.speedAdjust = speedAdjust;
}
public String getPlateNumber() {
	return plateNumber;
}
public void setPlateNumber(String plateNumber) {
	this.plateNumber = plateNumber;
}

@Override
public int describeContents() {
	
	return 0;
}
@Override
public void writeToParcel(Parcel dest, int flags) {
    // Fields are written in a fixed order that createFromParcel must read back exactly; reordering
    // or adding a field on one side only shifts every later value.
    dest.writeString(CarID);
    dest.writeString(btime);
    dest.writeString(etime);
    dest.writeString(interval);
    dest.writeString(speedAdjust);
    dest.writeString(plateNumber);
}

//实例化静态内部对象CREATOR实现接口Parcelable.Creator
public static final Parcelable.Creator<HistoryTrackMap2Bean> CREATOR
= new Parcelable.Creator<HistoryTrackMap2Bean>() {
    public HistoryTrackMap2Bean createFromParcel(Parcel in) {
        // The creator uses the implicit no-argument constructor and fills the fields directly,
        // bypassing the setters.
        HistoryTrackMap2Bean historyTrackMap2Bean=new HistoryTrackMap2Bean();
    	historyTrackMap2Bean.CarID = in.readString();
    	historyTrackMap2Bean.btime = in.readString();
    	historyTrackMap2Bean.etime = in.readString();
    	historyTrackMap2Bean.interval = in.readString();
    	historyTrackMap2Bean.speedAdjust = in.readString();
    	historyTrackMap2Bean.plateNumber = in.readString();
        return historyTrackMap2Bean;
    }

    public HistoryTrackMap2Bean[] newArray(int size) {
        return new HistoryTrackMap2Bean[size];
    }
};
}
