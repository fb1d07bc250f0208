/*
 * Drives the app from a cold start to the hub. toLogin waits out the splash, skips the guide if it
 * appears and waits for a token. login fills in LoginUI. loginToHub chains the two and asserts
 * that MainUI was reached. Tests build on these steps in that order.
 */
package com.bravodex.huizusellv1;

import android.app.Activity;

import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.ui.GuideUI;
import com.bravodex.huizusellv1.ui.LauncherUI;
import com.bravodex.huizusellv1.ui.MainUI;
import com.tools.widget.LoginAccountEdit;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** The way from the start to the hub: LauncherUI, the guide on a first run, LoginUI, MainUI. */
public final class Session {
	/** An account stored on the server replacement (stubs/server/server-data.json). */
	public static final String USER = "admin";
	/**
	 * Changing it breaks every login unless the server data changes with it. SettingsTest also
	 * uses it as the old password.
	 */
	public static final String PASSWORD = "admin123";

	/** Starts the app and returns the login screen once it holds a token (the guide is skipped on a first run). */
	public static Activity toLogin() {
		Robolectric.buildActivity(LauncherUI.class).setup();
		// Lets the 2 s splash run out so the next screen starts.
		AppTestBase.pass(2100);
		Activity screen = AppTestBase.awaitNext();
		if (screen instanceof GuideUI) {
			screen.findViewById(R.id.btn_guide_pass).performClick();
			screen = AppTestBase.awaitNext();
		}
		// The login screen is returned only after a token is stored, so a login started right
		// after it has a token to use.
		AppTestBase.waitFor(() -> !SharePOperate.getTokeString().isEmpty());
		return screen;
	}

	/** Types the account into LoginUI and presses 登录. */
	public static void login(Activity loginUI, String user, String password) {
		((LoginAccountEdit) loginUI.findViewById(R.id.userName)).setAccountText(user);
		((LoginAccountEdit) loginUI.findViewById(R.id.editText_pwd)).setAccountText(password);
		// Only presses the button. Callers wait for the screen that follows themselves.
		loginUI.findViewById(R.id.imageView_loginbtn).performClick();
	}

	/** From the start through LoginUI to the hub with this account. */
	public static Activity loginToHub(String user, String password) {
		login(toLogin(), user, password);
		Activity hub = AppTestBase.awaitNext();
		// The message names the screen actually reached, so a refused login shows up as, for
		// example, LoginUI.
		assertTrue("reached " + hub, hub instanceof MainUI);
		return hub;
	}

	public static Activity loginToHub() {
		return loginToHub(USER, PASSWORD);
	}
}
