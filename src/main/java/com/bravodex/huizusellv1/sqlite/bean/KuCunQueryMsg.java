/*
 * One plate number per row, registered as a table by SQLiteHelper.
 */
package com.bravodex.huizusellv1.sqlite.bean;

/**
 * 库存查询历史记录(本地表)
 */
public class KuCunQueryMsg {

	private String carnumber;

	public String getCarnumber() {
		return carnumber;
	}

	public void setCarnumber(String carnumber) {
		this.carnumber = carnumber;
	}
}
