/*
 * Fixed charset names for URL parameters, server text and local display, all UTF-8, plus a session
 * id that is exposed only through its getter.
 */
package com.bravodex.huizusellv1.ram;

/**
 * HTTP的字符编码和会话
 */
public class HttpRam {

	/** URL参数的编码 */
	private static final String urlcharset = "utf-8";

	/** 服务器返回文本的编码 */
	private static final String textcharset = "utf-8";

	/** 本地显示的编码 */
	private static final String localcharset = "utf-8";

	private static String sessionId = null;

	public static String getUrlcharset() {
		return urlcharset;
	}

	public static String getTextcharset() {
		return textcharset;
	}

	public static String getLocalcharset() {
		return localcharset;
	}

	public static String getSessionId() {
		return sessionId;
	}
}
