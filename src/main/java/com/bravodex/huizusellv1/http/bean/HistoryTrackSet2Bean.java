/*
 * Holds one vehicle state sample and flattens it into an Android Parcel. writeToParcel writes
 * twelve fields in a set order, and CREATOR.createFromParcel reads them back in exactly that
 * order, so the two lists must change together. Several accessors use names that differ from their
 * fields.
 */
package com.bravodex.huizusellv1.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 轨迹回放返回参数
 */
public class HistoryTrackSet2Bean implements Parcelable {
    private int CarId; // 车辆ID
    private int CarType; // 车辆类型
    private String PlateNumber; // 车牌号
    private String Time; // 时间
    private int Speed; // 速度
    private double Lng; // 经度
    private double Lat; // 纬度
    private int Direction; // 方向
    private int Mileage; // 里程
    private String Acc; // ACC状态
    private String Alarm; // 紧急报警
    private String State; // 车辆状态

    /**
     * getCarID and setCarID read and write the CarId field. The capital D appears only in the
     * accessor names.
     */
    public int getCarID() {
        return CarId;
    }

    public void setCarID(int carID) {
        CarId = carID;
    }

    /**
     * getCate and setCate map to CarType, so a search for a CarType accessor will find none.
     */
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

    /**
     * getDir and setDir map to the Direction field.
     */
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

    public String getAcc() {
        return Acc;
    }

    public void setAcc(String acc) {
        Acc = acc;
    }

    public String getAlarm() {
        return Alarm;
    }

    public void setAlarm(String alarm) {
        Alarm = alarm;
    }

    /**
     * getStatus and setStatus map to the State field.
     */
    public String getStatus() {
        return State;
    }

    public void setStatus(String status) {
        State = status;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is: two ints, two strings, one int, two doubles, two ints, three strings.
        // Parcel values carry no field names, so the reader must follow this order exactly or
        // every later field is read wrongly.
        dest.writeInt(CarId);
        dest.writeInt(CarType);
        dest.writeString(PlateNumber);
        dest.writeString(Time);
        dest.writeInt(Speed);
        dest.writeDouble(Lng);
        dest.writeDouble(Lat);
        dest.writeInt(Direction);
        dest.writeInt(Mileage);
        dest.writeString(Acc);
        dest.writeString(Alarm);
        dest.writeString(State);
    }

    public static final Creator<HistoryTrackSet2Bean> CREATOR = new Creator<HistoryTrackSet2Bean>() {

        @Override
        public HistoryTrackSet2Bean createFromParcel(Parcel in) {
            // Strings written as null come back as null, and numbers come back exactly as written.
            HistoryTrackSet2Bean mySet = new HistoryTrackSet2Bean();
            mySet.CarId = in.readInt();
            mySet.CarType = in.readInt();
            mySet.PlateNumber = in.readString();
            mySet.Time = in.readString();
            mySet.Speed = in.readInt();
            mySet.Lng = in.readDouble();
            mySet.Lat = in.readDouble();
            mySet.Direction = in.readInt();
            mySet.Mileage = in.readInt();
            mySet.Acc = in.readString();
            mySet.Alarm = in.readString();
            mySet.State = in.readString();
            return mySet;

        }

        @Override
        public HistoryTrackSet2Bean[] newArray(int size) {
            return new HistoryTrackSet2Bean[size];
        }

    };

}
