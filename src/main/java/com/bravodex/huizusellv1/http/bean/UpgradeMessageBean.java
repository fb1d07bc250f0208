package com.bravodex.huizusellv1.http.bean;

/**
 * 检查版本的返回
 */
public class UpgradeMessageBean {

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * 版本信息
	 */
	public static class Data {

		private String Version;
		private String AppPath;
		private String VersionRemark;

		public String getVersion() {
			return Version;
		}

		public String getAppPath() {
			return AppPath;
		}

		public String getVersionRemark() {
			return VersionRemark;
		}
	}
}
