// Stand-in for com.baidu.mapapi.map.MapStatusUpdate of the Baidu map SDK: a change of the map
// status, made by MapStatusUpdateFactory and applied by BaiduMap.setMapStatus.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {

	MapStatusUpdate() {
	}

	abstract MapStatus apply(MapStatus current);
}
