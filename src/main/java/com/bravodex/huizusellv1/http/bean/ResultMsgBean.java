package com.bravodex.huizusellv1.http.bean;

/**
 * 旧接口(asmx)返回的公共部分: result为success/failure/error;新接口的成功code为VALUE_SUCCESS
 */
public class ResultMsgBean {

	public static final String VALUE_SUCCESS = "0";
	public static final String VALUE_FAILURE = "failure";
	public static final String VALUE_ERROR = "error";

	private String result;
	private String resultInfo;

	public String getResult() {
		return result;
	}

	public String getResultInfo() {
		return resultInfo;
	}
}
