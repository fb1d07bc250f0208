/*
 * Wraps a single JsonModel string that callers set and read as one value.
 */
package com.bravodex.huizusellv1.http.bean;

public class Register1Bean {
	String JsonModel;

	public String getJsonModel() {
		return JsonModel;
	}

	public void setJsonModel(String jsonModel) {
		JsonModel = jsonModel;
	}
	

}
