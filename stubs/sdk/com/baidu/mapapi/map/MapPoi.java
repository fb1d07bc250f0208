// Stand-in for com.baidu.mapapi.map.MapPoi of the Baidu map SDK: a place on the base map. The JVM map
// draws no base map, so no instance is ever made; the type is only named by
// BaiduMap.OnMapClickListener.
package com.baidu.mapapi.map;

public final class MapPoi {

	private MapPoi() {
	}
}
