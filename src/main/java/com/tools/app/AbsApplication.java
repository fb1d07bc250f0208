/*
 * Base application class that keeps the application context in a static field and offers static
 * hooks for launch, quit and exit. Launch reopens the shared SQLite database, and exit finishes
 * every activity registered with UIManager.
 */
package com.tools.app;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.tools.sqlite.SQLiteSingle;
import com.tools.util.Log;

/**
 * 应用基类
 */
public abstract class AbsApplication extends Application {
	private static final String TAG = AbsApplication.class.getSimpleName();
	protected static Context context = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// This is the application context, not an activity, so it stays valid for the whole
		// process.
		context = getApplicationContext();
	}

	/**
	 * 应用启动(首个界面): 退出时关闭的数据库在进程仍在时重新打开
	 */
	public static void onLaunched(FragmentActivity ui) {
		Log.d(TAG, "onLaunched():" + (ui == null ? "null" : ui.getClass().getSimpleName()));
		SQLiteSingle.getInstance().open();
	}

	/**
	 * 应用退出前
	 */
	public static void onQuit(FragmentActivity ui) {
		Log.d(TAG, "onQuit():" + (ui == null ? "null" : ui.getClass().getSimpleName()));
	}

	/**
	 * 退出: 结束所有界面
	 */
	public static void exit() {
		Log.d(TAG, "exit()");
		UIManager.getInstance().finishAll();
	}
}
