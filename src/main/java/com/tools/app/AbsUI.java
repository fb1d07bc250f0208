/*
 * Base activity with static helpers that start or finish activities. All start variants funnel
 * into one private method, which sets the target class and the flags.
 */
package com.tools.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * 界面基类, 带界面跳转的工具方法
 */
public abstract class AbsUI extends FragmentActivity {

	public static void startUI(Context context, Class<?> cls) {
		startUI(context, cls, null);
	}

	public static void startUI(Context context, Class<?> cls, Intent intent) {
		startUI(context, cls, intent, 0);
	}

	public static void startClearTopUI(Context context, Class<?> cls) {
		startClearTopUI(context, cls, null);
	}

	public static void startClearTopUI(Context context, Class<?> cls, Intent intent) {
		// CLEAR_TOP finishes the activities above an existing instance of cls instead of stacking
		// a new one on top.
		startUI(context, cls, intent, Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	public static void startClearTaskUI(Context context, Class<?> cls) {
		startUI(context, cls, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	}

	private static void startUI(Context context, Class<?> cls, Intent intent, int flags) {
		Intent i = (intent == null) ? new Intent() : intent;
		i.setClass(context, cls);
		// Starting an activity from a non-activity context, such as the application, requires
		// NEW_TASK, so the flag is added here.
		if (!(context instanceof Activity)) {
			flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
		}
		i.addFlags(flags);
		context.startActivity(i);
	}

	public static void stopUI(FragmentActivity ui) {
		if (ui != null) {
			ui.finish();
		}
	}
}
