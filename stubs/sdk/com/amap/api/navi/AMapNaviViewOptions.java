// Stand-in for com.amap.api.navi.AMapNaviViewOptions of the AMap navigation SDK: the settings handed
// to an AMapNaviView (night mode, rerouting, traffic, cameras, compass, icons, theme).
package com.amap.api.navi;

import android.graphics.Bitmap;

public class AMapNaviViewOptions {

	private boolean settingMenuEnabled;
	private boolean naviNight;
	private boolean reCalculateRouteForYaw;
	private boolean reCalculateRouteForTrafficJam;
	private boolean trafficInfoUpdateEnabled;
	private boolean cameraInfoUpdateEnabled;
	private boolean screenAlwaysBright;
	private int naviViewTopic;
	private boolean compassEnabled;
	private boolean monitorCameraEnabled;
	private Bitmap monitorCameraBitmap;
	private Bitmap startPointBitmap;
	private Bitmap endPointBitmap;

	/**
	 * These settings have no effect here because AMapNaviView only stores them, whereas in AMap
	 * they change the navigation display.
	 */
	public void setSettingMenuEnabled(boolean enabled) {
		settingMenuEnabled = enabled;
	}

	public void setNaviNight(boolean night) {
		naviNight = night;
	}

	public void setReCalculateRouteForYaw(boolean enabled) {
		reCalculateRouteForYaw = enabled;
	}

	public void setReCalculateRouteForTrafficJam(boolean enabled) {
		reCalculateRouteForTrafficJam = enabled;
	}

	public void setTrafficInfoUpdateEnabled(boolean enabled) {
		trafficInfoUpdateEnabled = enabled;
	}

	public void setCameraInfoUpdateEnabled(boolean enabled) {
		cameraInfoUpdateEnabled = enabled;
	}

	public void setScreenAlwaysBright(boolean bright) {
		screenAlwaysBright = bright;
	}

	public void setNaviViewTopic(int topic) {
		naviViewTopic = topic;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setMonitorCameraEnabled(boolean enabled) {
		monitorCameraEnabled = enabled;
	}

	public void setMonitorCamerBitmap(Bitmap bitmap) {
		monitorCameraBitmap = bitmap;
	}

	public void setStartPointBitmap(Bitmap bitmap) {
		startPointBitmap = bitmap;
	}

	public void setEndPointBitmap(Bitmap bitmap) {
		endPointBitmap = bitmap;
	}
}
