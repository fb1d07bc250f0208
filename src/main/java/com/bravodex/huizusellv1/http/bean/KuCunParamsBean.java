package com.bravodex.huizusellv1.http.bean;

/**
 * 库存查询参数
 */
public class KuCunParamsBean {

	private int CompanyId;
	private String CarStatus;
	private String KeyValue;
	private int PageIndex;
	private int PageSize;

	public int getCompanyId() {
		return CompanyId;
	}

	public void setCompanyId(int companyId) {
		CompanyId = companyId;
	}

	public String getCarStatus() {
		return CarStatus;
	}

	public void setCarStatus(String carStatus) {
		CarStatus = carStatus;
	}

	public String getKeyValue() {
		return KeyValue;
	}

	public void setKeyValue(String keyValue) {
		KeyValue = keyValue;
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
