/*
 * Supplies the base address HTTPURL builds on, plus platform and version strings; getUrl() joins
 * protocol, host and "/api".
 */
package com.bravodex.huizusellv1.ram;

import android.content.Context;

import com.tools.app.AppInfo;

public class HttpDomain {
	private static final String TAG = HttpDomain.class.getSimpleName();

	private static String protocol = "http://";

	private static String host = "webapi.company.example";

	private static int port = 80;

	private static String platform = "";
	public static String version = "1.1";

	public static String getProtocol() {
		return protocol;
	}

	public static String getHost() {
		// The literal is assigned on every call, so the value read is always this one.
		host = "webapi.company.example";
		return host;
	}

	public static int getPort() {
		// Likewise port becomes 40050 on every call, replacing the initial 80.
		port = 40050;
		return port;
	}

	public static String getUrl() {
		return getProtocol() + getHost() + "/api";
	}




	public static String getPlatform() {
		return platform;
	}

	public static void setPlatform(String p) {
		HttpDomain.platform = p;
	}

	public static String getVersion() {
		return version;
	}

	public static String getAppVersion(Context c) {
		AppInfo appInfo = new AppInfo(c);
		return appInfo.getVersion();
	}
}
