package com.bravodex.huizusellv1.http.bean;

/**
 * 可改派车辆的一行
 */
public class CarMessageBean {

	private int Id;
	private String CarNumber;
	private String Remark;

	public int getId() {
		return Id;
	}

	public String getCarNumber() {
		return CarNumber;
	}

	public String getRemark() {
		return Remark;
	}

	public void setId(int id) {
		Id = id;
	}

	public void setCarNumber(String carNumber) {
		CarNumber = carNumber;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}
}
