package com.tools.content.pm;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionTool {

	private static final String TAG = PermissionTool.class.getSimpleName();

	/**
	 * 没有permission权限时抛出SecurityException。
	 */
	public static void checkThrow(Context context, String permission) {
		if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("Permission denied: " + permission);
		}
	}
}
