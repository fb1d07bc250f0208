package com.bravodex.huizusellv1.http.bean;

/**
 * 按公司查询(门店、司机)的参数
 */
public class GetCarParmaBean {

	private int CompanyID;

	public void setCompanyID(int companyID) {
		CompanyID = companyID;
	}
}
