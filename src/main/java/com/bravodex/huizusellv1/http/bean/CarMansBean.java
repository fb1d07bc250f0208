/*
 * Holds one person entry: an int user id and text for name, status, out-status name and driver
 * order, each with a plain getter and setter.
 */
package com.bravodex.huizusellv1.http.bean;

public class CarMansBean {
	
	private int UserID;
	private String EmpName;
	/**
	 * Status is text here rather than an int.
	 */
	private String UserStatus;
	private String OutStatusName;
	/**
	 * Kept as text, so sorting it compares strings, not numbers.
	 */
	private String DriverOrder;
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public String getEmpName() {
		return EmpName;
	}
	public void setEmpName(String empName) {
		EmpName = empName;
	}
	public String getUserStatus() {
		return UserStatus;
	}
	public void setUserStatus(String userStatus) {
		UserStatus = userStatus;
	}
	public String getOutStatusName() {
		return OutStatusName;
	}
	public void setOutStatusName(String outStatusName) {
		OutStatusName = outStatusName;
	}
	public String getDriverOrder() {
		return DriverOrder;
	}
	public void setDriverOrder(String driverOrder) {
		DriverOrder = driverOrder;
	}
	

	
}
