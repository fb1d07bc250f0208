/*
 * Single-field row bean for past searches, registered as a table by SQLiteHelper.
 */
package com.bravodex.huizusellv1.sqlite.bean;

/**
 * 违章查询历史记录(本地表)
 */
public class QueryMsg {

	private String carnumber;

	public String getCarnumber() {
		return carnumber;
	}

	public void setCarnumber(String carnumber) {
		this.carnumber = carnumber;
	}
}
