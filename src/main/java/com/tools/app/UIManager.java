/*
 * Process-wide registry of open activities. AbsUI2 adds itself on create and removes itself on
 * destroy, and finishAll ends every registered activity, optionally sparing one class.
 */
package com.tools.app;

import android.app.Activity;

import com.tools.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理: 记录打开着的界面
 */
public class UIManager {
	private static final String TAG = UIManager.class.getSimpleName();
	private static UIManager instance = null;
	private final List<Activity> list = new ArrayList<Activity>();

	private UIManager() {
	}

	public static synchronized UIManager getInstance() {
		if (instance == null) {
			instance = new UIManager();
		}
		return instance;
	}

	public synchronized void add(Activity ui) {
		// Null and duplicate activities are ignored, so each activity appears only once.
		if (ui != null && !list.contains(ui)) {
			list.add(ui);
		}
	}

	public synchronized void remove(Activity ui) {
		list.remove(ui);
	}

	/**
	 * 结束所有界面
	 */
	public void finishAll() {
		finishAll(null);
	}

	/**
	 * 结束所有界面, 类为cls的界面除外
	 */
	public void finishAll(Class<?> cls) {
		List<Activity> uis;
		synchronized (this) {
			// The loop runs over a copy, because remove() changes the list while it is being
			// walked.
			uis = new ArrayList<Activity>(list);
		}
		for (Activity ui : uis) {
			// Only an exact class match is spared; subclasses of cls are still finished.
			if (cls != null && ui.getClass() == cls) {
				continue;
			}
			Log.d(TAG, "finish " + ui.getClass().getSimpleName());
			ui.finish();
			remove(ui);
		}
	}
}
