/*
 * Row bean whose annotations map the class to table OrderQueryMsg and its one field to column
 * carnumber.
 */
package com.bravodex.huizusellv1.sqlite.bean;

import com.tools.sqlite.annotation.Column;
import com.tools.sqlite.annotation.Table;

/**
 * 订单查询的历史记录
 */
@Table(name = "OrderQueryMsg")
public class OrderQueryMsg {

	@Column(name = "carnumber")
	private String carnumber;

	public String getCarnumber() {
		return carnumber;
	}

	public void setCarnumber(String carnumber) {
		this.carnumber = carnumber;
	}
}
