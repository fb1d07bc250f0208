package com.bravodex.huizusellv1.http.bean;

/**
 * 验车人列表的查询参数
 */
public class CompanyManParamBean {

	private int CompanyId;

	public void setCompanyId(int companyId) {
		CompanyId = companyId;
	}
}
