package com.bravodex.huizusellv1;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.bravodex.huizusellv1.pulltorefresh.PullToRefreshLayout;
import com.bravodex.huizusellv1.wheel.AbWheelView;
import com.tools.app.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Income reports, stock and violations, each opened from the hub. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends AppTestBase {

	/** The last seven days of both stores and, on the month tab, last month, with their totals. */
	@Test
	public void incomeReport() {
		Activity chart = open(R.id.chart_layout);
		shows(chart, "应收:11660.50", "实收:10840.50");
		rowsShown(chart.findViewById(R.id.day_income_list));
		chart.findViewById(R.id.btn_month).performClick();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		shows(chart, stored(c));
		rowsShown(chart.findViewById(R.id.day_income_list));
	}

	/** The day query adds up the days picked, the month query the month shown. */
	@Test
	public void incomeQueries() {
		Activity chart = open(R.id.chart_layout);
		chart.findViewById(R.id.query_image).performClick();
		Activity day = awaitNext();
		pick(day, R.id.contract_search_date_begin, -3);
		day.findViewById(R.id.bt_search).performClick();
		shows(day, "应收:7910.50", "实收:7160.50");
		chart.findViewById(R.id.btn_month).performClick();
		chart.findViewById(R.id.query_image).performClick();
		Activity month = awaitNext();
		month.findViewById(R.id.bt_search).performClick();
		shows(month, stored(Calendar.getInstance()));
	}

	@Test
	public void dayRangeOver31DaysIsRefused() {
		open(R.id.chart_layout).findViewById(R.id.query_image).performClick();
		Activity day = awaitNext();
		pick(day, R.id.contract_search_date_begin, -40);
		day.findViewById(R.id.bt_search).performClick();
		waitFor(() -> "查询范围不超过31天！".equals(prompt()));
		assertEquals(0, ((ListView) day.findViewById(R.id.day_income_list)).getCount());
	}

	/** One group per status, counting the company's stored vehicles. */
	@Test
	public void stockGroups() {
		Activity stock = open(R.id.leave_layout);
		String[] names = { "在库车辆", "在租车辆", "维修车辆", "年审车辆", "内部用车", "保养车辆", "出售报废", "调拨出库" };
		int[] status = { 1, 2, 5, 4, 6, 3, 7, 8 };
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < names.length; i++) {
			int n = 0;
			for (JSONObject v : server.data().where("vehicles", "CompanyId", 1)) {
				n += v.getIntValue("CarStatus") == status[i] ? 1 : 0;
			}
			expected.add(names[i] + " " + n);
		}
		ExpandableListView list = (ExpandableListView) stock.findViewById(R.id.expandable_kucun);
		waitFor(() -> groups(list, R.id.type_name).equals(expected));
		rowsShown(list);
		// 在库车辆 tapped open: the header pinned over the list is laid out with its name as well as its count,
		// and is as high as the group row under it
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		pass(100);
		View header = ReflectionHelpers.getField(list, "mHeaderView");
		TextView name = (TextView) header.findViewById(R.id.type_name);
		assertEquals("在库车辆", name.getText().toString());
		assertTrue(name.getWidth() > 0);
		assertEquals(header.getHeight(), list.getChildAt(0).getHeight());
	}

	/** A plate search lists the car with the count, and is kept in the search history. */
	@Test
	public void stockSearch() {
		FragmentActivity stock = open(R.id.leave_layout);
		rightButton(stock).performClick();
		Activity search = awaitNext();
		((EditText) search.findViewById(R.id.query_code)).setText("B345");
		search.findViewById(R.id.violate_cancle).performClick();
		shows(search, "共搜索到  1 条记录", "海狮/粤B34567", "在库");
		rightButton(stock).performClick();
		assertTrue(texts(awaitNext()).contains("B345"));
	}

	/** A failed pull-up asks for the same page again, so no page of the search is skipped. */
	@Test
	public void stockSearchLoadMoreAfterAFailureSkipsNoPage() {
		storeCopies("vehicles", 24);
		FragmentActivity stock = open(R.id.leave_layout);
		rightButton(stock).performClick();
		Activity search = awaitNext();
		((EditText) search.findViewById(R.id.query_code)).setText("B123");
		search.findViewById(R.id.violate_cancle).performClick();
		ListView list = (ListView) search.findViewById(R.id.kucun_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
		offline(search, R.id.kucun_querymsg, true, "获取数据失败！");
		pull(search, R.id.kucun_querymsg, true);
		waitFor(() -> list.getAdapter().getCount() == 25);
	}

	/** A failed pull-down keeps the rows listed, and the next pull-up goes on after them without repeating any. */
	@Test
	public void violationDatesRefreshFailureRepeatsNoRow() {
		storeCopies("violations", 9);
		FragmentActivity list = open(R.id.carviolate_layout);
		((TitleBar) list.getSupportFragmentManager().findFragmentById(R.id.titleBar)).getRightView(2).performClick();
		Activity byDate = awaitNext();
		byDate.findViewById(R.id.bt_search).performClick();
		ListView dates = (ListView) byDate.findViewById(R.id.violate_time_query_list);
		waitFor(() -> rows(dates).size() == 10);
		pull(byDate, R.id.time_querymsg, true);
		waitFor(() -> rows(dates).size() == 11);
		offline(byDate, R.id.time_querymsg, false, "刷新失败！");
		pull(byDate, R.id.time_querymsg, true);
		waitFor(() -> "没有更多数据了！".equals(prompt()));
		assertEquals(11, rows(dates).size());
	}

	/** The company's violations split into unhandled and handled. */
	@Test
	public void violationGroups() {
		Activity violations = open(R.id.carviolate_layout);
		ExpandableListView list = (ExpandableListView) violations.findViewById(R.id.expandable_id);
		waitFor(() -> groups(list, R.id.dowith).equals(Arrays.asList("未处理 2", "已处理 2")));
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		pass(100);
		View header = ReflectionHelpers.getField(list, "mHeaderView");
		assertEquals(header.getHeight(), list.getChildAt(0).getHeight());
	}

	/** The plate search finds that car's violations, the date search those of the last month. */
	@Test
	public void violationSearches() {
		FragmentActivity violations = open(R.id.carviolate_layout);
		rightButton(violations).performClick();
		Activity byPlate = awaitNext();
		((EditText) byPlate.findViewById(R.id.query_code)).setText("B23456");
		byPlate.findViewById(R.id.violate_cancle).performClick();
		ListView plates = (ListView) byPlate.findViewById(R.id.violate_msg_list);
		waitFor(() -> rows(plates).equals(Arrays.asList("粤B23456 未办理", "粤B23456 已办理")));
		((TitleBar) violations.getSupportFragmentManager().findFragmentById(R.id.titleBar)).getRightView(2).performClick();
		Activity byDate = awaitNext();
		byDate.findViewById(R.id.bt_search).performClick();
		ListView dates = (ListView) byDate.findViewById(R.id.violate_time_query_list);
		waitFor(() -> rows(dates).equals(Arrays.asList("粤B23456 未办理", "粤B12345 未办理")));
	}

	/** Logs in, opens the hub entry and returns the screen it starts. */
	private FragmentActivity open(int entry) {
		Session.loginToHub().findViewById(entry).performClick();
		return (FragmentActivity) awaitNext();
	}

	/** After loading, the list and its first row are on screen, not only in its adapter. */
	private static void rowsShown(View list) {
		waitFor(() -> ((ViewGroup) list).getChildCount() > 0 && ((ViewGroup) list).getChildAt(0).isShown());
	}

	private static void shows(Activity a, String... texts) {
		waitFor(() -> texts(a).containsAll(Arrays.asList(texts)));
	}

	/** The totals the screen should show for the stored income of the company's stores in that month. */
	private String[] stored(Calendar month) {
		String prefix = String.format(Locale.CHINA, "%tY-%<tm-", month);
		double ys = 0, ss = 0;
		for (JSONObject r : server.data().list("income")) {
			if (r.getString("Date").startsWith(prefix) && server.data().find("stores", "Id", r.get("StoreId")).getIntValue("CompanyId") == 1) {
				ys += r.getDoubleValue("YS");
				ss += r.getDoubleValue("SS");
			}
		}
		return new String[] { String.format(Locale.CHINA, "应收:%.2f", ys), String.format(Locale.CHINA, "实收:%.2f", ss) };
	}

	/** Opens the date picker behind the field and picks today plus the days given. */
	private static void pick(Activity a, int field, int days) {
		a.findViewById(field).performClick();
		View picker = ((DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("AbDialogUtil")).getView();
		Calendar c = Calendar.getInstance();
		int thisYear = c.get(Calendar.YEAR);
		c.add(Calendar.DAY_OF_MONTH, days);
		((AbWheelView) picker.findViewById(R.id.wheelView1)).setCurrentItem(c.get(Calendar.YEAR) - thisYear + 10);
		((AbWheelView) picker.findViewById(R.id.wheelView2)).setCurrentItem(c.get(Calendar.MONTH));
		((AbWheelView) picker.findViewById(R.id.wheelView3)).setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		picker.findViewById(R.id.okBtn).performClick();
	}

	/** The server stores the table's first row that many times more. */
	private void storeCopies(String table, int copies) {
		List<JSONObject> rows = server.data().tables.get(table);
		for (int i = 0; i < copies; i++) {
			rows.add(rows.get(0).clone());
		}
	}

	/** The pull layout's own listener, as a pull down (refresh) or up (load more) that is let go calls it. */
	private static void pull(Activity a, int layout, boolean more) {
		PullToRefreshLayout pulled = (PullToRefreshLayout) a.findViewById(layout);
		PullToRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(pulled, "mListener");
		if (more) {
			listener.onLoadMore(pulled);
		} else {
			listener.onRefresh(pulled);
		}
	}

	/** A pull while no server answers (the proxy points at a closed port) until the screen shows its failure. */
	private void offline(Activity a, int layout, boolean more, String failure) {
		System.setProperty("http.proxyPort", "1");
		pull(a, layout, more);
		waitFor(() -> failure.equals(prompt()));
		server.useAsProxy();
	}

	private static View rightButton(FragmentActivity a) {
		return ((TitleBar) a.getSupportFragmentManager().findFragmentById(R.id.titleBar)).getRightView(1);
	}

	/** Each group as its name and count. */
	private static List<String> groups(ExpandableListView list, int name) {
		List<String> out = new ArrayList<String>();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
			View v = adapter.getGroupView(i, false, null, list);
			out.add(((TextView) v.findViewById(name)).getText() + " " + ((TextView) v.findViewById(R.id.number)).getText());
		}
		return out;
	}

	/** Each violation row as its plate and handling state. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter() instanceof WrapperListAdapter ? ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, list);
			out.add(((TextView) v.findViewById(R.id.car_code)).getText() + " " + ((TextView) v.findViewById(R.id.dowith_tv)).getText());
		}
		return out;
	}

	/** The text of the last prompt shown. */
	private static String prompt() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		View v = ShadowToast.getLatestToast().getView();
		return v instanceof ViewGroup ? ((TextView) ((ViewGroup) v).getChildAt(1)).getText().toString() : null;
	}
}
