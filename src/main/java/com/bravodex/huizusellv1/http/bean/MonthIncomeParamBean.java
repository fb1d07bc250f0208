package com.bravodex.huizusellv1.http.bean;

/**
 * 月收益查询参数
 */
public class MonthIncomeParamBean {

	private int CompanyId;
	private int StoreId;
	private int Year;
	private int Month;

	public int getCompanyId() {
		return CompanyId;
	}

	public void setCompanyId(int companyId) {
		CompanyId = companyId;
	}

	public int getStoreId() {
		return StoreId;
	}

	public void setStoreId(int storeId) {
		StoreId = storeId;
	}

	public int getYear() {
		return Year;
	}

	public void setYear(int year) {
		Year = year;
	}

	public int getMonth() {
		return Month;
	}

	public void setMonth(int month) {
		Month = month;
	}
}
