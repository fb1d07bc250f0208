/*
 * Reads the running application's own package information through PackageManager, currently just
 * its version name.
 */
package com.tools.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppInfo {
	private Context context = null;

	public AppInfo(Context context) {
		this.context = context;
	}

	/**
	 * 版本名, 如1.0.0; 取不到时为null
	 */
	public String getVersion() {
		try {
			// Flags value 0 asks only for the basic package info, which already includes
			// versionName.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
