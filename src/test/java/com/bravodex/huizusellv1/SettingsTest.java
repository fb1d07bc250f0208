/*
 * Tests the settings screen reached from the hub: its rows, logout, password change, feedback,
 * about, and the version check with its download and badge. openSettings presses the hub's right
 * title button, and open presses a row and returns the next screen. The tests change server data
 * and read it back through server.data(). prompt() reads the text of the latest toast so that
 * refusals can be checked.
 */
package com.bravodex.huizusellv1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bravodex.huizusellv1.operate.LoginOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
import com.bravodex.huizusellv1.ui.AboutUI;
import com.bravodex.huizusellv1.ui.CarManagerUI;
import com.bravodex.huizusellv1.ui.ChangePasswordUI;
import com.bravodex.huizusellv1.ui.FeedBackUI;
import com.bravodex.huizusellv1.ui.GuideUI;
import com.bravodex.huizusellv1.ui.LauncherUI;
import com.bravodex.huizusellv1.ui.LoginUI;
import com.bravodex.huizusellv1.ui.MainUI;
import com.bravodex.huizusellv1.ui.SetUI;
import com.tools.app.TitleBar;
import com.tools.app.UpgradeDialog;
import com.tools.widget.LoginAccountEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, change password, feedback, about and the version check, opened from the hub. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

	/** The text of the app's latest prompt (com.tools.widget.Prompt: icon, then text). */
	private static String prompt() {
		// Gives "" rather than null when no toast exists, so prompt().equals(...) can be polled
		// safely.
		return ShadowToast.getLatestToast() == null ? ""
				: ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Presses the hub's 设置 and returns SetUI. */
	private static Activity openSettings(Activity hub) {
		((TitleBar) ((FragmentActivity) hub).getSupportFragmentManager().findFragmentById(R.id.titleBar)).getRightView(1)
				.performClick();
		// Asserting the type makes a wrong button fail here rather than in a later findViewById.
		Activity set = awaitNext();
		assertTrue(set instanceof SetUI);
		return set;
	}

	private static Activity open(Activity set, int row) {
		set.findViewById(row).performClick();
		return awaitNext();
	}

	/** Each row opens its screen, the guide from here just closes, support is dialled with the shown number. */
	@Test
	public void rowsOpenTheirScreens() {
		Activity set = openSettings(Session.loginToHub());
		assertTrue(open(set, R.id.relative_car_manage) instanceof CarManagerUI);
		assertTrue(open(set, R.id.relative_change_psw) instanceof ChangePasswordUI);
		assertTrue(open(set, R.id.relative_feedback) instanceof FeedBackUI);
		assertTrue(open(set, R.id.relative_about) instanceof AboutUI);
		Activity guide = open(set, R.id.relative_viewpage);
		assertTrue(guide instanceof GuideUI);
		guide.findViewById(R.id.btn_guide_pass).performClick();
		assertTrue(guide.isFinishing());
		// From settings the guide only closes, so no further screen is started.
		assertNull(next());
		set.findViewById(R.id.relative_phone).performClick();
		// button1 confirms the call dialog. The dial intent is then taken from the application's
		// started activities.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dialled number must equal the number shown on the row.
		assertEquals("tel:" + text(set, R.id.phone), dial.getDataString());
	}

	/**
	 * Log out asks first, then every screen closes and the app quits (the test JVM goes on); started again in the
	 * same process, the app works as on a first start.
	 */
	@Test
	public void logoutClosesEveryScreenAndAppStartsAgain() {
		Activity hub = Session.loginToHub();
		Activity set = openSettings(hub);
		set.findViewById(R.id.button_logout).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您确定退出吗？", ((TextView) ask.findViewById(R.id.message)).getText().toString());
		ask.findViewById(R.id.button1).performClick();
		// Both the hub and settings must be finishing after the confirm.
		assertTrue(hub.isFinishing() && set.isFinishing());
		assertFalse(LoginOperate.isLoginSuccesssed());
		// A new launch in the same process must behave like a first start, without a stale state
		// left by the logout.
		Robolectric.buildActivity(LauncherUI.class).setup();
		pass(2100);
		Activity again = awaitNext(); // logs in by itself with the saved account
		assertTrue("reached " + again, again instanceof MainUI);
		Activity list = open(openSettings(again), R.id.relative_car_manage);
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.container_layout);
		// The car list must fill with server data, which shows that the new session really works.
		waitFor(() -> rows.getChildCount() > 0);
		assertTrue(texts(list).contains("粤B12345"));
	}

	/** A wrong old password is refused; the right one changes it, the user logs in again with the new one. */
	@Test
	public void changePassword() {
		Activity form = open(openSettings(Session.loginToHub()), R.id.relative_change_psw);
		type(form, R.id.old_password, "wrong123");
		type(form, R.id.new_password, "newpass1");
		type(form, R.id.conf_password, "newpass1");
		form.findViewById(R.id.conf_button).performClick();
		// The refusal comes back from the server, so the prompt is polled rather than checked at
		// once.
		waitFor(() -> prompt().equals("原始密码不正确!"));
		type(form, R.id.old_password, Session.PASSWORD);
		form.findViewById(R.id.conf_button).performClick();
		Activity login = awaitNext();
		assertTrue(login instanceof LoginUI);
		assertTrue(form.isFinishing());
		Session.login(login, Session.USER, "newpass1");
		assertTrue(awaitNext() instanceof MainUI);
		// The new password is also saved for the stored account, which the relaunch in the logout
		// test relies on.
		assertEquals("newpass1", UserOperate.get(Session.USER).getPassword());
	}

	/** The demo account may not change the password. */
	@Test
	public void demoAccountIsRefused() {
		// The visitor button logs in with the demo account.
		Session.toLogin().findViewById(R.id.imageView_login_visitor).performClick();
		openSettings(awaitNext()).findViewById(R.id.relative_change_psw).performClick();
		// The demo refusal is checked at once and opens no screen.
		assertEquals("演示账号不能修改密码！", prompt());
		assertNull(next());
	}

	/** Empty feedback is refused; the counter and the kept draft; sent feedback is stored and the draft cleared. */
	@Test
	public void feedback() {
		Activity set = openSettings(Session.loginToHub());
		Activity form = open(set, R.id.relative_feedback);
		form.findViewById(R.id.btn_feedback_commit).performClick();
		assertEquals("还没输入您宝贵的意见哦", prompt());
		// One hundred NUL characters, each replaced by a five-character phrase, give exactly 500
		// characters, which is the limit.
		String memo = new String(new char[100]).replace("\0", "定位不准确");
		type(form, R.id.edit_feedback_content, memo);
		// At the limit the counter reads 500/500 and a prompt confirms 500 characters.
		assertEquals("500/500", text(form, R.id.tv_feedback_num));
		assertEquals("您已输入500字", prompt());
		// Going back keeps the unsent text as a draft, which the reopened form shows.
		form.onBackPressed();
		form = open(set, R.id.relative_feedback);
		assertEquals(memo, text(form, R.id.edit_feedback_content));
		((LoginAccountEdit) form.findViewById(R.id.email_et)).setAccountText("zm@example.com");
		form.findViewById(R.id.btn_feedback_commit).performClick();
		waitFor(form::isFinishing);
		// This is the first feedback row, so the server list must start empty of feedback.
		JSONObject row = server.data().list("feedback").get(0);
		assertEquals(memo, row.getString("Memo"));
		assertEquals("zm@example.com", row.getString("Email"));
		// After sending, the draft is cleared, so a new form opens empty.
		assertEquals("", text(open(set, R.id.relative_feedback), R.id.edit_feedback_content));
	}

	/** The app's version and the about article from the server. */
	@Test
	public void about() {
		Activity about = open(openSettings(Session.loginToHub()), R.id.relative_about);
		assertEquals("1.0", text(about, R.id.textView_version));
		// The article's HTML is reduced to plain text the same way as on screen before comparing.
		String article = Html.fromHtml(server.data().find("articles", "InfoID", 109).getString("Content")).toString();
		waitFor(() -> text(about, R.id.about_content).equals(article));
	}

	/** A newer version shows its dialog; updating saves the package it names where the code puts it. */
	@Test
	public void newerVersionIsDownloaded() {
		// External storage is marked mounted so that the download can write the package there.
		ShadowEnvironment.setExternalStorageState(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED);
		Activity set = openSettings(Session.loginToHub());
		set.findViewById(R.id.relative_vertion).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(set.getString(R.string.app_name) + "新版发布(v2.0)",
				((TextView) dialog.findViewById(R.id.tv_upgrade_title)).getText().toString());
		assertEquals(server.data().appVersion.getString("VersionRemark"),
				((TextView) dialog.findViewById(R.id.tv_upgrade_content)).getText().toString());
		dialog.findViewById(R.id.btn_upgrade_sure).performClick();
		Intent[] install = new Intent[1];
		// The one-element array lets the lambda hand out the install intent it polled.
		waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		File apk = new File(Environment.getExternalStorageDirectory(), "huizusell/upgrade/GPSCheck.apk");
		assertEquals(apk.getPath(), install[0].getData().getPath());
		// The saved file's length must equal the Size the server reports, so a partial download
		// fails.
		assertEquals(server.data().appVersion.getIntValue("Size"), apk.length());
	}

	/**
	 * After a check that found a newer version (dialog put off), 设置 shows 有新版本; the same version as the
	 * app's is current, and after that check the badge is gone.
	 */
	@Test
	public void versionCheckSetsTheBadge() {
		Activity hub = Session.loginToHub();
		Activity set = openSettings(hub);
		set.findViewById(R.id.relative_vertion).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_upgrade_wait).performClick();
		// Settings is reopened so that the badge state is read on a fresh screen.
		set.finish();
		set = openSettings(hub);
		assertTrue(set.findViewById(R.id.vesition_warn).isShown());
		assertEquals("有新版本", text(set, R.id.vesition_warn));
		// Setting the server's version to the app's own 1.0 makes the next check report that the
		// app is current.
		server.data().appVersion.put("Version", "1.0");
		set.findViewById(R.id.relative_vertion).performClick();
		waitFor(() -> prompt().equals("当前已是最新版本"));
		set.finish();
		assertFalse(openSettings(hub).findViewById(R.id.vesition_warn).isShown());
	}
}
