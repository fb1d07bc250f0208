/*
 * Drives the order-management check screens under Robolectric against ApiServer, starting from the
 * hub's order entry. Each test opens a row on an OrderMangerUI tab and fills the check screen
 * through pickers started with awaitNext. Each picker's result is handed back by result, because
 * Robolectric does not route activity results on its own. submit then delivers the check screen's
 * result to the kept host controller. Tests rely on the server's starting data: which orders sit
 * on which tab, and how many check records exist.
 */
package com.bravodex.huizusellv1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bravodex.huizusellv1.http.bean.XRReturnBean;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.ui.OrderMangerUI;
import com.bravodex.huizusellv1.ui.SSBodyUI;
import com.bravodex.huizusellv1.ui.SSPositionUI;
import com.bravodex.huizusellv1.widget.CustomShowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Pick-up, return and accident checks from the order tabs, and the part and position pickers. */
@RunWith(RobolectricTestRunner.class)
public class ChecksTest extends AppTestBase {

	/**
	 * Controller of the open OrderMangerUI, kept so that submit can pause and resume it around
	 * delivering a result.
	 */
	private ActivityController<OrderMangerUI> host;

	/**
	 * Goods, one damaged part with a photo and an inspector; the order then waits for its return. A submit refused
	 * for the missing damage type sends the photo once when repeated.
	 */
	@Test
	public void pickUpPutsOrderInRental() throws Exception {
		// Tab 2's pick-up list must hold exactly one row, and that row is opened.
		FragmentActivity take = row(open(), 2, R.id.taiecar_list, 0);
		fillIn(take, "12100");
		take.findViewById(R.id.validate_car_xr).performClick();
		Activity goods = awaitNext();
		// Picking grid_one and grid_eight is what the Goods list of [1, 8] asserted below comes
		// from.
		goods.findViewById(R.id.grid_one).performClick();
		goods.findViewById(R.id.grid_eight).performClick();
		done(take, goods);
		take.findViewById(R.id.validate_car_ss).performClick();
		Activity parts = awaitNext();
		((ViewGroup) parts.findViewById(R.id.ss_grid)).getChildAt(0).findViewById(R.id.grid_item).performClick();
		done(take, parts);
		CustomShowView part = (CustomShowView) ((ViewGroup) take.findViewById(R.id.validate_container)).getChildAt(0);
		part.findViewById(R.id.ss_position_one).performClick();
		part.findViewById(R.id.add_photo).performClick();
		// The dialog's camera button must start an image-capture request. A 40x30 JPEG is written
		// to SharePOperate.getPicAdreess before RESULT_OK is returned, so the app reads a real
		// image from that path.
		ShadowDialog.getLatestDialog().findViewById(R.id.camera_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(take).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		try (FileOutputStream out = new FileOutputStream(SharePOperate.getPicAdreess())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(take).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(1, part.getPhotoCount());
		// The first submit, made without a damage type, must be refused with a prompt and leave
		// the screen open. The second submit must still carry only one image.
		clickText(take, "提交");
		assertEquals("请选择损伤类型！", prompt());
		part.findViewById(R.id.qian_type_one).performClick();
		submit(take);
		// Reads the server tables directly: order 1002 with the mileage typed in fillIn, and the
		// second check record (index 1) with goods 1 and 8, one harm entry with one image, and
		// inspector 1.
		JSONObject order = server.data().find("orders", "Id", "1002");
		assertEquals(4, order.getIntValue("Status"));
		assertEquals(12100, order.getIntValue("TakeCarKilometres"));
		JSONObject check = server.data().list("checks").get(1);
		assertEquals(Arrays.asList(1, 8), check.getJSONArray("Goods"));
		assertEquals("前杠", check.getJSONArray("Harm").getJSONObject(0).getString("HarmPart"));
		assertEquals(1, check.getJSONArray("Harm").getJSONObject(0).getJSONArray("Images").size());
		assertEquals(1, check.getIntValue("CheckCarUser"));
		// Tab 3, which starts with one row in the other tests, must now hold two.
		tab(host.get(), 3, R.id.backcar_list, 2);
	}

	/** The return shows what the pick-up recorded, takes the goods back and ends the order. */
	@Test
	public void returnShowsPickUpAndIsAccepted() {
		FragmentActivity back = row(open(), 3, R.id.backcar_list, 0);
		// takecar_status fills only after the order's pick-up record loads. Each item in the
		// expected texts is followed by two spaces.
		waitFor(() -> text(back, R.id.takecar_status).length() > 0);
		assertEquals("绿标  年检证  交强险  备胎  ", text(back, R.id.xr_tv));
		assertEquals("前杠-前-划痕、凹陷  ", text(back, R.id.takecar_status));
		back.findViewById(R.id.validate_car_xr).performClick();
		Activity goods = awaitNext();
		// choose_all is pressed only after all four goods have loaded; pressing it earlier could
		// select fewer.
		waitFor(() -> ((AdapterView<?>) goods.findViewById(R.id.gridview)).getCount() == 4);
		goods.findViewById(R.id.choose_all).performClick();
		done(back, goods);
		fillIn(back, "15800");
		submit(back);
		// After the submit, order 1004 takes status 5, the check at index 1 holds goods 1, 2, 3
		// and 8, and tab 3 must be empty.
		assertEquals(5, server.data().find("orders", "Id", "1004").getIntValue("Status"));
		assertEquals(Arrays.asList(1, 2, 3, 8), server.data().list("checks").get(1).getJSONArray("Goods"));
		tab(host.get(), 3, R.id.backcar_list, 0);
	}

	@Test
	public void returnBelowPickUpMileageIsRefused() {
		FragmentActivity back = row(open(), 3, R.id.backcar_list, 0);
		// 15000 is refused, while 15800 is accepted in the test above. The screen stays open and
		// the checks table keeps its single record.
		fillIn(back, "15000");
		clickText(back, "提交");
		assertEquals("当前里程不能小于取车时里程！", prompt());
		assertFalse(back.isFinishing());
		assertEquals(1, server.data().list("checks").size());
	}

	/** The accident tab's add, with the in-rental order picked, adds to the accident list. */
	@Test
	public void accidentAppearsInAccidentList() {
		FragmentActivity orders = open();
		// The accident tab (index 4) starts with one row and must hold two after the submit, one
		// of them carrying the title typed here.
		tab(orders, 4, R.id.accidentcar_list, 1);
		orders.findViewById(R.id.accdient_add).performClick();
		FragmentActivity acc = (FragmentActivity) awaitNext();
		acc.findViewById(R.id.validate_order).performClick();
		Activity pick = awaitNext();
		AdapterView<?> list = (AdapterView<?>) pick.findViewById(R.id.choice_list);
		// The order picker must list exactly one order here, and that order is picked.
		waitFor(() -> list.getCount() == 1);
		list.performItemClick(null, 0, 0);
		result(acc, pick);
		assertEquals("SL20261206004", text(acc, R.id.validate_order));
		((EditText) acc.findViewById(R.id.validate_title)).setText("倒车剐蹭");
		((EditText) acc.findViewById(R.id.validate_content)).setText("倒车时蹭到立柱");
		((EditText) acc.findViewById(R.id.validate_address)).setText("福田区停车场");
		((EditText) acc.findViewById(R.id.validate_money)).setText("800");
		inspector(acc, R.id.validate_man);
		submit(acc);
		tab(orders, 4, R.id.accidentcar_list, 2);
		waitFor(() -> texts(orders).contains("倒车剐蹭"));
	}

	/** Nothing in the app opens these pickers; opened by a plain Intent each returns the one cell picked. */
	@Test
	public void partAndPositionPickersReturnTheCellPicked() {
		for (Class<? extends Activity> c : Arrays.asList(SSBodyUI.class, SSPositionUI.class)) {
			// Built directly with no intent from the app. Clicking two cells must still return a
			// one-item list, stored under the picker's simple class name.
			Activity picker = Robolectric.buildActivity(c).setup().get();
			ViewGroup grid = (ViewGroup) picker.findViewById(c == SSBodyUI.class ? R.id.ss_grid : R.id.gridview);
			grid.getChildAt(4).findViewById(R.id.grid_item).performClick();
			grid.getChildAt(5).findViewById(R.id.grid_item).performClick();
			clickText(picker, "完成");
			ArrayList<XRReturnBean> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra(c.getSimpleName());
			assertEquals(1, picked.size());
			assertEquals(c == SSBodyUI.class ? "车顶" : "左前", picked.get(0).getItemText());
		}
	}

	/** Logs in and opens order management from the hub. */
	private FragmentActivity open() {
		// The hub click only queues the intent. The controller is built from it here, not through
		// next, so that host keeps hold of the controller.
		Session.loginToHub().findViewById(R.id.order_layout).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		host = Robolectric.buildActivity(OrderMangerUI.class, intent).setup();
		return host.get();
	}

	/** Shows tab i and waits for its list to hold n rows. */
	private static void tab(FragmentActivity orders, int i, int list, int n) {
		((ViewPager) orders.findViewById(R.id.viewpage_order)).setCurrentItem(i);
		AdapterView<?> v = (AdapterView<?>) orders.findViewById(list);
		// The adapter stays null until the tab's fragment sets it, so the condition checks for
		// null before counting.
		waitFor(() -> v.getAdapter() != null && v.getAdapter().getCount() == n);
	}

	/** Opens the check screen of the first order of tab i. */
	private static FragmentActivity row(FragmentActivity orders, int i, int list, int n) {
		// Waits for n + 1 rows so that row n exists, then clicks it; awaitNext builds the check
		// screen the click started.
		tab(orders, i, list, n + 1);
		AdapterView<?> v = (AdapterView<?>) orders.findViewById(list);
		v.performItemClick(null, n, n);
		return (FragmentActivity) awaitNext();
	}

	/** Mileage, fuel and inspector; both times start at now. */
	private static void fillIn(FragmentActivity a, String km) {
		((EditText) a.findViewById(R.id.validate_gl)).setText(km);
		a.findViewById(R.id.validate_yl).performClick();
		((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AbDialogUtil")).getView().findViewById(R.id.okBtn).performClick();
		inspector(a, R.id.validate_car_man);
	}

	private static void inspector(Activity a, int field) {
		a.findViewById(field).performClick();
		Activity men = awaitNext();
		AdapterView<?> list = (AdapterView<?>) men.findViewById(R.id.choice_list);
		waitFor(() -> list.getAdapter() != null);
		// Picks the first person in the list; the text checked below is that person's name as the
		// server data holds it.
		list.performItemClick(null, 0, 0);
		result(a, men);
		assertEquals("演示账号", text(a, field));
	}

	private static void done(Activity caller, Activity picker) {
		clickText(picker, "完成");
		result(caller, picker);
	}

	/** Presses 提交, waits for the screen to close and hands its result to order management, as Android does. */
	private void submit(Activity check) {
		clickText(check, "提交");
		waitFor(check::isFinishing);
		// Android pauses the caller before onActivityResult and resumes it afterwards; the pause
		// and resume around result follow that order for the kept host.
		host.pause();
		result(host.get(), check);
		host.resume();
	}

	/** Hands a closed screen's result to the one that asked for it. */
	private static void result(Activity caller, Activity closed) {
		assertTrue(closed.isFinishing());
		// The closed screen's own intent is passed as the request, so the shadow can match it to
		// the caller's earlier start-for-result and recover the request code.
		shadowOf(caller).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
		// A condition that is already true runs one looper idle, which completes the work that
		// onActivityResult posted.
		waitFor(() -> true);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void clickText(Activity a, String text) {
		// Searches from the decor view for a shown TextView with exactly this text. On no match,
		// the assertion message names the text.
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		v.performClick();
	}

	private static View find(View v, String text) {
		// isShown also requires every ancestor to be visible, so hidden views with the same label
		// are passed over.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static String prompt() {
		// Unlike AccountTest's version, this assumes a toast has already been shown; it returns no
		// empty string for the case of none.
		return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString();
	}
}
