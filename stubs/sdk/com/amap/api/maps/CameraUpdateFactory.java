// Stand-in for com.amap.api.maps.CameraUpdateFactory of the AMap Android SDK. Zoom levels stay in the
// SDK's range 3..20; a bounds update centres on the box (the JVM map has no screen size to fit a
// zoom level to, so the zoom stays).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 20;

	public static CameraUpdate changeLatLng(final LatLng target) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current) {
				return new CameraPosition(target, current.zoom);
			}
		};
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current) {
				return new CameraPosition(current.target, limit(zoom));
			}
		};
	}

	public static CameraUpdate zoomIn() {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current) {
				return new CameraPosition(current.target, limit(current.zoom + 1));
			}
		};
	}

	public static CameraUpdate zoomOut() {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current) {
				return new CameraPosition(current.target, limit(current.zoom - 1));
			}
		};
	}

	/**
	 * The padding is ignored here, unlike the SDK, which keeps that many pixels between the box
	 * and the map's edge.
	 */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current) {
				LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
						(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
				return new CameraPosition(center, current.zoom);
			}
		};
	}

	private static float limit(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
