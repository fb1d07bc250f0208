package com.bravodex.huizusellv1.bean;

/**
 * 库存分组:分组名和每页数量
 */
public class KuCunGroupBean {

	/**
	 * 分组名
	 */
	private String itemName;

	/**
	 * 每页数量
	 */
	private int pageSize;

	public KuCunGroupBean(String itemName, int pageSize) {
		this.itemName = itemName;
		this.pageSize = pageSize;
	}

	public String getItemName() {
		return itemName;
	}

}
