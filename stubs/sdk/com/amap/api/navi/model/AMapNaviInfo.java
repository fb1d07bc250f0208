// Stand-in for com.amap.api.navi.model.AMapNaviInfo of the AMap navigation SDK. Only a real navigation (which
// the JVM cannot run) produces one, so no instance is ever made; the type is only named by
// AMapNaviListener.
package com.amap.api.navi.model;

public class AMapNaviInfo {

	private AMapNaviInfo() {
	}
}
