package com.bravodex.huizusellv1;

import android.app.Activity;

import com.bravodex.huizusellv1.ram.SharePresSet;
import com.bravodex.huizusellv1.ui.GuideUI;
import com.bravodex.huizusellv1.ui.LauncherUI;
import com.bravodex.huizusellv1.ui.LoginUI;
import com.tools.share.SharePresSingle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** J1 start and J2 guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	private static Activity launch() {
		Robolectric.buildActivity(LauncherUI.class).setup();
		assertNull("the splash stays 2 s", next());
		pass(2100);
		return awaitNext();
	}

	@Test
	public void firstRunShowsGuideThenLoginAndNextRunLogin() {
		Activity guide = launch();
		assertTrue(guide instanceof GuideUI);
		guide.findViewById(R.id.btn_guide_pass).performClick();
		assertTrue(guide.isFinishing());
		assertTrue(awaitNext() instanceof LoginUI);
		assertTrue(launch() instanceof LoginUI);
	}

	@Test
	public void guideFromSettingsOnlyCloses() {
		launch();
		SharePresSingle.getInstance().putBoolean(SharePresSet.keyIsNewUserNav(), true);
		Activity guide = Robolectric.buildActivity(GuideUI.class).setup().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.viewpager_guide);
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(4);
		assertEquals(android.view.View.VISIBLE, guide.findViewById(R.id.linear_guide_in).getVisibility());
		guide.findViewById(R.id.btn_guide_in).performClick();
		assertTrue(guide.isFinishing());
		assertNull(next());
		assertTrue(SharePresSingle.getInstance().getBoolean(SharePresSet.keyIsFirstLogin(), false));
	}
}
