package com.bravodex.huizusellv1;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tools.sqlite.SQLiteSingle;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the host does for the app under Robolectric: the web API replacement on this machine, reached through the
 * JVM's proxy setting, activities started as Android would start them, and the main looper run until a screen settles.
 */
public abstract class AppTestBase {
	protected ApiServer server;

	/** The screens of this test that are not destroyed yet. */
	private final List<Activity> open = new ArrayList<Activity>();

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start();
		server.useAsProxy();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle state) {
				open.add(a);
			}

			public void onActivityDestroyed(Activity a) {
				open.remove(a);
			}

			public void onActivityStarted(Activity a) {
			}

			public void onActivityResumed(Activity a) {
			}

			public void onActivityPaused(Activity a) {
			}

			public void onActivityStopped(Activity a) {
			}

			public void onActivitySaveInstanceState(Activity a, Bundle state) {
			}
		});
	}

	/**
	 * Destroys the screens this test left open, as Android would, so that their timers stop, and lets their background
	 * tasks end while their server still runs, then closes the local database as the process's end would: nothing of
	 * one test lands in the next.
	 */
	@After
	public void stopServer() throws InterruptedException {
		destroy(open.toArray(new Activity[0]));
		for (int i = 0; i < 3; i++) {
			CountDownLatch drained = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
			drained.await(30, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop();
		SQLiteSingle.getInstance().close();
	}

	/** How many observers watch the location providers setting. */
	public static int locationWatchers() {
		return shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.getContentObservers(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED)).size();
	}

	/** Closes the screens as Android does when they are left. */
	public static void destroy(Activity... screens) {
		for (Activity a : screens) {
			ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(a);
		}
	}

	/** Runs the main looper, background tasks included, until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's clock run, e.g. past the splash. */
	public static void pass(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** The next activity the app asked to start, created and resumed as Android would, or null. */
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the app starts an activity, then starts it. */
	public static Activity awaitNext() {
		Activity[] a = new Activity[1];
		waitFor(() -> (a[0] = next()) != null);
		return a[0];
	}

	/** The texts a screen shows. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
