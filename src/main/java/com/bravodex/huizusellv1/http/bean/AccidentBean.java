/*
 * Carries one vehicle accident report: time, place, plate, description and title as text, an
 * estimated loss, and company, creator, store, vehicle and order ids. Every method is a getter or
 * setter that only reads or assigns its own field, with no checks.
 */
package com.bravodex.huizusellv1.http.bean;

/**
 * 车辆事故
 */
public class AccidentBean {

	private String AccidentTime;           //事故时间
	private String Address;                //事故地点
	private String CarNumberTxt;            //车   牌
	private String MsgContent;       //详情
	private int ComPanyID;          //公司ID
	private int CreateUser;				//创建人
	/**
	 * An int, so any fractional estimate cannot be stored.
	 */
	private int EstimateCost;        //预估损失
	private String Title;
	private int DAVehicleId;
	
	public String getSLOrderId() {
		return SLOrderId;
	}

	public void setSLOrderId(String sLOrderId) {
		SLOrderId = sLOrderId;
	}

	/**
	 * Declared below its accessors, which Java allows; like the other String fields it is null
	 * until set.
	 */
	private String SLOrderId;
	

	public int getDAVehicleId() {
		return DAVehicleId;
	}

	public void setDAVehicleId(int dAVehicleId) {
		DAVehicleId = dAVehicleId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	/**
	 * Every int id here starts at 0 when unset, so an unset id looks the same as an id of 0.
	 */
	private int SLStoreId;

	public int getSLStoreId() {
		return SLStoreId;
	}

	public void setSLStoreId(int sLStoreId) {
		SLStoreId = sLStoreId;
	}

	public String getAccidentTime() {
		return AccidentTime;
	}

	public void setAccidentTime(String accidentTime) {
		AccidentTime = accidentTime;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getCarNumberTxt() {
		return CarNumberTxt;
	}

	public void setCarNumberTxt(String carNumberTxt) {
		CarNumberTxt = carNumberTxt;
	}

	public String getMsgContent() {
		return MsgContent;
	}

	public void setMsgContent(String msgContent) {
		MsgContent = msgContent;
	}

	public int getComPanyID() {
		return ComPanyID;
	}

	public void setComPanyID(int comPanyID) {
		ComPanyID = comPanyID;
	}

	public int getCreateUser() {
		return CreateUser;
	}

	public void setCreateUser(int createUser) {
		CreateUser = createUser;
	}

	public int getEstimateCost() {
		return EstimateCost;
	}

	public void setEstimateCost(int estimateCost) {
		EstimateCost = estimateCost;
	}


	
	
	
}
