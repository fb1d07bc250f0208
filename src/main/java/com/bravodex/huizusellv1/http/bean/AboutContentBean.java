package com.bravodex.huizusellv1.http.bean;

/**
 * 关于(Articles/GetInfo)的返回
 */
public class AboutContentBean {

	private String code;
	private Data data;

	public String getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	/**
	 * 文章
	 */
	public static class Data {

		private String Content;

		public String getContent() {
			return Content;
		}
	}
}
