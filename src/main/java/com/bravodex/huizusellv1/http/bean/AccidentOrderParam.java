package com.bravodex.huizusellv1.http.bean;

/**
 * 事故列表的查询参数
 */
public class AccidentOrderParam {

	private int CompanyId;
	private String KeyValue;
	private int PageIndex;
	private int PageSize;

	public void setCompanyId(int companyId) {
		CompanyId = companyId;
	}

	public void setKeyValue(String keyValue) {
		KeyValue = keyValue;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}
}
