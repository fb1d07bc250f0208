package com.bravodex.huizusellv1.http.bean;

/**
 * 车辆列表的查询参数
 */
public class CarParamBean {

	private int CompanyId;
	private int PageIndex;
	private int PageSize;

	public void setCompanyId(int companyId) {
		CompanyId = companyId;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}
}
