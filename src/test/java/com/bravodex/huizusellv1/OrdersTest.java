/*
 * Drives order management from a logged-in hub: the tabs, plate and date searches, pull to
 * refresh, the detail screen, and assigning a car or driver through picker screens whose results
 * are handed back by the test. open keeps the OrderMangerUI controller in host, so back can pause
 * it, deliver a closed picker's result and resume it; any test that uses back must call open
 * first. The helpers turn lists into order codes or group names and read toast text, and the wait
 * conditions compare these with the server's stored orders.
 */
package com.bravodex.huizusellv1;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.bravodex.huizusellv1.http.bean.AccidentReturnBean;
import com.bravodex.huizusellv1.http.bean.OrderReturnBean;
import com.bravodex.huizusellv1.ui.CarDispatchFgm;
import com.bravodex.huizusellv1.ui.ChoiceCarOrCarmanUI;
import com.bravodex.huizusellv1.ui.OrderDetailUI;
import com.bravodex.huizusellv1.ui.OrderMangerUI;
import com.bravodex.huizusellv1.wheel.AbWheelView;
import com.tools.app.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order management from the hub, its searches, the detail and assigning a car or a driver. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTestBase {

	/**
	 * Set by open; back uses it to drive the screen through pause, result delivery and resume.
	 */
	private ActivityController<OrderMangerUI> host;

	/** Each tab lists the company's orders of its kind (newest first), the last one its accidents. */
	@Test
	public void tabsListTheirOrders() {
		// Tab indices follow the pager: 0 all orders, 1 the group layout, 2 pick-up, 3 return, 4
		// accidents. The accident tab holds accident beans, which are read through their own
		// order-code field.
		FragmentActivity orders = open();
		tab(orders, 0, R.id.all_list, "SL20261206004", "SL20261205003", "SL20261203002", "SL20261201001",
				"SL20261128007", "SL20261120005", "SL20261110006");
		tab(orders, 1, R.id.group_layout, "SL20261205003", "SL20261203002", "SL20261201001");
		tab(orders, 2, R.id.taiecar_list, "SL20261203002");
		tab(orders, 3, R.id.backcar_list, "SL20261206004");
		tab(orders, 4, R.id.accidentcar_list, "SL20261206004");
	}

	/** A plate search lists that car's order with the actions of its status. */
	@Test
	public void plateSearch() {
		// A partial plate without the province character still matches; the row shows the code,
		// model/plate and the action for its status.
		Activity search = query(open(), 1);
		((EditText) search.findViewById(R.id.query_code)).setText("B23456");
		search.findViewById(R.id.violate_cancle).performClick();
		waitFor(() -> texts(search).containsAll(Arrays.asList("SL20261206004", "卡罗拉/粤B23456", "还车验车")));
		// Only one row is added to the result container.
		assertEquals(1, ((ViewGroup) search.findViewById(R.id.kucun_querymsg)).getChildCount());
	}

	/** A search from the history list leaves the history as the same search typed in would. */
	@Test
	public void historySearchKeepsHistory() {
		FragmentActivity orders = open();
		Activity search = query(orders, 1);
		// Each pair is a plate and the order code its search must show.
		String[][] searches = { { "B12345", "SL20261203002" }, { "B23456", "SL20261206004" }, { "B34567", "SL20261120005" } };
		for (String[] plate : searches) {
			((EditText) search.findViewById(R.id.query_code)).setText(plate[0]);
			search.findViewById(R.id.violate_cancle).performClick();
			waitFor(() -> texts(search).contains(plate[1]));
		}
		Activity again = query(orders, 1);
		((ListView) again.findViewById(R.id.histroy_recorde)).performItemClick(null, 1, 1);
		waitFor(() -> texts(again).contains("SL20261206004"));
		ListAdapter history = ((ListView) query(orders, 1).findViewById(R.id.histroy_recorde)).getAdapter();
		List<Object> shown = new ArrayList<Object>();
		for (int i = 0; i < history.getCount(); i++) {
			shown.add(history.getItem(i));
		}
		// Picking from history puts that plate on top again without removing its older entry:
		// B34567, B23456, B12345 becomes B23456, B34567, B23456, B12345.
		assertEquals(Arrays.asList("B23456", "B34567", "B23456", "B12345"), shown);
	}

	@Test
	public void searchWithNoMatchShowsNoData() {
		Activity search = query(open(), 1);
		((EditText) search.findViewById(R.id.query_code)).setText("粤Z00000");
		search.findViewById(R.id.violate_cancle).performClick();
		waitFor(() -> "没有数据！".equals(prompt()));
		// A plate with no orders gives the no-data prompt and adds no rows.
		assertEquals(0, ((ViewGroup) search.findViewById(R.id.kucun_querymsg)).getChildCount());
	}

	/** A pull before any search only warns, and the pull closes as failed. */
	@Test
	public void pullBeforeAnySearchCloses() {
		Activity search = query(open(), 1);
		View pulled = search.findViewById(R.id.orderquery_refresh_view);
		pullDown(pulled);
		// With no plate typed yet, the pull only prompts; the hidden refreshing icon shows the
		// pull has closed again.
		assertEquals("请输入车牌号！", prompt());
		assertEquals(View.GONE, pulled.findViewById(R.id.refreshing_icon).getVisibility());
	}

	/** A pull on the all-orders tab while the server is down closes as failed. */
	@Test
	public void pullWithServerDownCloses() throws Exception {
		FragmentActivity orders = open();
		tab(orders, 0, R.id.all_list, "SL20261206004", "SL20261205003", "SL20261203002", "SL20261201001",
				"SL20261128007", "SL20261120005", "SL20261110006");
		// Stopping the server after the list has loaded makes the next refresh fail.
		server.stop();
		View pulled = orders.findViewById(R.id.all_refresh_view);
		pullDown(pulled);
		waitFor(() -> "刷新失败！".equals(prompt()));
		assertEquals(View.GONE, pulled.findViewById(R.id.refreshing_icon).getVisibility());
	}

	/** A finger drawn down over the pull layout and lifted. */
	private static void pullDown(View pulled) {
		long now = SystemClock.uptimeMillis();
		// All three events share one timestamp; the single move drags 1990 pixels down before the
		// finger lifts.
		pulled.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pulled.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 2000, 0));
		pulled.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 2000, 0));
		pass(100);
	}

	/** The orders placed within the days picked. */
	@Test
	public void dateRange() {
		Activity search = query(open(), 2);
		pick(search, R.id.contract_search_date_begin, 2026, 12, 1);
		pick(search, R.id.contract_search_date_end, 2026, 12, 5);
		search.findViewById(R.id.bt_search).performClick();
		ListView list = (ListView) search.findViewById(R.id.all_list);
		waitFor(() -> codes(list).equals(Arrays.asList("SL20261205003", "SL20261203002", "SL20261201001")));
	}

	@Test
	public void startAfterEndIsRefused() {
		Activity search = query(open(), 2);
		pick(search, R.id.contract_search_date_begin, 2026, 12, 6);
		pick(search, R.id.contract_search_date_end, 2026, 12, 5);
		search.findViewById(R.id.bt_search).performClick();
		// The check runs before any request: the prompt shows, and next() returning null means no
		// screen was started.
		assertEquals("开始时间不能大于结束时间！", prompt());
		assertEquals(null, next());
	}

	/** A row of all orders opens its detail with the stored figures. */
	@Test
	public void rowOpensDetail() {
		FragmentActivity orders = open();
		ListView list = (ListView) orders.findViewById(R.id.all_list);
		waitFor(() -> codes(list).size() == 7);
		// The click uses the row index of the wanted code, so the test works whatever order the
		// list has.
		int row = codes(list).indexOf("SL20261203002");
		list.performItemClick(list, row, row);
		Activity detail = awaitNext();
		assertTrue(detail instanceof OrderDetailUI);
		// The detail shows the stored fields: code, status, store, model/plate, driver, price with
		// two decimals, customer name, phone, ID type and number, and address.
		waitFor(() -> texts(detail).containsAll(Arrays.asList("SL20261203002", "已付款", "福田门店", "朗逸/粤B12345", "李伟",
				"￥1800.00", "钱芳", "13600136002", "身份证", "440301199002022345", "广东省深圳市福田区福华路88号")));
	}

	/** Picking a car for an order changes the order, its row, and the pick-up list that then holds it. */
	@Test
	public void assignCar() {
		FragmentActivity orders = open();
		// Loading tab 2 first records its single order, so the later wait checks that the
		// assignment added the second.
		tab(orders, 2, R.id.taiecar_list, "SL20261203002");
		tab(orders, 1, R.id.group_layout, "SL20261205003", "SL20261203002", "SL20261201001");
		View row = ((ViewGroup) orders.findViewById(R.id.group_layout)).getChildAt(0);
		row.findViewById(R.id.car).performClick();
		Activity cars = awaitNext();
		ExpandableListView list = (ExpandableListView) cars.findViewById(R.id.carman_list);
		// Only one free car is offered, so choosing group 0 picks it.
		waitFor(() -> groups(list, R.id.car_name).equals(Arrays.asList("粤B34567")));
		choose(list, 0);
		back(cars);
		assertEquals("海狮/粤B34567", ((TextView) row.findViewById(R.id.car)).getText().toString());
		// Order 1003 now points to vehicle 3 on the server.
		assertEquals(3, server.data().find("orders", "Id", "1003").getIntValue("VehicleId"));
		ListView pickUp = (ListView) orders.findViewById(R.id.taiecar_list);
		waitFor(() -> codes(pickUp).equals(Arrays.asList("SL20261205003", "SL20261203002")));
	}

	/** The older car list, from the Intent its dispatch row implies (type, store, row, order, row). */
	@Test
	public void choiceOfCarInStore() {
		open();
		Intent intent = new Intent().putExtra(CarDispatchFgm.TAG, "5,2,0,1003,0");
		// The activity is built directly from the Intent rather than from the hub; the
		// comma-separated extra selects the car list for order 1003.
		Activity cars = Robolectric.buildActivity(ChoiceCarOrCarmanUI.class, intent).setup().get();
		ListView list = (ListView) cars.findViewById(R.id.choice_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		waitFor(() -> cars.isFinishing());
		// The value extra carries the chosen plate, and the server order already takes vehicle 3
		// without any back call.
		assertEquals("粤B34567", shadowOf(cars).getResultIntent().getStringExtra("value"));
		assertEquals(3, server.data().find("orders", "Id", "1003").getIntValue("VehicleId"));
	}

	/** The older driver list, from the Intent its parameter layout implies (company/row/order/flag row). */
	@Test
	public void choiceOfDriverReturnsItsRows() {
		open();
		// Slash-separated fields; the result echoes the second one as POSITION and the fourth as
		// FLAGPOSITION.
		Intent intent = new Intent().putExtra(CarDispatchFgm.TAG, "1/2/1002/5");
		Activity men = Robolectric.buildActivity(ChoiceCarOrCarmanUI.class, intent).setup().get();
		ListView list = (ListView) men.findViewById(R.id.choice_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		waitFor(men::isFinishing);
		Intent result = shadowOf(men).getResultIntent();
		assertEquals("2", result.getStringExtra(ChoiceCarOrCarmanUI.POSITION));
		assertEquals("5", result.getStringExtra(ChoiceCarOrCarmanUI.FLAGPOSITION));
	}

	/** Picking a driver for an order with a driver changes the order and its row. */
	@Test
	public void assignDriver() {
		FragmentActivity orders = open();
		tab(orders, 1, R.id.group_layout, "SL20261205003", "SL20261203002", "SL20261201001");
		View row = ((ViewGroup) orders.findViewById(R.id.group_layout)).getChildAt(1);
		row.findViewById(R.id.car_man).performClick();
		Activity drivers = awaitNext();
		ExpandableListView list = (ExpandableListView) drivers.findViewById(R.id.carman_list);
		// Two drivers are offered; choosing group 1 picks the second.
		waitFor(() -> groups(list, R.id.carman_name).equals(Arrays.asList("李伟", "王强")));
		choose(list, 1);
		back(drivers);
		assertEquals("王强", ((TextView) row.findViewById(R.id.car_man)).getText().toString());
		// Order 1002 takes driver id 4 on the server.
		assertEquals(4, server.data().find("orders", "Id", "1002").getIntValue("DriverId"));
	}

	/** Logs in and opens order management from the hub. */
	private FragmentActivity open() {
		Session.loginToHub().findViewById(R.id.order_layout).performClick();
		// The hub click only records the started Intent. Building the activity from it through a
		// controller gives host, which back drives later.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OrderMangerUI.class.getName(), intent.getComponent().getClassName());
		host = Robolectric.buildActivity(OrderMangerUI.class, intent).setup();
		return host.get();
	}

	/** Shows tab i and waits for its list to hold these order codes. */
	private static void tab(FragmentActivity orders, int i, int list, String... codes) {
		((ViewPager) orders.findViewById(R.id.viewpage_order)).setCurrentItem(i);
		View v = orders.findViewById(list);
		// The comparison includes order, so the list must hold exactly these codes in this
		// sequence, not just contain them.
		waitFor(() -> codes(v).equals(Arrays.asList(codes)));
	}

	/** Opens the plate (1) or date (2) search from the title bar. */
	private static Activity query(FragmentActivity orders, int button) {
		((TitleBar) orders.getSupportFragmentManager().findFragmentById(R.id.titleBar)).getRightView(button).performClick();
		// The next started screen is the search that the title bar button opened.
		return awaitNext();
	}

	/** Picks the date in the wheels behind the field. */
	private static void pick(Activity a, int field, int year, int month, int day) {
		a.findViewById(field).performClick();
		// The picker dialog is found by its tag. The year wheel starts ten years before the
		// current year, so picking the current year selects item 10 and the next year item 11. The
		// month and day wheels count from zero, so month 12 is item 11.
		View picker = ((DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("AbDialogUtil")).getView();
		((AbWheelView) picker.findViewById(R.id.wheelView1)).setCurrentItem(year - Calendar.getInstance().get(Calendar.YEAR) + 10);
		((AbWheelView) picker.findViewById(R.id.wheelView2)).setCurrentItem(month - 1);
		((AbWheelView) picker.findViewById(R.id.wheelView3)).setCurrentItem(day - 1);
		// OK confirms all three wheels into the field at once.
		picker.findViewById(R.id.okBtn).performClick();
	}

	/** The order codes a list shows. */
	private static List<String> codes(View v) {
		List<String> out = new ArrayList<String>();
		// Layouts that are not list views hold one child per order, each with an order_id text.
		if (!(v instanceof ListView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.add(((TextView) ((ViewGroup) v).getChildAt(i).findViewById(R.id.order_id)).getText().toString());
			}
			return out;
		}
		ListAdapter a = ((ListView) v).getAdapter();
		// Lists with header or footer views wrap their adapter; unwrapping reaches the beans.
		a = a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a;
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object item = a.getItem(i);
			// Items are order beans, or accident beans on the accident tab; any other type fails
			// the cast.
			out.add(item instanceof OrderReturnBean ? ((OrderReturnBean) item).getOrderCode() : ((AccidentReturnBean) item).getOrderCodeTxt());
		}
		return out;
	}

	private static List<String> groups(ExpandableListView list, int name) {
		List<String> out = new ArrayList<String>();
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int i = 0; a != null && i < a.getGroupCount(); i++) {
			// Group views are built from the adapter with no convert view, so they show the
			// current data even when collapsed or off screen.
			out.add(((TextView) a.getGroupView(i, false, null, list).findViewById(name)).getText().toString());
		}
		return out;
	}

	/** Presses 选择 on group i and waits until the screen closes. */
	private static void choose(ExpandableListView list, int i) {
		// The choose button sits on a freshly built group view; its click closes the picker, which
		// is checked through the list's activity.
		list.getExpandableListAdapter().getGroupView(i, false, null, list).findViewById(R.id.choose_btn).performClick();
		waitFor(() -> ((Activity) list.getContext()).isFinishing());
	}

	/** Hands the closed screen's result to order management, which then resumes, as Android does. */
	private void back(Activity closed) {
		// The order of steps follows a device: pause, then deliver the closed screen's request
		// Intent, result code and data, then resume.
		host.pause();
		shadowOf(host.get()).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
		host.resume();
		waitFor(() -> true);
	}

	private static String prompt() {
		// Returns null when no toast has shown or when the toast has a plain view; callers put the
		// literal first so equals never runs on null.
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		View v = ShadowToast.getLatestToast().getView();
		return v instanceof ViewGroup ? ((TextView) ((ViewGroup) v).getChildAt(1)).getText().toString() : null;
	}
}
