/*
 * Drives the monitoring screens end to end from login against the test server's company-1
 * vehicles. It covers status counts and filters, the fleet map's markers and info windows, plate
 * search with history, a single car's map with its route from the device, and sending mode
 * commands. Helpers read lists, markers and prompts defensively, returning empty values until the
 * views and adapters exist, so waitFor can poll them while loading runs. openMonitoring is the
 * shared start: it waits until all 7 cars are listed, and openOneCar and sendMode build on it.
 */
package com.bravodex.huizusellv1;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.bravodex.huizusellv1.http.bean.CarListReturnBean;
import com.bravodex.huizusellv1.ui.CommandControlUI;
import com.bravodex.huizusellv1.ui.MapOneCarShowUI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Car lists with counts, the fleet map, plate search, one car on the map, mode commands. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringTest extends AppTestBase {

	/** Company 1's cars in server-data.json: online when the last position is at most 30 minutes old; 粤B23456 has an alarm. */
	private static final Set<String> ONLINE = plates("粤B12345", "粤B23456", "粤B45678", "粤B78901");
	/**
	 * ONLINE and OFFLINE together are the 7 cars of company 1, and ALARM is a subset of ONLINE.
	 */
	private static final Set<String> OFFLINE = plates("粤B34567", "粤B56789", "粤B67890");
	private static final Set<String> ALARM = plates("粤B23456");

	/**
	 * Clears the injected device location so a fix from one test does not leak into the next.
	 */
	@After
	public void noFix() {
		LocationClient.setTestLocation(null);
	}

	private static Set<String> plates(String... plates) {
		return new HashSet<String>(Arrays.asList(plates));
	}

	/**
	 * Returns "" when no toast has been shown yet, and otherwise the text in child 1 of its view.
	 */
	private static String prompt() {
		return ShadowToast.getLatestToast() == null ? ""
				: ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString();
	}

	/**
	 * A missing view reads as "" so a poll does not fail before the layout exists.
	 */
	private static String text(Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		return v == null ? "" : v.getText().toString();
	}

	/** The plates of the car list on screen. */
	private static Set<String> listed(Activity a) {
		// Gives an empty set while the list or its adapter is missing, instead of throwing.
		ListView list = (ListView) a.findViewById(R.id.car_msg_list);
		Set<String> out = new HashSet<String>();
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.add(((CarListReturnBean) list.getAdapter().getItem(i)).getCarNumber());
		}
		return out;
	}

	private static void clickRow(ListView list, String plate) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((CarListReturnBean) list.getAdapter().getItem(i)).getCarNumber().equals(plate)) {
				// The row view is built from the adapter so the click listener gets a real view
				// for that position.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// Fails the test when no row has that plate.
		throw new AssertionError(plate + " not listed");
	}

	private static Fragment fragment(Activity a, int container) {
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(container);
	}

	/**
	 * Returns null until the map fragment is attached.
	 */
	private static AMap map(Activity a) {
		SupportMapFragment map = (SupportMapFragment) fragment(a, R.id.show_allcar_map);
		return map == null ? null : map.getMap();
	}

	private static List<Marker> markers(Activity a) {
		// Gives an empty list while there is no map, so size checks can poll.
		return map(a) == null ? new ArrayList<Marker>() : map(a).getMapScreenMarkers();
	}

	/** From the start through the hub's monitoring entry, until the all-cars list is loaded. */
	private static Activity openMonitoring() {
		Session.loginToHub().findViewById(R.id.carcontrol_layout).performClick();
		Activity monitoring = awaitNext();
		// 7 is the 4 online plus 3 offline cars; waiting for all of them means the first load has
		// finished.
		waitFor(() -> listed(monitoring).size() == 7);
		return monitoring;
	}

	private static void filter(Activity monitoring, int type) {
		// The filter options live in a popup opened from the type icon, so the option is clicked
		// inside the latest popup window.
		monitoring.findViewById(R.id.image_type).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(type).performClick();
	}

	/** A car's row in the all-cars list opens its map. */
	static Activity openOneCar(String plate) {
		Activity monitoring = openMonitoring();
		clickRow((ListView) monitoring.findViewById(R.id.car_msg_list), plate);
		Activity one = awaitNext();
		// A single marker shows the one car's map has loaded, and both the map and the find-car
		// button must be visible.
		waitFor(() -> markers(one).size() == 1);
		assertTrue(one.findViewById(R.id.show_allcar_map).isShown() && one.findViewById(R.id.imgBtn_search_car).isShown());
		return one;
	}

	/** The command button of a car's map, a mode picked, send pressed. */
	private static Activity sendMode(String plate, int mode) {
		Activity one = openOneCar(plate);
		// The command button is only tapped after the test checks it is visible for this car.
		assertEquals(View.VISIBLE, one.findViewById(R.id.imgBtn_order_car).getVisibility());
		one.findViewById(R.id.imgBtn_order_car).performClick();
		Activity command = awaitNext();
		assertTrue(command instanceof CommandControlUI);
		((ListView) command.findViewById(R.id.lv_CC_commandmode)).getChildAt(mode).performClick();
		command.findViewById(R.id.bn_CC_send).performClick();
		return command;
	}

	@Test
	public void countsAndEachFilteredListMatchStoredVehicles() {
		Activity monitoring = openMonitoring();
		Set<String> all = new HashSet<String>(ONLINE);
		all.addAll(OFFLINE);
		assertEquals(all, listed(monitoring));
		// Each count label is its status name, three spaces, and the count.
		assertEquals("在线   4", text(monitoring, R.id.left_type));
		assertEquals("离线   3", text(monitoring, R.id.center_type1));
		assertEquals("报警   1", text(monitoring, R.id.center_type2));
		filter(monitoring, R.id.online_type);
		// Each filter must change both the listed plates and the number beside that option.
		waitFor(() -> listed(monitoring).equals(ONLINE) && text(monitoring, R.id.online_number).equals("4"));
		filter(monitoring, R.id.offline_type);
		waitFor(() -> listed(monitoring).equals(OFFLINE) && text(monitoring, R.id.offline_number).equals("3"));
		filter(monitoring, R.id.warn_type);
		waitFor(() -> listed(monitoring).equals(ALARM) && text(monitoring, R.id.warn_number).equals("1"));
	}

	@Test
	public void mapTabShowsMarkerPerCarWithItsInfoWindowAndFilters() {
		Activity monitoring = openMonitoring();
		monitoring.findViewById(R.id.btn_tab_map).performClick();
		waitFor(() -> markers(monitoring).size() == 7);
		assertTrue(monitoring.findViewById(R.id.show_allcar_map).isShown() && monitoring.findViewById(R.id.btn_zoom_big).isShown());
		Marker marker = null;
		// The last marker whose title contains the plate is the one kept.
		for (Marker m : markers(monitoring)) {
			marker = m.getTitle().contains("粤B34567") ? m : marker;
		}
		// The map's part: a tap goes to the marker listener, the window to the info window adapter (both the fleet map).
		Fragment fleet = fragment(monitoring, R.id.fragment_layout);
		((AMap.OnMarkerClickListener) fleet).onMarkerClick(marker);
		// The tap must open the marker's info window.
		waitFor(marker::isInfoWindowShown);
		View window = ((AMap.InfoWindowAdapter) fleet).getInfoWindow(marker);
		String shown = ((TextView) window.findViewById(R.id.title)).getText().toString();
		// The info window text starts with model/plate and ACC off, and includes the address line
		// with the latitude.
		assertTrue(shown, shown.startsWith("车辆: 海狮/粤B34567\nACC: 关\n") && shown.contains("\n地址:北纬22.5"));
		filter(monitoring, R.id.offline_type);
		// Filtering to offline leaves only the 3 offline markers.
		waitFor(() -> markers(monitoring).size() == 3);
	}

	/** The fleet map and a car's map stop watching the location setting once they are closed. */
	@Test
	public void closedMapsStopWatchingTheLocationSetting() {
		Activity monitoring = openMonitoring();
		clickRow((ListView) monitoring.findViewById(R.id.car_msg_list), "粤B78901");
		Activity one = awaitNext();
		monitoring.findViewById(R.id.btn_tab_map).performClick();
		waitFor(() -> markers(monitoring).size() == 7);
		// With a car's map and the fleet map open, at least one location watcher is registered.
		assertTrue(locationWatchers() > 0);
		// Destroying both screens must unregister every watcher, bringing the count to 0.
		destroy(one, monitoring);
		assertEquals(0, locationWatchers());
	}

	@Test
	public void plateSearchFindsCarAndOpensOneCarMapWithAddress() {
		Activity monitoring = openMonitoring();
		monitoring.findViewById(R.id.query_car_image).performClick();
		Activity search = awaitNext();
		((EditText) search.findViewById(R.id.query_code)).setText("粤B45678");
		search.findViewById(R.id.violate_cancle).performClick();
		ListView found = (ListView) search.findViewById(R.id.violate_msg_list);
		// A full plate matches exactly one car.
		waitFor(() -> found.getAdapter().getCount() == 1);
		clickRow(found, "粤B45678");
		Activity one = awaitNext();
		assertTrue(one instanceof MapOneCarShowUI);
		waitFor(() -> markers(one).size() == 1);
		// The one-car marker title ends with the car's street address.
		assertTrue(markers(one).get(0).getTitle().endsWith("\n地址: 广东省深圳市南山区科技园南路16号"));
		monitoring.findViewById(R.id.query_car_image).performClick();
		ListView history = (ListView) awaitNext().findViewById(R.id.histroy_recorde);
		// Reopening the search shows the last plate searched at the top of the history.
		assertEquals("粤B45678", history.getAdapter().getItem(0));
	}

	@Test
	public void findCarDrawsRouteFromMyPositionToCar() {
		Activity one = openOneCar("粤B78901");
		BDLocation me = new BDLocation();
		me.setLatitude(22.54);
		me.setLongitude(113.95);
		// The route's start point comes from this injected fix rather than a real location client.
		LocationClient.setTestLocation(me);
		one.findViewById(R.id.imgBtn_search_car).performClick();
		// Finding the car draws three polylines, and the first is the route checked below.
		waitFor(() -> map(one).getPolylines().size() == 3);
		List<LatLng> route = map(one).getPolylines().get(0).getPoints();
		LatLng car = markers(one).get(0).getPosition();
		// The route starts at the injected fix and ends at the car marker's position.
		assertEquals("22.54,113.95", route.get(0).latitude + "," + route.get(0).longitude);
		assertEquals(car.latitude + "," + car.longitude, route.get(route.size() - 1).latitude + "," + route.get(route.size() - 1).longitude);
	}

	@Test
	public void modeCommandIsStoredAndScreenCloses() {
		// Mode row 1 is sent for 粤B78901; the stored command must carry VehicleId 7 and Cmd 2.
		Activity command = sendMode("粤B78901", 1);
		// The command screen closes itself on success, and then the success prompt appears.
		waitFor(command::isFinishing);
		assertEquals("指令下发成功!", prompt());
		JSONObject stored = server.data().list("commands").get(0);
		assertEquals(7, stored.getIntValue("VehicleId"));
		assertEquals(2, stored.getIntValue("Cmd"));
	}

	@Test
	public void commandForCarWithoutSimIsRefused() {
		// 粤B56789 has no SIM card number, so the send is refused with a prompt, the screen stays
		// open and no command is stored.
		Activity command = sendMode("粤B56789", 0);
		waitFor(() -> prompt().equals("卡号不存在!"));
		assertFalse(command.isFinishing());
		assertTrue(server.data().list("commands").isEmpty());
	}
}
