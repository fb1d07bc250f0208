package com.bravodex.huizusellv1.http.bean;

/**
 * 订单详情的查询参数
 */
public class OrderBean {

	private String OrderCode;

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}
}
