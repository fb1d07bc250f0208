// Stand-in for com.baidu.mapapi.overlayutil.OverlayManager of the Baidu SDK's overlay helpers: puts a
// route line on a BaiduMap as one line with a start and an end marker, removes them again and fits the
// map to the route. Nothing is drawn before a route is set. Tapping its markers is not handled here
// (false), so the map's own handling goes on.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.RouteLine;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap map;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private RouteLine routeLine;

	OverlayManager(BaiduMap map) {
		this.map = map;
	}

	void setRouteLine(RouteLine routeLine) {
		this.routeLine = routeLine;
	}

	public final void addToMap() {
		if (routeLine == null || routeLine.getPoints().size() < 2) {
			return;
		}
		List<LatLng> points = routeLine.getPoints();
		overlays.add(map.addOverlay(new PolylineOptions().points(points)));
		overlays.add(map.addOverlay(new MarkerOptions().position(points.get(0)).title("起点")));
		overlays.add(map.addOverlay(new MarkerOptions().position(points.get(points.size() - 1)).title("终点")));
	}

	public final void removeFromMap() {
		for (Overlay overlay : overlays) {
			overlay.remove();
		}
		overlays.clear();
	}

	public void zoomToSpan() {
		if (routeLine == null) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng point : routeLine.getPoints()) {
			builder.include(point);
		}
		map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
