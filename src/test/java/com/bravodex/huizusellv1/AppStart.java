/*
 * Runs the app start twice in one test. Each pass builds LauncherUI, advances 2100 ms of looper
 * time past the splash, starts the screen the app requested, and prints that screen's class and
 * visible texts. When the screen is GuideUI, its skip button is pressed and the next screen is
 * printed too. Every screen reached is finished before the second pass, which starts from whatever
 * state the first one left behind.
 */
package com.bravodex.huizusellv1;

import android.app.Activity;

import com.bravodex.huizusellv1.ui.GuideUI;
import com.bravodex.huizusellv1.ui.LauncherUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the host's part only. Starts the web API replacement, launches LauncherUI as Android would
 * (MainApplication first, from the manifest), lets the splash time pass and prints the screen reached; on the guide
 * it skips, as a user would, and prints where that leads; then it starts the app again, as on the next run.
 * Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestBase {

	@Test
	public void start() {
		for (String run : new String[] { "first run", "next run" }) {
			Robolectric.buildActivity(LauncherUI.class).setup();
			pass(2100);
			Activity screen = awaitNext();
			print(run, screen);
			if (screen instanceof GuideUI) {
				screen.findViewById(R.id.btn_guide_pass).performClick();
				screen = awaitNext();
				print("guide skipped", screen);
			}
			screen.finish();
		}
	}

	private static void print(String run, Activity screen) {
		// texts lists only the non-empty texts of visible TextViews, in view-tree order.
		System.out.println("[" + run + "] screen: " + screen.getClass().getSimpleName() + " shows " + texts(screen));
	}
}
