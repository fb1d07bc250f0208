package com.tools.ram;

/**
 * SD卡上的目录
 */
public class SDRam {
	private static final String imageCacheForNews = "/huizusell/image/news/";
	private static final String upgradePath = "/huizusell/upgrade";
	private static final String apkname = "/GPSCheck.apk";

	public static String getImageCacheForNews() {
		return imageCacheForNews;
	}

	public static String getUpgradePath() {
		return upgradePath;
	}

	public static String getApkname() {
		return apkname;
	}
}
