/*
 * Holds query-style inputs: company id, plate text, page index and size, car status, offline time,
 * a row id and an app flag. Accessors only read or assign, with no paging or range checks.
 */
package com.bravodex.huizusellv1.http.bean;

public class CarListparamBean {

	private int CompanyId;
	private String CarNumber;
	/**
	 * Page index and size default to 0 and are not checked here.
	 */
	private int PageIndex;
	private int PageSize;
	private int carStatus;
	private int offlineTime;
	private int DD_ID;
	private int IsApp;
	
	
	/**
	 * Returns an int despite its is-prefix.
	 */
	public int isIsApp() {
		return IsApp;
	}
	public void setIsApp(int isApp) {
		IsApp = isApp;
	}
	public int getDD_ID() {
		return DD_ID;
	}
	public void setDD_ID(int dD_ID) {
		DD_ID = dD_ID;
	}
	public int getCompanyId() {
		return CompanyId;
	}
	public void setCompanyId(int companyId) {
		CompanyId = companyId;
	}
	public int getCarStatus() {
		return carStatus;
	}
	public void setCarStatus(int carStatus) {
		this.carStatus = carStatus;
	}
	public int getOfflineTime() {
		return offlineTime;
	}
	public void setOfflineTime(int offlineTime) {
		this.offlineTime = offlineTime;
	}
	public String getCarNumber() {
		return CarNumber;
	}
	public void setCarNumber(String carNumber) {
		CarNumber = carNumber;
	}
	public int getPageIndex() {
		return PageIndex;
	}
	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}
	public int getPageSize() {
		return PageSize;
	}
	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}
	
	
}
