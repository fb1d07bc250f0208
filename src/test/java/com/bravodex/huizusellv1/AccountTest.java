/*
 * Robolectric tests that drive the account screens end to end against the local ApiServer set up
 * by AppTestBase: login, visitor login, company registration, password reset, the hub's entries,
 * relaunch with a saved account and an expired session. Each test reaches screens through Session
 * or by clicks and advances the app with next, awaitNext and waitFor. The checks read toast text,
 * started intents, shared preferences and the server's stored data.
 */
package com.bravodex.huizusellv1;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.task.RegisterTask;
import com.bravodex.huizusellv1.ui.CarControlUI;
import com.bravodex.huizusellv1.ui.CarViolateUI;
import com.bravodex.huizusellv1.ui.ChartQueryUI;
import com.bravodex.huizusellv1.ui.LauncherUI;
import com.bravodex.huizusellv1.ui.LoginUI;
import com.bravodex.huizusellv1.ui.MainUI;
import com.bravodex.huizusellv1.ui.OrderMangerUI;
import com.bravodex.huizusellv1.ui.SetUI;
import com.bravodex.huizusellv1.ui.StockQueryUI;
import com.tools.widget.PointLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register a company, forgot password, the hub, session expired. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

	/** The text of the app's latest prompt (com.tools.widget.Prompt: icon, then text). */
	private static String prompt() {
		// The prompt view holds an icon at child 0 and the text at child 1. An empty string when
		// no toast has been shown lets waitFor keep polling.
		return ShadowToast.getLatestToast() == null ? ""
				: ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Presses the screen's get-code button and types in the code the server texted. */
	private void typeSmsCode(Activity a, int button, int field) {
		a.findViewById(button).performClick();
		// Loader 1234 is gone once the code request has ended, and only after that does the
		// server's smsLog hold the new code.
		waitFor(() -> ((FragmentActivity) a).getSupportLoaderManager().getLoader(1234) == null);
		List<JSONObject> sms = server.data().list("smsLog");
		// The last smsLog entry is the code sent for this click.
		type(a, field, sms.get(sms.size() - 1).getString("Code"));
	}

	@Test
	public void loginWithStoredAccountReachesHub() {
		Session.loginToHub();
		assertEquals(Session.USER, SharePOperate.getAccount());
	}

	@Test
	public void wrongPasswordIsRefused() {
		Activity login = Session.toLogin();
		Session.login(login, Session.USER, "wrong123");
		// The refusal shows only as a toast, and next() returning null confirms that no screen was
		// started.
		waitFor(() -> prompt().equals("用户名或密码错误"));
		assertNull(next());
	}

	@Test
	public void demoLoginReachesHub() {
		Session.toLogin().findViewById(R.id.imageView_login_visitor).performClick();
		assertTrue(awaitNext() instanceof MainUI);
		assertTrue(SharePOperate.isVisitorLogin());
	}

	@Test
	public void registerCompanyThenSameUserNameIsRefused() {
		Activity login = Session.toLogin();
		String[] companies = { "星河汽车租赁", "月亮汽车租赁" };
		Activity[] screens = new Activity[2];
		for (int i = 0; i < 2; i++) {
			// Each pass opens a new register screen from login with the same user name but a
			// different company.
			login.findViewById(R.id.tv_commit).performClick();
			Activity register = screens[i] = next();
			type(register, R.id.conpany_name, companies[i]);
			type(register, R.id.user_name, "xinghe");
			type(register, R.id.setting_password, "xh123456");
			type(register, R.id.confit_password, "xh123456");
			type(register, R.id.phone_number, "13700137000");
			typeSmsCode(register, R.id.version_getcode, R.id.version_code);
			register.findViewById(R.id.register_btn).performClick();
			// The loop stops when the screen finishes (success) or when the duplicate-name prompt
			// appears. The asserts below then expect the first outcome for the first company and
			// the second outcome for the second.
			waitFor(() -> register.isFinishing() || prompt().equals("用户名已存在!"));
		}
		assertTrue(screens[0].isFinishing());
		assertFalse(screens[1].isFinishing());
		assertNotNull(server.data().find("companies", "ComPanyName", companies[0]));
		assertNull(server.data().find("companies", "ComPanyName", companies[1]));
		// the same task run in the caller's thread
		new RegisterTask(login, R.string.zhuce, new Object[] { companies[1], "", "", "13700137000", "", "yueliang", "yl123456" }).executeSync();
		assertNotNull(server.data().find("companies", "ComPanyName", companies[1]));
	}

	@Test
	public void forgotPasswordSetsANewOne() {
		Activity login = Session.toLogin();
		login.findViewById(R.id.forget_psw).performClick();
		Activity forget = next();
		type(forget, R.id.userName_et, "liwei");
		forget.findViewById(R.id.btn_getPhone).performClick();
		// The phone field is filled from the server after the lookup, so the test waits for it
		// before asking for a code.
		waitFor(() -> ((EditText) forget.findViewById(R.id.phone_et)).getText().toString().equals("13800138002"));
		typeSmsCode(forget, R.id.btn_getCode, R.id.code_et);
		type(forget, R.id.new_psw, "lw654321");
		type(forget, R.id.new_psw2, "lw654321");
		forget.findViewById(R.id.btn_ok).performClick();
		waitFor(forget::isFinishing);
		Session.login(login, "liwei", "lw654321");
		assertTrue(awaitNext() instanceof MainUI);
	}

	@Test
	public void hubShowsBannerNewsAndOpensEntries() {
		Activity hub = Session.loginToHub();
		ViewPager news = (ViewPager) hub.findViewById(R.id.news_viewpager);
		// Three news items are expected, both as ViewPager pages and as indicator points.
		waitFor(() -> news.getAdapter().getCount() == 3);
		assertEquals(3, ((PointLayout) hub.findViewById(R.id.point_layout)).getCount());
		int[] entries = { R.id.carcontrol_layout, R.id.order_layout, R.id.leave_layout, R.id.chart_layout, R.id.carviolate_layout, R.id.titleRight1 };
		Class<?>[] screens = { CarControlUI.class, OrderMangerUI.class, StockQueryUI.class, ChartQueryUI.class, CarViolateUI.class, SetUI.class };
		for (int i = 0; i < entries.length; i++) {
			hub.findViewById(entries[i]).performClick();
			// getNextStartedActivity removes each intent it returns, so every click is checked
			// against its own screen.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void relaunchWithSavedAutoLoginAccountReachesHub() {
		Session.loginToHub().finish();
		Robolectric.buildActivity(LauncherUI.class).setup();
		// Advances the main looper past the launcher's delay before waiting for MainUI.
		pass(2100);
		assertTrue(awaitNext() instanceof MainUI);
	}

	@Test
	public void expiredSessionReturnsToLogin() {
		Session.loginToHub();
		// Clearing the server's sessions makes the stored token invalid, so a fresh MainUI is
		// expected to start LoginUI.
		server.data().list("sessions").clear();
		Robolectric.buildActivity(MainUI.class).setup();
		assertTrue(awaitNext() instanceof LoginUI);
	}
}
