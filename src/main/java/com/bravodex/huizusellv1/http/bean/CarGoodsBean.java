package com.bravodex.huizusellv1.http.bean;

/**
 * 订单货品流水的一行
 */
public class CarGoodsBean {

	private int GoodsId;
	private String GoodsName;

	public int getGoodsId() {
		return GoodsId;
	}

	public String getGoodsName() {
		return GoodsName;
	}

	public void setGoodsId(int goodsId) {
		GoodsId = goodsId;
	}

	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}
}
