/*
 * Plays back a recorded vehicle track on an AMap map. Every point in the static resultList becomes
 * a marker, the points are joined by a polyline, and the camera is fitted to them. Playback then
 * steps through the markers on a Handler, opening each one's info window and panning to it. The
 * delay between steps comes from the speed factor passed in the Intent. The activity is its own
 * InfoWindowAdapter, so each window is a custom view showing the marker title.
 */
package com.bravodex.huizusellv1.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.HistoryTrackSet2Bean;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史轨迹回放（高德地图）：HistoryTrackSetUI查询到的轨迹点，起点、终点、各点、连线，按回放速度依次显示时间和速度
 */
public class HistoryTrackMapUI extends AbsUI2 implements AMap.InfoWindowAdapter {
	private static final String TAG = HistoryTrackMapUI.class.getSimpleName();
	private static final int MSG_SPEED = 0x10021;

	/** 轨迹点，由HistoryTrackSetUI在打开本界面前设置 */
	public static List<HistoryTrackSet2Bean> resultList = null;

	protected TitleBar titleBar;
	SupportMapFragment mapFragment;
	AMap aMap;
	ImageButton btn_zoom_big;
	ImageButton btn_zoom_small;
	private List<Marker> listMap = new ArrayList<Marker>();
	/**
	 * Milliseconds between playback steps. initMember replaces it with 1000 divided by the speed
	 * factor, so "2" gives 500 and "4" gives 250.
	 */
	private double delayMillis = 500;//每个点的显示时间
	/**
	 * Index of the next marker to open; reset to 0 when playback starts.
	 */
	private int windowInfoIndex = 0;
	private boolean isPlaying = false;
	/**
	 * Order matters: getBitmapByStatus maps Blue to index 0, Red to 2, Green to 3 and anything
	 * else to the gray icon at 1.
	 */
	int[] history_icon_id = new int[]{R.drawable.history_icon_blue,R.drawable.history_icon_gray,R.drawable.history_icon_red,
			R.drawable.history_icon_green};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_history_track_map);
		Log.i(TAG, "HistoryTrackMapUI=====");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		mapFragment = SupportMapFragment.newInstance();
		btn_zoom_big = (ImageButton) findViewById(R.id.btn_zoom_big);
		btn_zoom_small = (ImageButton) findViewById(R.id.btn_zoom_small);
	}

	@Override
	protected void initControlEvent() {
		btn_zoom_big.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aMap.moveCamera(CameraUpdateFactory.zoomIn());
			}
		});
		btn_zoom_small.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aMap.moveCamera(CameraUpdateFactory.zoomOut());
			}
		});
	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		super.addFgm(R.id.frameLayout_mapcontent, mapFragment);
		super.setSlideFinishEnabled(false);
		// The map is read only after its fragment has been added; the zoom buttons and all later
		// drawing use this reference.
		aMap = mapFragment.getMap();
		aMap.setInfoWindowAdapter(this);
		String speedAdjust = getIntent().getStringExtra(HistoryTrackSetUI.KEY_SPEED_ADJUST);
		if (speedAdjust != null) {
			// Double.valueOf throws on a non-numeric extra, so the caller must pass a number here.
			delayMillis = 1000 / Double.valueOf(speedAdjust);
		}
		displayMap(resultList);
	}

	/** 起点、终点和各点的标记，连线，然后开始回放 */
	private void displayMap(List<HistoryTrackSet2Bean> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		List<LatLng> latLngs = new ArrayList<LatLng>();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			HistoryTrackSet2Bean bean = list.get(i);
			LatLng latLng = new LatLng(bean.getLat(), bean.getLng());
			latLngs.add(latLng);
			builder.include(latLng);
			// The first and last points replace the status icon with the begin and end icons and
			// keep their default rotation; middle points are turned by 360 minus their direction
			// value.
			int iconId = getBitmapByStatus(bean.getStatus());
			if (i == 0) {
				iconId = R.drawable.history_icon_begin;
			} else if (i == size - 1) {
				iconId = R.drawable.history_icon_end;
			}
			Marker marker = aMap.addMarker(new MarkerOptions()
					.position(latLng)
					.title(bean.getTime() + "\n" + bean.getSpeed() + "km/h")
					.icon(BitmapDescriptorFactory.fromResource(iconId)));
			if (i != 0 && i != size - 1) {
				marker.setRotateAngle(360 - bean.getDir());
			}
			listMap.add(marker);
		}
		aMap.addPolyline(new PolylineOptions().addAll(latLngs).color(getResources().getColor(R.color.green)).width(3));
		// Fits all points with 50 pixels of padding before the first playback step, which is
		// scheduled one second later.
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
		isPlaying = true;
		windowInfoIndex = 0;
		handler.sendEmptyMessageDelayed(MSG_SPEED, 1000);
	}

	/** 依次显示各点的时间和速度 */
	private void setOrderPlay() {
		// Each call opens one info window, pans to that marker and schedules the next step. After
		// the last marker, isPlaying turns false and the chain stops.
		if (windowInfoIndex < listMap.size()) {
			Marker marker = listMap.get(windowInfoIndex);
			marker.showInfoWindow();
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
			windowInfoIndex++;
			handler.sendEmptyMessageDelayed(MSG_SPEED, (int) delayMillis);
		} else {
			isPlaying = false;
		}
	}

	private int getBitmapByStatus(String state) {
		if ("Blue".equalsIgnoreCase(state)) {
			return history_icon_id[0];
		} else if ("Red".equalsIgnoreCase(state)) {
			return history_icon_id[2];
		} else if ("Green".equalsIgnoreCase(state)) {
			return history_icon_id[3];
		}
		return history_icon_id[1];
	}

	/**
	 * Steps are chained through sendEmptyMessageDelayed instead of a loop, and each one is checked
	 * against isPlaying, so a queued step does nothing once playback has ended.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SPEED && isPlaying) {
				setOrderPlay();
			}
		}
	};

	/**
	 * Returning a full view here replaces the whole default window, which is why getInfoContents
	 * returns null; the title holds the time, a line break and the speed in km/h.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
		TextView titleUi = (TextView) infoWindow.findViewById(R.id.title);
		titleUi.setText(marker.getTitle());
		titleUi.setTextSize((float) 9);
		return infoWindow;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	protected void onStartLoader() {
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {
	}

	@Override
	protected void onDestroy() {
		// Any step already queued will see isPlaying false and stop the chain.
		isPlaying = false;
		super.onDestroy();
	}

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("历史轨迹回放");
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		super.onAttachedToWindow();
	}
}
