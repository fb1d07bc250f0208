// Stand-in for com.amap.api.maps.AMap of the AMap Android SDK (device-only, not on Maven Central).
// The map keeps the markers, lines, circles, camera, map type and listeners it is handed, safe from
// several threads, so a screen's result can be read back. The loaded callback is posted to the main
// looper when it is set; a camera change calls the camera listener; enabling my-location activates
// the location source, whose positions the map keeps as my location.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
	private final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
	private final List<Circle> circles = new CopyOnWriteArrayList<Circle>();
	private final UiSettings uiSettings = new UiSettings();
	/** The SDK's first view: Beijing at zoom 10. */
	private volatile CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
	private volatile int mapType = MAP_TYPE_NORMAL;
	private volatile MyLocationStyle myLocationStyle;
	private volatile LocationSource locationSource;
	private volatile Location myLocation;
	/**
	 * Nothing in this stub ever calls these three click listeners or the info-window adapter; they
	 * are only kept. The SDK calls them when the user taps a marker, the map or an info window.
	 */
	private volatile OnMarkerClickListener onMarkerClickListener;
	private volatile OnMapClickListener onMapClickListener;
	private volatile OnInfoWindowClickListener onInfoWindowClickListener;
	private volatile InfoWindowAdapter infoWindowAdapter;
	private volatile OnCameraChangeListener onCameraChangeListener;

	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {

		void onMapClick(LatLng latLng);
	}

	public interface OnInfoWindowClickListener {

		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {

		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapLoadedListener {

		void onMapLoaded();
	}

	public interface OnCameraChangeListener {

		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	AMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options, polylines);
		polylines.add(polyline);
		return polyline;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options, circles);
		circles.add(circle);
		return circle;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	public List<Circle> getCircles() {
		return new ArrayList<Circle>(circles);
	}

	public void moveCamera(CameraUpdate update) {
		CameraPosition position;
		synchronized (this) {
			position = update.apply(cameraPosition);
			cameraPosition = position;
		}
		OnCameraChangeListener listener = onCameraChangeListener;
		if (listener != null) {
			listener.onCameraChange(position);
			listener.onCameraChangeFinish(position);
		}
	}

	/** There is no animation on the JVM: the camera moves at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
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

	/**
	 * The style is only kept and never drawn, unlike the SDK, which draws my position with it.
	 */
	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		LocationSource source = locationSource;
		if (source == null) {
			return;
		}
		if (enabled) {
			source.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
				}
			});
		} else {
			source.deactivate();
		}
	}

	/** The last position the location source gave, or null. */
	public Location getMyLocation() {
		return myLocation;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onMapLoaded();
				}
			});
		}
	}
}
