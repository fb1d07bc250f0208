/*
 * Robolectric UI tests of the vehicle screens. Each test logs in, walks hub, settings and vehicle
 * list by clicks and awaitNext, drives the add or edit form, then checks both the list texts and
 * the server's stored vehicle record. Results never flow between screens on their own: deliver
 * hands a finished child's result to its parent, so every child must be finishing first. Pick
 * screens share one list id and ShopRoom items, which pick depends on, and stored reads the record
 * by plate through server.data().
 */
package com.bravodex.huizusellv1;

import android.app.Activity;
import android.hardware.Camera;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravodex.huizusellv1.http.bean.ShopRoom;
import com.bravodex.huizusellv1.wheel.AbWheelView;
import com.bravodex.huizusellv1.zxing.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tools.app.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vehicle list and adding or editing a vehicle, from the hub's settings. */
@RunWith(RobolectricTestRunner.class)
public class VehiclesTest extends AppTestBase {

	/** The company's stored vehicles with their SIMs, not another company's. */
	@Test
	public void listShowsStoredVehicles() {
		Activity list = openList();
		assertTrue(texts(list).containsAll(Arrays.asList("粤B12345", "14712340001", "粤B78901", "14712340007")));
		// This plate is stored for another company, so it must be missing; that proves the list
		// filters by company.
		assertFalse(texts(list).contains("粤B99999"));
	}

