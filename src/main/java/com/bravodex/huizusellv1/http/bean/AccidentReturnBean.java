/*
 * Holds one accident record as read back: accident time, address, details, memo, order code,
 * vehicle brand and type, plate, report time and title as text, plus a boolean status. Each
 * accessor only reads or assigns its own field, and every text field stays null until set.
 */
package com.bravodex.huizusellv1.http.bean;

public class AccidentReturnBean {
	private String AccidentTime;           //事故时间
	private String Address;                //事故地址
	private String MsgContent;               //详情
	private String Memo;                   //备注说明
	private String OrderCodeTxt;							//订单号
	private String DAVehicleBrandTxt;						//车辆品牌
	private String DAVehicleTypeTxt;						//车辆型号
	private String CarNumberTxt;						//车牌
	/**
	 * The report time is kept as text; nothing here parses or checks it.
	 */
	private String CreateDate;						//上报时间
	private String Title;	
	/**
	 * A primitive boolean, so it reads false when never set; its getter is isStatus rather than
	 * getStatus.
	 */
	private boolean Status;

	public boolean isStatus() {
		return Status;
	}

	public void setStatus(boolean status) {
		Status = status;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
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

	public String getMsgContent() {
		return MsgContent;
	}

	public void setMsgContent(String msgContent) {
		MsgContent = msgContent;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	public String getOrderCodeTxt() {
		return OrderCodeTxt;
	}

	public void setOrderCodeTxt(String orderCodeTxt) {
		OrderCodeTxt = orderCodeTxt;
	}

	public String getDAVehicleBrandTxt() {
		return DAVehicleBrandTxt;
	}

	public void setDAVehicleBrandTxt(String dAVehicleBrandTxt) {
		DAVehicleBrandTxt = dAVehicleBrandTxt;
	}

	public String getDAVehicleTypeTxt() {
		return DAVehicleTypeTxt;
	}

	public void setDAVehicleTypeTxt(String dAVehicleTypeTxt) {
		DAVehicleTypeTxt = dAVehicleTypeTxt;
	}

	public String getCarNumberTxt() {
		return CarNumberTxt;
	}

	public void setCarNumberTxt(String carNumberTxt) {
		CarNumberTxt = carNumberTxt;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
}
