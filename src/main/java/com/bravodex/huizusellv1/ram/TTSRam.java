/*
 * Fixed names for the speech resource read from assets and the file it is copied to, plus one
 * playback parameter. Because the input and output names are equal, the copy keeps the same file
 * name.
 */
package com.bravodex.huizusellv1.ram;

/**
 * 导航语音的资源和播放参数
 */
public class TTSRam {

	/** assets中的语音资源 */
	private static final String resInName = "Resource.irf";

	/** 语音资源复制到的文件名 */
	private static final String resOutName = "Resource.irf";

	/** 播放参数 */
	private static final int play2Parame = 0;

	public static String getResInName() {
		return resInName;
	}

	public static String getResOutName() {
		return resOutName;
	}

	public static int getPlay2Parame() {
		return play2Parame;
	}
}
