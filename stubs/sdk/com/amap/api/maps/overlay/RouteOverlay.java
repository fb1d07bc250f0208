// Stand-in for com.amap.api.maps.overlay.RouteOverlay of the AMap SDK's overlay helpers: draws a route
// on a map as a line with a start and an end marker. The stand-in's routes are straight lines, so the
// line joins the route's start and end points.
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;

public class RouteOverlay {

	private final AMap map;
	private final LatLng start;
	private final LatLng end;
	private Polyline line;
	private Marker startMarker;
	private Marker endMarker;

	RouteOverlay(AMap map, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.end = new LatLng(end.getLatitude(), end.getLongitude());
	}

	public void addToMap() {
		line = map.addPolyline(new PolylineOptions().addAll(Arrays.asList(start, end)));
		startMarker = map.addMarker(new MarkerOptions().position(start).title("起点"));
		endMarker = map.addMarker(new MarkerOptions().position(end).title("终点"));
	}

	public void removeFromMap() {
		if (line != null) {
			line.remove();
			startMarker.remove();
			endMarker.remove();
			line = null;
		}
	}

	public void zoomToSpan() {
		LatLngBounds bounds = new LatLngBounds.Builder().include(start).include(end).build();
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
	}
}
