/*
 * Robolectric tests that drive the track query and playback screens and the older one-car and
 * track-set screens against the test server's stored data. The private helpers simulate user
 * input: `pick` turns the date wheels, `choose` turns a single-wheel sheet, and `prompt` reads the
 * latest toast. `amap` and `bmap` fetch the map behind a fragment container. Each test then
 * compares the markers, polylines, overlays or toast text with the track rows that `storedTimes`
 * reads back from `server.data()`.
 */
package com.bravodex.huizusellv1;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.baidu.mapapi.map.BaiduMap;
import com.bravodex.huizusellv1.operate.MapChooseOperate;
import com.bravodex.huizusellv1.ui.HistoryBaiDuMapUI;
import com.bravodex.huizusellv1.ui.HistoryGaoDeMapUI;
import com.bravodex.huizusellv1.ui.HistoryTrackBaiduMapUI;
import com.bravodex.huizusellv1.ui.HistoryTrackMapUI;
import com.bravodex.huizusellv1.ui.HistoryTrackSetUI;
import com.bravodex.huizusellv1.ui.MapQueryHistoryPathUI;
import com.bravodex.huizusellv1.ui.ShowOneCarBaiduMapUI;
import com.bravodex.huizusellv1.ui.ShowOneCarMapUI;
import com.bravodex.huizusellv1.widget.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Track query and playback, the older one-car and track screens. */
@RunWith(RobolectricTestRunner.class)
public class TracksTest extends AppTestBase {

	/**
	 * Returns an empty string when no toast has been shown, so callers can compare with `equals`
	 * without a null check. Otherwise it takes the text of the second child of the toast's view
	 * group.
	 */
	private static String prompt() {
		return ShadowToast.getLatestToast() == null ? ""
				: ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString();
	}

	private static WheelView wheel(Activity a, int id) {
		return (WheelView) a.findViewById(id);
	}

