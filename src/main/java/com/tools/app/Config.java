/*
 * Reports whether the app is being driven by a monkey test.
 */
package com.tools.app;

import android.app.ActivityManager;

/**
 * 运行配置
 */
public class Config {

	/**
	 * 是否在monkey测试中运行
	 */
	public static boolean isMonkeyEnabled() {
		return ActivityManager.isUserAMonkey();
	}
}
