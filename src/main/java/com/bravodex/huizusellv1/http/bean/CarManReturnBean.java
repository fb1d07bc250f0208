/*
 * Holds one user's id, name and integer status, each behind a plain getter and setter.
 */
package com.bravodex.huizusellv1.http.bean;

//车辆管理中--车辆下的司机
public class CarManReturnBean {
	private int UserID;
	private String EmpName;
	/**
	 * An int here, unlike the String UserStatus in CarMansBean.
	 */
	private int UserStatus;
	
	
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
	public int getUserStatus() {
		return UserStatus;
	}
	public void setUserStatus(int userStatus) {
		UserStatus = userStatus;
	}
	
	
}