	/** Store, brand and type, an earlier date and a SIM are saved, and the reloaded list shows the car. */
	@Test
	public void addVehicle() {
		Activity list = openList();
		FragmentActivity add = openAdd(list);
		((EditText) add.findViewById(R.id.car_number)).setText("粤B11111");
		add.findViewById(R.id.shop_room).performClick();
		pick(awaitNext(), "南山门店", add);
		add.findViewById(R.id.car_type).performClick();
		// The brand screen is kept because it, not the add form, starts the type screen and
		// receives the type pick.
		Activity brand = awaitNext();
		// There is no caller here: picking a brand opens the type screen, so there is no result to
		// deliver yet.
		pick(brand, "丰田", null);
		pick(awaitNext(), "凯美瑞", brand);
		// Once the type result arrives, the brand screen must be finishing (deliver asserts it),
		// and its brand and type go to the add form.
		deliver(brand, add);
		add.findViewById(R.id.car_date).performClick();
		View wheels = ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag("AbDialogUtil")).getView();
		((AbWheelView) wheels.findViewById(R.id.wheelView1)).setCurrentItem(7);
		wheels.findViewById(R.id.okBtn).performClick();
		((EditText) add.findViewById(R.id.comm_number)).setText("14712345555");
		add.findViewById(R.id.conf_button).performClick();
		// Waiting first matters, because deliver asserts isFinishing and would fail if the form
		// had not finished yet.
		waitFor(add::isFinishing);
		deliver(add, list);
		waitFor(() -> texts(list).containsAll(Arrays.asList("粤B11111", "14712345555")));
		// The year is expected three years before the current one. Month and day are characters 5
		// to 9 of the form's shown date, the part after "yyyy-": text ending "-06-15" gives
		// "06-15".
		String date = String.format("%d-%s 00:00:00", Calendar.getInstance().get(Calendar.YEAR) - 3, ((TextView) add.findViewById(R.id.car_date)).getText().subSequence(5, 10));
		// stored returns values in the order the field names are given, so the ids and date line
		// up with this list.
		assertEquals(Arrays.asList(2, 2, 4, date), stored("粤B11111", "StoreId", "BrandId", "TypeId", "RegisterDate"));
	}

	/** A row's edit icon opens the car; a new SIM is saved and shown. */
	@Test
	public void editVehicle() {
		Activity list = openList();
		Activity edit = editRow(list, "粤B12345");
		((EditText) edit.findViewById(R.id.comm_number)).setText("14712348888");
		edit.findViewById(R.id.conf_button).performClick();
		waitFor(edit::isFinishing);
		deliver(edit, list);
		waitFor(() -> texts(list).contains("14712348888"));
		assertEquals(Arrays.asList("14712348888"), stored("粤B12345", "Sim"));
	}

	/** A SIM another car holds is refused and nothing is saved. */
	@Test
	public void takenSimIsRefused() {
		Activity edit = editRow(openList(), "粤B12345");
		((EditText) edit.findViewById(R.id.comm_number)).setText("14712340002");
		edit.findViewById(R.id.conf_button).performClick();
		waitFor(() -> "序列号已占用!".equals(prompt()));
		assertFalse(edit.isFinishing());
		assertEquals(Arrays.asList("14712340001"), stored("粤B12345", "Sim"));
	}

	/** A scanned code "x?SERIAL?" puts the serial into the SIM field. */
	@Test
	public void scannedCodeFillsSim() throws Exception {
		Activity add = openAdd(openList());
		add.findViewById(R.id.scanf_image).performClick();
		MipcaActivityCapture capture = (MipcaActivityCapture) awaitNext();
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode("x?14712346666?", BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 is a full luma plane then a half-size chroma plane, so width*height*3/2 bytes:
		// 640x480 gives 307200 + 153600 = 460800.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// A value of 128 is neutral chroma. The loop below overwrites only the luma plane, so dark
		// modules become 0 and light ones 255.
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				nv21[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		capture.onPreviewFrame(nv21, camera);
		// The screen must finish inside onPreviewFrame itself, since this assertion follows with
		// no waiting.
		assertTrue(capture.isFinishing());
		deliver(capture, add);
		// Only the serial between the two question marks may reach the field.
		assertEquals("14712346666", ((EditText) add.findViewById(R.id.comm_number)).getText().toString());
	}

	/** Hub, settings, vehicles; the list once its rows show. */
	private static Activity openList() {
		FragmentActivity hub = (FragmentActivity) Session.loginToHub();
		titleButton(hub).performClick();
		awaitNext().findViewById(R.id.relative_car_manage).performClick();
		Activity list = awaitNext();
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.container_layout);
		// Waiting for rows lets editRow find cars that load after the screen opens.
		waitFor(() -> rows.getChildCount() > 0);
		return list;
	}

	private static FragmentActivity openAdd(Activity list) {
		titleButton((FragmentActivity) list).performClick();
		return (FragmentActivity) awaitNext();
	}

	private static Activity editRow(Activity list, String plate) {
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.container_layout);
		// Every row with the plate gets its edit icon clicked; the loop does not stop at the first
		// match.
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (plate.equals(((TextView) row.findViewById(R.id.car_number)).getText().toString())) {
				row.findViewById(R.id.image_edit).performClick();
			}
		}
		return awaitNext();
	}

	private static View titleButton(FragmentActivity a) {
		return ((TitleBar) a.getSupportFragmentManager().findFragmentById(R.id.titleBar)).getRightView(1);
	}

	/** Picks the row with this text from a pick list (store, brand, type); hands the result to the caller if given. */
	private static void pick(Activity picker, String text, Activity caller) {
		ListView lv = (ListView) picker.findViewById(R.id.carbrand_list);
		waitFor(() -> lv.getAdapter() != null);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Every item must be a ShopRoom or the cast throws; every item whose text matches is
			// clicked.
			if (text.equals(((ShopRoom) lv.getAdapter().getItem(i)).getItemText())) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
			}
		}
		if (caller != null) {
			deliver(picker, caller);
		}
	}

	/** Hands a finished screen's result to the screen that started it, as Android does. */
	private static void deliver(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		// Robolectric looks up the request code the parent used to start the child's intent. It
		// then calls the parent's onActivityResult with the child's result code and data.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		waitFor(() -> true);
	}

	/** The stored fields of the company's car with this plate. */
	private List<Object> stored(String plate, String... fields) {
		List<Object> out = new ArrayList<Object>();
		for (String f : fields) {
			out.add(server.data().find("vehicles", "CarNumber", plate).get(f));
		}
		return out;
	}

	/** The text of the last prompt shown. */
	private static String prompt() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		View v = ShadowToast.getLatestToast().getView();
		// The toast's view must be a ViewGroup whose second child is the message; any other view,
		// or no toast, gives null.
		return v instanceof ViewGroup ? ((TextView) ((ViewGroup) v).getChildAt(1)).getText().toString() : null;
	}
}
