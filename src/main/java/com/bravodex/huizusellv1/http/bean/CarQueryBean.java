package com.bravodex.huizusellv1.http.bean;

/**
 * 按车牌号查询车辆的参数
 */
public class CarQueryBean {

	private int CompanyId;
	private String CarNumber;

	public void setCompanyId(int companyId) {
		CompanyId = companyId;
	}

	public void setCarNumber(String carNumber) {
		CarNumber = carNumber;
	}
}
