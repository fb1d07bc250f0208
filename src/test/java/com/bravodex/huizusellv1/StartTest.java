/*
 * Tests the cold start: the splash, the five-page guide on a first run, and LoginUI directly on
 * the next run. launch() checks that nothing starts during the splash and then returns the screen
 * that follows.
 */
package com.bravodex.huizusellv1;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bravodex.huizusellv1.ui.GuideUI;
import com.bravodex.huizusellv1.ui.LauncherUI;
import com.bravodex.huizusellv1.ui.LoginUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** Start and guide (the guide from Settings: SettingsTest). */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	private static Activity launch() {
		Robolectric.buildActivity(LauncherUI.class).setup();
		// Right after setup the splash is still up, so no screen has started yet.
		assertNull("the splash stays 2 s", next());
		pass(2100);
		return awaitNext();
	}

	@Test
	public void firstRunPagesThroughGuideToLoginAndNextRunOpensLogin() {
		Activity guide = launch();
		assertTrue(guide instanceof GuideUI);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager_guide);
		assertEquals(5, pager.getAdapter().getCount());
		// The entry bar stays hidden until the last page, index 4.
		assertEquals(View.GONE, guide.findViewById(R.id.linear_guide_in).getVisibility());
		pager.setCurrentItem(4);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.linear_guide_in).getVisibility());
		guide.findViewById(R.id.btn_guide_in).performClick();
		assertTrue(guide.isFinishing());
		assertTrue(awaitNext() instanceof LoginUI);
		// The guide has been seen, so a second launch skips it.
		assertTrue(launch() instanceof LoginUI);
	}
}
