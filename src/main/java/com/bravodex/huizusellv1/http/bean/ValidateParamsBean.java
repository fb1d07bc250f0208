/*
 * Gathers what is submitted when a vehicle is checked against an order: order, company and vehicle
 * ids, a validation type, the kilometre reading, the needle position, damage parts, goods ids, an
 * accident record, and who checked the car and when. The two lists and AccidentEntity are object
 * references that stay null until set.
 */
package com.bravodex.huizusellv1.http.bean;

import java.util.List;

/**
 * 验证订单数据
 */
public class ValidateParamsBean {
	/**
	 * 订单ID
	 */
	private String SLOrderId;
	/**
	 * 公司Id
	 */
	private int CompanyId;
	/**
	 * 车辆ID
	 */
	private int DAVehicleId;
	/**
	 * 验证内容类型
	 */
	private int ValidateType;
	/**
	 * 提车或还车公里数
	 */
	private String Kilometres;
	/**
	 * 当前油表指针位置
	 */
	private int NeedlePositiion;
	/**
	 * 车辆损伤部位集合
	 */
	private List<AppHarmPartEntity> listHarm;
	/**
	 * 创建者Id
	 */
	private int CreateUser;
	/**
	 * 车辆检查人Id
	 */
	private int CheckCarUser;
	/**
	 * 车辆检查时间
	 */
	private String CheckCarTime;
	/**
	 * 实际提车/还车时间
	 */
	private String RealCarDate;
	/**
	 * Goods ids as boxed Integers. The type allows null entries, so unboxing an element to int can
	 * throw.
	 */
	private List<Integer> listGoods;
	/**
	 * Accident details attached to this validation; it stays null unless setAccidentEntity is
	 * called.
	 */
	private AccidentBean AccidentEntity;

	public AccidentBean getAccidentEntity() {
		return AccidentEntity;
	}

	public void setAccidentEntity(AccidentBean accidentEntity) {
		AccidentEntity = accidentEntity;
	}



	public int getCompanyId() {
		return CompanyId;
	}

	public void setCompanyId(int companyId) {
		CompanyId = companyId;
	}

	public String getSLOrderId() {
		return SLOrderId;
	}

	public void setSLOrderId(String SLOrderId) {
		this.SLOrderId = SLOrderId;
	}

	public int getDAVehicleId() {
		return DAVehicleId;
	}

	public void setDAVehicleId(int DAVehicleId) {
		this.DAVehicleId = DAVehicleId;
	}

	public int getValidateType() {
		return ValidateType;
	}

	public void setValidateType(int validateType) {
		ValidateType = validateType;
	}

	/**
	 * Kilometres is a string here, unlike the int TakeCarKilometres in OrderReturnBean, so values
	 * must be converted when moving between the two.
	 */
	public String getKilometres() {
		return Kilometres;
	}

	public void setKilometres(String kilometres) {
		Kilometres = kilometres;
	}

	public int getNeedlePositiion() {
		return NeedlePositiion;
	}

	public void setNeedlePositiion(int needlePositiion) {
		NeedlePositiion = needlePositiion;
	}

	public int getCreateUser() {
		return CreateUser;
	}

	public void setCreateUser(int createUser) {
		CreateUser = createUser;
	}

	public int getCheckCarUser() {
		return CheckCarUser;
	}

	public void setCheckCarUser(int checkCarUser) {
		CheckCarUser = checkCarUser;
	}

	public String getCheckCarTime() {
		return CheckCarTime;
	}

	public void setCheckCarTime(String checkCarTime) {
		CheckCarTime = checkCarTime;
	}

	public String getRealCarDate() {
		return RealCarDate;
	}

	public void setRealCarDate(String realCarDate) {
		RealCarDate = realCarDate;
	}


	/**
	 * Both list getters return the stored list itself, so a caller that adds to it changes this
	 * object's contents. They return null if no list was set.
	 */
	public List<Integer> getListGoods() {
		return listGoods;
	}

	public void setListGoods(List<Integer> listGoods) {
		this.listGoods = listGoods;
	}

	public List<AppHarmPartEntity> getListHarm() {
		return listHarm;
	}

	public void setListHarm(List<AppHarmPartEntity> listHarm) {
		this.listHarm = listHarm;
	}
	


}
