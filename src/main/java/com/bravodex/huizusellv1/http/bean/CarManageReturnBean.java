/*
 * Holds one managed car (id, brand and type ids and names, store id and name, plate, SIM text and
 * register date) and implements Parcelable. writeToParcel writes four ints then six strings, and
 * CREATOR's createFromParcel reads them back in that exact order into a new bean, so both lists
 * must change together.
 */
package com.bravodex.huizusellv1.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车辆管理数据
 */
public class CarManageReturnBean implements Parcelable{

	
	private int CG_ID;
	private int VehicleBrandId;
	private int VehicleTypeId;
	private int StoreId;
	private String RegisterDate;
	
	/**
	 * Brand and type names travel beside their ids; nothing here keeps the two in step.
	 */
	private String VehicleBrandName;
	private String VehicleTypeName;
	private String CarNumber;
	private String CG_Sim;
	private String StoreName;
	
	

	public int getStoreId() {
		return StoreId;
	}
	public void setStoreId(int storeId) {
		StoreId = storeId;
	}
	public String getStoreName() {
		return StoreName;
	}
	public void setStoreName(String storeName) {
		StoreName = storeName;
	}
	public String getCarNumber() {
		return CarNumber;
	}
	public void setCarNumber(String carNumber) {
		CarNumber = carNumber;
	}
	public String getCG_Sim() {
		return CG_Sim;
	}
	public void setCG_Sim(String cG_Sim) {
		CG_Sim = cG_Sim;
	}
	public int getCG_ID() {
		return CG_ID;
	}
	public void setCG_ID(int cG_ID) {
		CG_ID = cG_ID;
	}
	public String getRegisterDate() {
		return RegisterDate;
	}
	public void setRegisterDate(String registerDate) {
		RegisterDate = registerDate;
	}
	public int getVehicleBrandId() {
		return VehicleBrandId;
	}
	public void setVehicleBrandId(int vehicleBrandId) {
		VehicleBrandId = vehicleBrandId;
	}
	public String getVehicleBrandName() {
		return VehicleBrandName;
	}
	public void setVehicleBrandName(String vehicleBrandName) {
		VehicleBrandName = vehicleBrandName;
	}
	public int getVehicleTypeId() {
		return VehicleTypeId;
	}
	public void setVehicleTypeId(int vehicleTypeId) {
		VehicleTypeId = vehicleTypeId;
	}


	
	public String getVehicleTypeName() {
		return VehicleTypeName;
	}
	public void setVehicleTypeName(String vehicleTypeName) {
		VehicleTypeName = vehicleTypeName;
	}
	
	
	/**
	 * 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the wire format: swapping two writes of the same kind would still read
		// back without error but into the wrong fields.
		dest.writeInt(CG_ID);
		dest.writeInt(VehicleBrandId);
		dest.writeInt(VehicleTypeId);
		dest.writeInt(StoreId);
		// Null strings are allowed, and readString returns them as null.
		dest.writeString(RegisterDate);
		dest.writeString(VehicleBrandName);
		dest.writeString(VehicleTypeName);
		dest.writeString(CarNumber);
		dest.writeString(CG_Sim);
		dest.writeString(StoreName);
			
	}

	
	// 解序列化
		public static final Creator<CarManageReturnBean> CREATOR = new Creator<CarManageReturnBean>() {

			// Only allocates; every slot stays null.
			@Override
			public CarManageReturnBean[] newArray(int size) {
				return new CarManageReturnBean[size];
			}

			@Override
			public CarManageReturnBean createFromParcel(Parcel source) {
				// The Creator is nested in the class, so it fills private fields directly on a
				// default-constructed bean.
				CarManageReturnBean bean = new CarManageReturnBean();	
				bean.CG_ID = source.readInt();
				bean.VehicleBrandId = source.readInt();
				bean.VehicleTypeId = source.readInt();
				bean.StoreId = source.readInt();
				bean.RegisterDate = source.readString();
				bean.VehicleBrandName = source.readString();
				bean.VehicleTypeName = source.readString();
				bean.CarNumber = source.readString();
				bean.CG_Sim = source.readString();
				bean.StoreName = source.readString();
				
				// Each of the ten fields is read once, so no bytes are left over for a following
				// object.
				return bean;
			}
		};
}
