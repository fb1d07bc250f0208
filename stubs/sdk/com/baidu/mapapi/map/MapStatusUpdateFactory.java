// Stand-in for com.baidu.mapapi.map.MapStatusUpdateFactory of the Baidu map SDK. Zoom levels stay in
// the SDK's range 3..19; a bounds update centres on the box (the JVM map has no screen size to fit a
// zoom level to, so the zoom stays) and leaves the status as it is when there are no bounds.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 19;

	public static MapStatusUpdate newLatLng(final LatLng target) {
		return new MapStatusUpdate() {
			@Override
			MapStatus apply(MapStatus current) {
				return new MapStatus(target, current.zoom);
			}
		};
	}

	public static MapStatusUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new MapStatusUpdate() {
			@Override
			MapStatus apply(MapStatus current) {
				return new MapStatus(target, limit(zoom));
			}
		};
	}

	public static MapStatusUpdate zoomIn() {
		return new MapStatusUpdate() {
			@Override
			MapStatus apply(MapStatus current) {
				return new MapStatus(current.target, limit(current.zoom + 1));
			}
		};
	}

	public static MapStatusUpdate zoomOut() {
		return new MapStatusUpdate() {
			@Override
			MapStatus apply(MapStatus current) {
				return new MapStatus(current.target, limit(current.zoom - 1));
			}
		};
	}

	public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
		return new MapStatusUpdate() {
			@Override
			MapStatus apply(MapStatus current) {
				if (bounds == null) {
					return current;
				}
				return new MapStatus(bounds.getCenter(), current.zoom);
			}
		};
	}

	private static float limit(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
