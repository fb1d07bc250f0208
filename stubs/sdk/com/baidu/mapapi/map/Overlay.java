// Stand-in for com.baidu.mapapi.map.Overlay of the Baidu map SDK: something drawn on a BaiduMap
// (marker, line, circle) that the map keeps until it is removed.
package com.baidu.mapapi.map;

import java.util.Collection;

public abstract class Overlay {

	Collection<Overlay> owner;

	Overlay() {
	}

	public void remove() {
		if (owner != null) {
			owner.remove(this);
		}
	}
}
