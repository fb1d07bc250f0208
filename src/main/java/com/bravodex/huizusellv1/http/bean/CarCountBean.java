/*
 * Holds three ints, an app flag, a company id and an offline time, behind plain accessors.
 */
package com.bravodex.huizusellv1.http.bean;

public class CarCountBean {
	
	private int IsApp;
	private int CompanyId;
	private int offlineTime;
	

	/**
	 * Returns an int despite its is-prefix.
	 */
	public int isIsApp() {
		return IsApp;
	}

	public void setIsApp(int isApp) {
		IsApp = isApp;
	}

	public int getCompanyId() {
		return CompanyId;
	}

	public void setCompanyId(int companyId) {
		CompanyId = companyId;
	}

	public int getOfflineTime() {
		return offlineTime;
	}

	public void setOfflineTime(int offlineTime) {
		this.offlineTime = offlineTime;
	}
	
	
}
