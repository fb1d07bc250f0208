/*
 * Holds six int inputs: company, store and vehicle type ids, rental type, rental way and a
 * backup-vehicle flag, each with a plain getter and setter.
 */
package com.bravodex.huizusellv1.http.bean;

public class CarRequestBean {
	private int CompanyId;
	private int SLStoreId;
	
	private int DAVehicleTypeID;
	/**
	 * Rental type and way are raw ints; no allowed values are defined or checked here.
	 */
	private int RentalType;
	private int RentalWay;
	/**
	 * An int flag rather than a boolean, defaulting to 0.
	 */
	private int IsBackupVehicle;
	
	
	public int getCompanyId() {
		return CompanyId;
	}
	public void setCompanyId(int companyId) {
		CompanyId = companyId;
	}
	public int getSLStoreId() {
		return SLStoreId;
	}
	public void setSLStoreId(int sLStoreId) {
		SLStoreId = sLStoreId;
	}
	public int getDAVehicleTypeID() {
		return DAVehicleTypeID;
	}
	public void setDAVehicleTypeID(int dAVehicleTypeID) {
		DAVehicleTypeID = dAVehicleTypeID;
	}
	public int getRentalType() {
		return RentalType;
	}
	public void setRentalType(int rentalType) {
		RentalType = rentalType;
	}
	public int getRentalWay() {
		return RentalWay;
	}
	public void setRentalWay(int rentalWay) {
		RentalWay = rentalWay;
	}
	public int getIsBackupVehicle() {
		return IsBackupVehicle;
	}
	public void setIsBackupVehicle(int isBackupVehicle) {
		IsBackupVehicle = isBackupVehicle;
	}
	
	
}
