// Stand-in for com.baidu.mapapi.map.BaiduMap of the Baidu map SDK (device-only, not on Maven Central).
// The map keeps the overlays (markers, lines, circles), status, map type, my-location data, info
// window and listeners it is handed, safe from several threads, so a screen's result can be read
// back. The loaded callback is posted to the main looper when it is set; a status change calls the
// status listener.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private final UiSettings uiSettings;
	private volatile MapStatus mapStatus;
	private volatile int mapType = MAP_TYPE_NORMAL;
	private volatile boolean myLocationEnabled;
	private volatile MyLocationData myLocationData;
	private volatile InfoWindow infoWindow;
	private volatile OnMarkerClickListener onMarkerClickListener;
	private volatile OnMapClickListener onMapClickListener;
	private volatile OnMapStatusChangeListener onMapStatusChangeListener;

	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {

		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLoadedCallback {

		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {

		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	BaiduMap(BaiduMapOptions options) {
		mapStatus = options.mapStatus != null ? options.mapStatus : new MapStatus.Builder().build();
		uiSettings = new UiSettings(options.compassEnabled);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.owner = overlays;
		overlays.add(overlay);
		return overlay;
	}

	/** The overlays on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus status;
		synchronized (this) {
			status = update.apply(mapStatus);
			mapStatus = status;
		}
		OnMapStatusChangeListener listener = onMapStatusChangeListener;
		if (listener != null) {
			listener.onMapStatusChangeStart(status);
			listener.onMapStatusChange(status);
			listener.onMapStatusChangeFinish(status);
		}
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	/** The position last handed to the map for my location, or null. */
	public MyLocationData getLocationData() {
		return myLocationData;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		onMapStatusChangeListener = listener;
	}

	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onMapLoaded();
				}
			});
		}
	}
}