	/** Opens the field's date sheet, turns the wheels to the time minutes from now and presses 确定. */
	private static void pick(Activity a, int field, int minutes, boolean twelveHours) {
		// The target time is the current time shifted by `minutes`, so a negative value picks a
		// moment in the past.
		Calendar t = Calendar.getInstance();
		t.add(Calendar.MINUTE, minutes);
		a.findViewById(field).performClick();
		// The year wheel's row is the year minus 2005.
		wheel(a, R.id.year).setCurrentItem(t.get(Calendar.YEAR) - 2005);
		// The day wheel is indexed around row 183 as today, and the day-of-year difference moves
		// it. For example, -180 minutes taken at 01:30 lands on the previous day, which is row
		// 182.
		wheel(a, R.id.day).setCurrentItem(183 + t.get(Calendar.DAY_OF_YEAR) - Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
		wheel(a, R.id.ampm).setCurrentItem(t.get(Calendar.AM_PM));
		// In twelve-hour mode the hour wheel takes `Calendar.HOUR` (0–11) and the `ampm` wheel
		// decides the half of the day. Otherwise it takes `HOUR_OF_DAY` (0–23).
		wheel(a, R.id.hour).setCurrentItem(t.get(twelveHours ? Calendar.HOUR : Calendar.HOUR_OF_DAY));
		wheel(a, R.id.mins).setCurrentItem(t.get(Calendar.MINUTE));
		a.findViewById(R.id.dateSelect).performClick();
	}

	/** Turns the interval or speed wheel to the row and presses 确定. */
	private static void choose(Activity a, int field, int row) {
		a.findViewById(field).performClick();
		// The interval sheet and the speed sheet both expose their wheel under the id
		// `view_back_interval`, so one helper serves both fields.
		wheel(a, R.id.view_back_interval).setCurrentItem(row);
		a.findViewById(R.id.interval_Select).performClick();
	}

	private static AMap amap(Activity a, int container) {
		return ((SupportMapFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(container)).getMap();
	}

	private static BaiduMap bmap(Activity a, int container) {
		return ((com.baidu.mapapi.map.SupportMapFragment) ((FragmentActivity) a).getSupportFragmentManager()
				.findFragmentById(container)).getBaiduMap();
	}

	/** From the hub's monitoring list to car 1 on the one-car map, then its track query button. */
	private Activity trackQuery() {
		Activity one = MonitoringTest.openOneCar("粤B12345");
		one.findViewById(R.id.titleRight1).performClick();
		Activity query = awaitNext();
		assertTrue(query instanceof MapQueryHistoryPathUI);
		return query;
	}

	/** The stored track times of the car, in order. */
	private List<String> storedTimes(int car) {
		List<String> times = new ArrayList<String>();
		// Only the rows of the `tracks` list whose `VehicleId` equals `car` are read.
		for (JSONObject t : server.data().where("tracks", "VehicleId", car)) {
			times.add(t.getString("Time"));
		}
		// A plain string sort gives chronological order because times are stored as "yyyy-MM-dd
		// HH:mm:ss", the same format used when a point is added below.
		Collections.sort(times);
		return times;
	}

	@Test
	public void queryPlaysStoredTrackInOrder() {
		Activity query = trackQuery();
		// The query starts three hours back and leaves the end time at its default.
		pick(query, R.id.edit_start_time, -180, false);
		choose(query, R.id.edit_back_interval, 0);
		// Row 3 of the speed wheel is the 3x speed described by the playback comment below.
		choose(query, R.id.edit_speed_adjust, 3);
		query.findViewById(R.id.btn_query).performClick();
		Activity map = awaitNext();
		assertTrue(map instanceof HistoryGaoDeMapUI);
		AMap amap = amap(map, R.id.frameLayout_mapcontent);
		List<String> times = storedTimes(1);
		// One marker per stored point must appear before the polyline and playback checks can run.
		waitFor(() -> amap.getMapScreenMarkers().size() == times.size());
		assertEquals(1, amap.getPolylines().size());
		assertEquals(times.size(), amap.getPolylines().get(0).getPoints().size());
		// playback at 3x: a bubble with time and speed every 333 ms, point after point
		List<String> shown = new ArrayList<String>();
		// Polls up to 100 times at 100 ms each, about 10 seconds. Each poll records an info window
		// title only when it differs from the last one recorded, so a bubble that stays open
		// across several polls is counted once.
		for (int i = 0; i < 100 && shown.size() < times.size(); i++) {
			pass(100);
			for (Marker m : amap.getMapScreenMarkers()) {
				if (m.isInfoWindowShown() && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(m.getTitle()))) {
					shown.add(m.getTitle());
				}
			}
		}
		for (int i = 0; i < times.size(); i++) {
			// If playback showed fewer bubbles than there are stored points, `shown.get(i)` throws
			// and the test fails.
			assertTrue(shown.get(i), shown.get(i).startsWith(times.get(i) + "\n") && shown.get(i).endsWith("km/h"));
		}
		// the Baidu twin plays the same points when its screen is opened
		HistoryBaiDuMapUI.resultList = HistoryGaoDeMapUI.resultList;
		Activity baidu = Robolectric.buildActivity(HistoryBaiDuMapUI.class, map.getIntent()).setup().get();
		BaiduMap bmap = bmap(baidu, R.id.frameLayout_mapcontent);
		// The Baidu map holds one overlay per point plus one further overlay.
		waitFor(() -> bmap.getOverlays().size() == times.size() + 1);
	}

	/** A last point outside the map's range gets no marker, and playback still starts. */
	@Test
	public void lastPointOutsideTheRangeStillPlays() {
		// The stored times are captured before the extra point is added, so `times` holds only the
		// original points.
		List<String> times = storedTimes(1);
		// Clones an existing point of car 1 and moves it far south, with a new `Id` and a time one
		// minute ago, so it falls inside the three-hour query but outside the map's range.
		JSONObject south = (JSONObject) server.data().where("tracks", "VehicleId", 1).get(0).clone();
		south.put("Id", 99);
		south.put("Lat", -22.5);
		south.put("Time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60000)));
		server.data().list("tracks").add(south);
		Activity query = trackQuery();
		pick(query, R.id.edit_start_time, -180, false);
		choose(query, R.id.edit_back_interval, 0);
		query.findViewById(R.id.btn_query).performClick();
		AMap amap = amap(awaitNext(), R.id.frameLayout_mapcontent);
		// The marker count equals the original point count, which shows the added point got no
		// marker.
		waitFor(() -> amap.getMapScreenMarkers().size() == times.size());
		// After 1.5 seconds of playback, at least one bubble must be open.
		pass(1500);
		assertTrue(amap.getMapScreenMarkers().stream().anyMatch(Marker::isInfoWindowShown));
	}

	@Test
	public void rangeWithoutPointsShowsNoData() {
		Activity query = trackQuery();
		// The window runs from five hours ago to three hours ago. The expected toast says there is
		// no data, and no map screen opens.
		pick(query, R.id.edit_start_time, -300, false);
		pick(query, R.id.edit_end_time, -180, false);
		query.findViewById(R.id.btn_query).performClick();
		waitFor(() -> prompt().equals("无数据"));
		assertNull(next());
	}

	@Test
	public void endBeforeStartAndLongSpansAreRefused() {
		Activity query = trackQuery();
		pick(query, R.id.edit_start_time, -60, false);
		pick(query, R.id.edit_end_time, -120, false);
		// The end time is an hour before the start time. The refusal toast is checked right after
		// the click, with no wait.
		query.findViewById(R.id.btn_query).performClick();
		assertEquals("结束时间不能小于开始时间", prompt());
		pick(query, R.id.edit_end_time, 0, false);
		// The start time is 1500 minutes, or 25 hours, before the end time, which is beyond the
		// 24-hour limit. After a one-second pause, still no screen has opened.
		pick(query, R.id.edit_start_time, -1500, false);
		query.findViewById(R.id.btn_query).performClick();
		assertEquals("起止时间不能超过24小时", prompt());
		pass(1000);
		assertNull(next());
	}

	@Test
	public void oneCarScreensShowCarFromAsmx() {
		Session.loginToHub();
		Intent intent = new Intent().putExtra("CarID", 2);
		Activity gaode = Robolectric.buildActivity(ShowOneCarMapUI.class, intent).setup().get();
		AMap amap = amap(gaode, R.id.show_allcar_map);
		waitFor(() -> !amap.getMapScreenMarkers().isEmpty());
		// The title starts with the plate number of car 2 followed by its speed of 96 km/h.
		assertTrue(amap.getMapScreenMarkers().get(0).getTitle().startsWith("粤B23456   速度： 96km/h"));
		Activity baidu = Robolectric.buildActivity(ShowOneCarBaiduMapUI.class, intent).setup().get();
		BaiduMap bmap = bmap(baidu, R.id.show_allcar_map);
		waitFor(() -> !bmap.getOverlays().isEmpty());
		assertTrue(((com.baidu.mapapi.map.Marker) bmap.getOverlays().get(0)).getTitle().startsWith("粤B23456   速度： 96km/h"));
		for (Activity a : new Activity[] { gaode, baidu }) {
			assertTrue(a.findViewById(R.id.show_allcar_map).isShown() && a.findViewById(R.id.imgBtn_search_car).isShown());
		}
		// closed, they stop watching the location setting
		assertTrue(locationWatchers() > 0);
		destroy(gaode, baidu);
		assertEquals(0, locationWatchers());
	}

	@Test
	public void trackSetPlaysOnChosenMap() {
		Session.loginToHub();
		Intent intent = new Intent().putExtra("CarID", 2).putExtra("PlateNumber", "粤B23456");
		Activity set = Robolectric.buildActivity(HistoryTrackSetUI.class, intent).setup().get();
		// This screen uses twelve-hour hour wheels, hence `true`.
		pick(set, R.id.edit_start_time, -180, true);
		choose(set, R.id.edit_back_interval, 0);
		set.findViewById(R.id.btn_query).performClick();
		Activity map = awaitNext();
		assertTrue(map instanceof HistoryTrackMapUI);
		List<String> times = storedTimes(2);
		// Markers are read right after the screen opens, with no wait, and are compared position
		// by position with the sorted stored times.
		List<Marker> markers = amap(map, R.id.frameLayout_mapcontent).getMapScreenMarkers();
		assertEquals(times.size(), markers.size());
		for (int i = 0; i < times.size(); i++) {
			assertTrue(markers.get(i).getTitle().startsWith(times.get(i) + "\n"));
		}
		// Switching the map choice to 1 makes the same query button open the Baidu track screen
		// instead of the GaoDe one.
		MapChooseOperate.setMapChoose(1);
		set.findViewById(R.id.btn_query).performClick();
		Activity baidu = awaitNext();
		assertTrue(baidu instanceof HistoryTrackBaiduMapUI);
		BaiduMap bmap = bmap(baidu, R.id.frameLayout_mapcontent);
		waitFor(() -> bmap.getOverlays().size() == times.size() + 1);
	}
}
