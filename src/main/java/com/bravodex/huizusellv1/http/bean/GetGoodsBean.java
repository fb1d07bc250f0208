package com.bravodex.huizusellv1.http.bean;

/**
 * 订单货品流水的查询参数
 */
public class GetGoodsBean {

	private String OrderId;

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
}
