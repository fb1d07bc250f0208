/*
 * Watches one named Android setting and passes its new string value to a listener. registerSystem
 * creates one ContentObserver and registers it on both the System and the Secure URI for that
 * name. unregisterSystem removes the observer stored by the latest registerSystem call.
 */
package com.tools.sqlite;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tools.util.Log;

/**
 * 监听系统设置的变化
 */
public class SQLiteObserver {
	private static final String TAG = SQLiteObserver.class.getSimpleName();
	private Context context = null;
	private ContentObserver observer = null;

	public interface IObserverListener {
		/**
		 * @param value 设置的新值
		 */
		void onChange(Object value);
	}

	public SQLiteObserver(Context context) {
		this.context = context;
	}

	/**
	 * 监听名为name的系统设置(System或Secure), 变化时把新值交给listener
	 */
	public void registerSystem(final String name, final IObserverListener listener) {
		// The handler uses the main looper, so both onChange and the listener run on the main
		// thread.
		observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange) {
				// Secure is read first and System only when Secure has no value; the listener
				// receives null when neither holds one.
				String value = Settings.Secure.getString(context.getContentResolver(), name);
				if (value == null) {
					value = Settings.System.getString(context.getContentResolver(), name);
				}
				Log.d(TAG, "onChange():" + name + "=" + value);
				listener.onChange(value);
			}
		};
		context.getContentResolver().registerContentObserver(Settings.System.getUriFor(name), false, observer);
		context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(name), false, observer);
	}

	/**
	 * 停止registerSystem的监听
	 */
	public void unregisterSystem() {
		context.getContentResolver().unregisterContentObserver(observer);
	}
}
