package com.bravodex.huizusellv1;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.bravodex.huizusellv1.http.bean.CarListReturnBean;
import com.bravodex.huizusellv1.ui.CommandControlUI;
import com.bravodex.huizusellv1.ui.MapOneCarShowUI;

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

/** J25-J29: the monitoring lists with counts, the fleet map, plate search, one car on the map, mode commands. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringTest extends AppTestBase {

	/** Company 1's tracked cars in server-data.json: last position at most 30 minutes old is online; 粤B23456 has an alarm. */
	private static final Set<String> ONLINE = plates("粤B12345", "粤B23456", "粤B45678", "粤B78901");
	private static final Set<String> OFFLINE = plates("粤B34567", "粤B56789", "粤B67890");
	private static final Set<String> ALARM = plates("粤B23456");

	private static Set<String> plates(String... plates) {
		return new HashSet<String>(Arrays.asList(plates));
	}

	private static String prompt() {
		return ShadowToast.getLatestToast() == null ? ""
				: ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString();
	}

	private static String text(Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		return v == null ? "" : v.getText().toString();
	}

	/** The plates of the rows of the list shown in fragment_layout. */
	private static Set<String> listed(Activity a) {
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
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError(plate + " not listed");
	}

	/** From the start to the hub, then its monitoring entry, until the all-cars list is loaded. */
	private static Activity openMonitoring() {
		Session.loginToHub().findViewById(R.id.carcontrol_layout).performClick();
		Activity monitoring = awaitNext();
		waitFor(() -> listed(monitoring).size() == 7);
		return monitoring;
	}

	private static void filter(Activity monitoring, int type) {
		monitoring.findViewById(R.id.image_type).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(type).performClick();
	}

	private static List<Marker> markers(Activity a, int container) {
		SupportMapFragment map = (SupportMapFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(container);
		return map == null ? new ArrayList<Marker>() : map.getMap().getMapScreenMarkers();
	}

	/** The one-car map of a car, reached through its row in the all-cars list. */
	private static Activity openOneCar(String plate) {
		Activity monitoring = openMonitoring();
		clickRow((ListView) monitoring.findViewById(R.id.car_msg_list), plate);
		Activity one = awaitNext();
		waitFor(() -> markers(one, R.id.show_allcar_map).size() == 1);
		return one;
	}

	/** Picks a mode in CommandControlUI and presses send. */
	private static Activity sendMode(String plate, int mode) {
		Activity one = openOneCar(plate);
		assertEquals(View.VISIBLE, one.findViewById(R.id.imgBtn_order_car).getVisibility());
		com.baidu.location.BDLocation me = new com.baidu.location.BDLocation();
		me.setLatitude(22.54);
		me.setLongitude(113.95);
		com.baidu.location.LocationClient.setTestLocation(me);
		pass(100);
		one.findViewById(R.id.imgBtn_search_car).performClick();
		SupportMapFragment mf = (SupportMapFragment) ((FragmentActivity) one).getSupportFragmentManager().findFragmentById(R.id.show_allcar_map);
		waitFor(() -> mf.getMap().getPolylines().size() == 3);
		for (com.amap.api.maps.model.Polyline l : mf.getMap().getPolylines()) System.out.println("LINE " + l.getPoints());
		com.baidu.location.LocationClient.setTestLocation(null);
		one.findViewById(R.id.imgBtn_order_car).performClick();
		Activity command = awaitNext();
		assertTrue(command instanceof CommandControlUI);
		ListView modes = (ListView) command.findViewById(R.id.lv_CC_commandmode);
		modes.getAdapter().getView(mode, null, modes).performClick();
		command.findViewById(R.id.bn_CC_send).performClick();
		return command;
	}

	@Test
	public void scratchOneCar() {
		Session.loginToHub();
		android.content.Intent i = new android.content.Intent(RuntimeEnvironment.getApplication(), MapOneCarShowUI.class);
		i.putExtra(com.bravodex.huizusellv1.ui.AllCarListFrg.TAG, 7);
		Activity one = org.robolectric.Robolectric.buildActivity(MapOneCarShowUI.class, i).setup().get();
		waitFor(() -> markers(one, R.id.show_allcar_map).size() == 1);
		System.out.println("TITLE " + markers(one, R.id.show_allcar_map).get(0).getTitle());
		com.baidu.location.BDLocation me = new com.baidu.location.BDLocation();
		me.setLatitude(22.54);
		me.setLongitude(113.95);
		com.baidu.location.LocationClient.setTestLocation(me);
		pass(100);
		one.findViewById(R.id.imgBtn_search_car).performClick();
		SupportMapFragment mf = (SupportMapFragment) ((FragmentActivity) one).getSupportFragmentManager().findFragmentById(R.id.show_allcar_map);
		waitFor(() -> mf.getMap().getPolylines().size() == 3);
		for (com.amap.api.maps.model.Polyline l : mf.getMap().getPolylines()) System.out.println("LINE " + l.getPoints());
		com.baidu.location.LocationClient.setTestLocation(null);
		one.findViewById(R.id.imgBtn_order_car).performClick();
		Activity command = awaitNext();
		ListView modes = (ListView) command.findViewById(R.id.lv_CC_commandmode);
		System.out.println("CHILDREN " + modes.getChildCount());
		modes.getAdapter().getView(1, null, modes).performClick();
		command.findViewById(R.id.bn_CC_send).performClick();
		waitFor(command::isFinishing);
		System.out.println("PROMPT " + prompt() + " " + server.data().list("commands"));
	}
}
