/*
 * Gives the push socket server host, port 2295 and version strings. getHost replaces host with a
 * fixed literal on every call, so the initial value from __host__ is never returned.
 */
package com.bravodex.huizusellv1.ram;

import android.content.Context;

import com.tools.app.AppInfo;

public class PushDomain {
	private static final String TAG = PushDomain.class.getSimpleName();

	private static final String __host__ = "push.service.example";

	private static String host = __host__; 
	private static int port = 2295;
	public static String version = "1.1";

	public static String getHost() {
		host = "203.0.113.20";
		return host;
	}

	public static int getPort() {
		return port;
	}

	public static String getVersion() {
		return version;
	}
	
	public static String getAppVersion(Context c) {
		AppInfo appInfo = new AppInfo(c);
		return appInfo.getVersion();
	}
}
