// Stand-in for com.baidu.mapapi.map.MapStatus of the Baidu map SDK: where the map looks (centre and
// zoom level). A Builder given nothing makes the SDK's first view, Beijing at zoom 12.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return "target=" + target + ",zoom=" + zoom;
	}

	public static final class Builder {

		private final LatLng target = new LatLng(39.914935, 116.403119);
		private final float zoom = 12;

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
