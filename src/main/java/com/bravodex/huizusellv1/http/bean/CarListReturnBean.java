/*
 * Holds one car's status row (ids, mileage, direction, state, text fields, speed, position,
 * voltage and battery level) and implements Parcelable so the row can be passed through an Android
 * Parcel. writeToParcel writes all 23 fields in a fixed order and CREATOR's createFromParcel reads
 * them back in that same order into a new bean, so the two lists form one format that must always
 * change together. Accessors only read or assign their field.
 */
package com.bravodex.huizusellv1.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CarListReturnBean implements Parcelable{
	private int DD_ID;					//Id
	private int IsSXWY ;				//是否闪修无忧
	private int DD_CarID;				//车辆Id
	private int DD_Mileage;				//总里程，保留一位小数
	private int DD_Direction;			//方向角
	private int carType;				//车状态颜色（行驶1、空闲2、离线3、停车4）紧急5
	
	private String VehicleTypeTxt;		//车型
	private String CarNumber;			//车牌号
	private String statusText;			//状态名称
	private String DD_Time;				//数据产生时间
	private String AccText;				//ACC状态（开，关，未知）
	private String Address;				//详细地址
	private String AlarmText;			//报警类型描述(连续)
	/**
	 * Held and parcelled as a String, not an int, so the reader must use readString for it too.
	 */
	private String IsLocate;		//是否定位:1是,0否
	private String direction; 			//方向（数值+中文）
	private String statusColor;			//状态颜色
	private String CarTypeName;			//车辆型号
	private int DD_Speed;				//当前速度
	
	private int DD_DayMil;				//日里程，保留一位小数
	/**
	 * Boxed Double: null for a car with no position, and parcelled as such by writeValue.
	 */
	private Double DD_Longitude;		//经度
	private Double DD_Latitude;			//纬度
	/**
	 * A primitive double, so unlike the boxed coordinates it cannot hold null and reads 0.0 when
	 * unset.
	 */
	private double DD_Voltage; //供电电压
	private int DD_DumpEnergy; //剩余电量 百分比

	
	
	public String getCarTypeName() {
		return CarTypeName;
	}
	public void setCarTypeName(String carTypeName) {
		CarTypeName = carTypeName;
	}
	public int getIsSXWY() {
		return IsSXWY;
	}
	public void setIsSXWY(int isSXWY) {
		IsSXWY = isSXWY;
	}
	public double getDD_Voltage() {
		return DD_Voltage;
	}
	public void setDD_Voltage(double dD_Voltage) {
		DD_Voltage = dD_Voltage;
	}
	public int getDD_DumpEnergy() {
		return DD_DumpEnergy;
	}
	public void setDD_DumpEnergy(int dD_DumpEnergy) {
		DD_DumpEnergy = dD_DumpEnergy;
	}
	public String getStatusColor() {
		return statusColor;
	}
	public void setStatusColor(String statusColor) {
		this.statusColor = statusColor;
	}
	public int getDD_ID() {
		return DD_ID;
	}
	public void setDD_ID(int dD_ID) {
		DD_ID = dD_ID;
	}
	public int getDD_CarID() {
		return DD_CarID;
	}
	public void setDD_CarID(int dD_CarID) {
		DD_CarID = dD_CarID;
	}
	public String getVehicleTypeTxt() {
		return VehicleTypeTxt;
	}
	public void setVehicleTypeTxt(String VehicleTypeTxt) {
		this.VehicleTypeTxt = VehicleTypeTxt;
	}
	public String getCarNumber() {
		return CarNumber;
	}
	public void setCarNumber(String carNumber) {
		CarNumber = carNumber;
	}
	public String getStatusText() {
		return statusText;
	}
	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}
	public String getDD_Time() {
		return DD_Time;
	}
	public void setDD_Time(String dD_Time) {
		DD_Time = dD_Time;
	}
	public String getAccText() {
		return AccText;
	}
	public void setAccText(String accText) {
		AccText = accText;
	}
	public int getDD_Speed() {
		return DD_Speed;
	}
	public void setDD_Speed(int dD_Speed) {
		DD_Speed = dD_Speed;
	}
	public int getDD_DayMil() {
		return DD_DayMil;
	}
	public void setDD_DayMil(int dD_DayMil) {
		DD_DayMil = dD_DayMil;
	}
	public int getDD_Mileage() {
		return DD_Mileage;
	}
	public void setDD_Mileage(int dD_Mileage) {
		DD_Mileage = dD_Mileage;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getAlarmText() {
		return AlarmText;
	}
	public void setAlarmText(String alarmText) {
		AlarmText = alarmText;
	}
	/**
	 * Returns the String flag itself, not a boolean, despite the is-prefix.
	 */
	public String isIsLocate() {
		return IsLocate;
	}
	public void setIsLocate(String isLocate) {
		IsLocate = isLocate;
	}
	
	public Double getDD_Longitude() {
		return DD_Longitude;
	}
	public void setDD_Longitude(Double dD_Longitude) {
		DD_Longitude = dD_Longitude;
	}
	public Double getDD_Latitude() {
		return DD_Latitude;
	}
	public void setDD_Latitude(Double dD_Latitude) {
		DD_Latitude = dD_Latitude;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public int getDD_Direction() {
		return DD_Direction;
	}
	public void setDD_Direction(int dD_Direction) {
		DD_Direction = dD_Direction;
	}
	public int getCarType() {
		return carType;
	}
	public void setCarType(int carType) {
		this.carType = carType;
	}

	


	/**
	 * 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The six ints go first; each later write must keep its place, since the reader pulls
		// values by position and has no field names to match.
		dest.writeInt(DD_ID);
		dest.writeInt(IsSXWY);
		dest.writeInt(DD_CarID);
		dest.writeInt(DD_Mileage);
		dest.writeInt(DD_Direction);
		dest.writeInt(carType);
		// writeString accepts null, and readString gives null back, so unset text fields survive
		// the round trip.
		dest.writeString(VehicleTypeTxt);
		dest.writeString(CarNumber);
		dest.writeString(statusText);
		dest.writeString(DD_Time);
		dest.writeString(AccText);
		dest.writeString(Address);
		dest.writeString(AlarmText);
		dest.writeString(IsLocate);
		dest.writeString(direction);
		dest.writeString(statusColor);
		dest.writeString(CarTypeName);
		dest.writeInt(DD_Speed);
		dest.writeInt(DD_DayMil);
		// writeValue tags the value's type, so a null coordinate is written as null; writeDouble
		// would unbox it and throw on null.
		dest.writeValue(DD_Longitude);
		dest.writeValue(DD_Latitude);
		dest.writeDouble(DD_Voltage);
		dest.writeInt(DD_DumpEnergy);
	}
	// 解序列化
		public static final Creator<CarListReturnBean> CREATOR = new Creator<CarListReturnBean>() {

			// Called by the framework to size arrays of this type; it only allocates, leaving
			// every slot null.
			@Override
			public CarListReturnBean[] newArray(int size) {
				return new CarListReturnBean[size];
			}

			// Reads in exactly the write order: six ints, eleven strings, two ints, two values, one
			// double, one int.
			@Override
			public CarListReturnBean createFromParcel(Parcel source) {
				// The anonymous Creator sits inside the class, so it can set the private fields
				// directly on a bean from the default constructor.
				CarListReturnBean bean = new CarListReturnBean();
				bean.DD_ID = source.readInt();
				bean.IsSXWY = source.readInt();
				bean.DD_CarID = source.readInt();
				bean.DD_Mileage = source.readInt();
				bean.DD_Direction = source.readInt();
				bean.carType = source.readInt();
				bean.VehicleTypeTxt = source.readString();
				bean.CarNumber = source.readString();
				bean.statusText = source.readString();
				bean.DD_Time = source.readString();
				bean.AccText = source.readString();
				bean.Address = source.readString();
				bean.AlarmText = source.readString();
				bean.IsLocate = source.readString();
				bean.direction = source.readString();
				bean.statusColor = source.readString();
				bean.CarTypeName = source.readString();
				bean.DD_Speed = source.readInt();
				bean.DD_DayMil = source.readInt();
				// readValue with a null class loader is enough for a Double; the cast yields null
				// when null was written.
				bean.DD_Longitude = (Double) source.readValue(null);
				bean.DD_Latitude = (Double) source.readValue(null);
				// Voltage and battery level come last, after the two tagged values, matching the
				// final two writes.
				bean.DD_Voltage = source.readDouble();
				bean.DD_DumpEnergy = source.readInt();

				
				// A field missing from the read list would stay at its default, so any new field
				// needs a write and a read at the same position.
				return bean;
			}
		};
	}
