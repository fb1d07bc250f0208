package com.tools.amap.navi;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;

/**
 * Static helpers for the AMap navigation view and map markers. Every method does nothing when its
 * view, map or marker argument is null.
 */
public class AMapNaviTools {

	private static final String TAG = AMapNaviTools.class.getSimpleName();
	private static final boolean DEBUG = true;

	/**
	 * 设置导航页的特征按钮显示状态（是否显示锁屏按钮、夜景按钮、全览按钮、路况按钮）
	 * <p>
	 * Title: setSettingMenuEnabled
	 * </p>
	 * 
	 * @param mAmapNaviView
	 * @param isSettingMenuEnabled
	 */
	public static void setSettingMenuEnabled(AMapNaviView mAmapNaviView, boolean isSettingMenuEnabled) {
		if (mAmapNaviView != null) {
			// A fresh options object is built on every call. The view gets only this setting plus
			// whatever a new AMapNaviViewOptions carries by default, so two of these helpers
			// called in a row do not merge their settings into one object.
			AMapNaviViewOptions mAMapNaviViewOptions = new AMapNaviViewOptions();
			mAMapNaviViewOptions.setSettingMenuEnabled(isSettingMenuEnabled);// 对导航页的特征按钮显示状态进行设置
			mAmapNaviView.setViewOptions(mAMapNaviViewOptions);
		}
	}

	/**
	 * 可以动态设置导航View的参数
	 * <p>
	 * Title: setAmapNaviViewOptions
	 * </p>
	 * 
	 * @param mAmapNaviView
	 * @param isNaviNight
	 * @param isReCalculateRouteForYaw
	 * @param isReCalculateRouteForJam
	 * @param isTrafficInfoUpdate
	 * @param isCameraInfoUpdate
	 * @param isScreenAlwaysBright
	 */
	public static void setAmapNaviViewOptions(AMapNaviView mAmapNaviView, boolean isNaviNight,
			boolean isReCalculateRouteForYaw, boolean isReCalculateRouteForJam, boolean isTrafficInfoUpdate,
			boolean isCameraInfoUpdate, boolean isScreenAlwaysBright) {
		if (mAmapNaviView != null) {
			// All six flags are applied together; there is no way here to change one of them and
			// keep the others.
			AMapNaviViewOptions mAMapNaviViewOptions = new AMapNaviViewOptions();
			mAMapNaviViewOptions.setNaviNight(isNaviNight);
			mAMapNaviViewOptions.setReCalculateRouteForYaw(isReCalculateRouteForYaw);
			mAMapNaviViewOptions.setReCalculateRouteForTrafficJam(isReCalculateRouteForJam);
			mAMapNaviViewOptions.setTrafficInfoUpdateEnabled(isTrafficInfoUpdate);
			mAMapNaviViewOptions.setCameraInfoUpdateEnabled(isCameraInfoUpdate);
			mAMapNaviViewOptions.setScreenAlwaysBright(isScreenAlwaysBright);
			mAmapNaviView.setViewOptions(mAMapNaviViewOptions);
		}

	}

	/**
	 * 改变导航的主题样式
	 * <p>
	 * Title: setNaviViewTopic
	 * </p>
	 * 
	 * @param mAmapNaviView
	 * @param mThemeStle
	 */
	public static void setNaviViewTopic(AMapNaviView mAmapNaviView, int mThemeStle) {
		if (mAmapNaviView != null) {
			AMapNaviViewOptions aMapNaviViewOptions = new AMapNaviViewOptions();
			aMapNaviViewOptions.setNaviViewTopic(mThemeStle);
			mAmapNaviView.setViewOptions(aMapNaviViewOptions);
		}
	}

	/**
	 * 设置是否显示指南针
	 * <p>
	 * Title: setCompassEnabled
	 * </p>
	 * 
	 * @param mAmapNaviView
	 * @param isCompassEnabled
	 *            true，显示指南针，否则则不显示
	 */
	public static void setCompassEnabled(AMapNaviView mAmapNaviView, boolean isCompassEnabled) {
		if (mAmapNaviView != null) {
			AMapNaviViewOptions aMapNaviViewOptions = new AMapNaviViewOptions();
			aMapNaviViewOptions.setCompassEnabled(isCompassEnabled);
			mAmapNaviView.setViewOptions(aMapNaviViewOptions);
		}
	}

	/**
	 * 设置监控器图标的显示状态，是否显示
	 * <p>
	 * Title: setMonitorCamera
	 * </p>
	 * 
	 * @param mAmapNaviView
	 * @param isMonitorCameraEnabled
	 * @param camera
	 */
	public static void setMonitorCamera(AMapNaviView mAmapNaviView, boolean isMonitorCameraEnabled, Bitmap camera) {
		if (mAmapNaviView != null) {
			AMapNaviViewOptions aMapNaviViewOptions = new AMapNaviViewOptions();
			// 如果要显示监控图标，设置true即可，否则false
			aMapNaviViewOptions.setMonitorCameraEnabled(isMonitorCameraEnabled);
			// A null bitmap leaves the options without a camera icon instead of failing; the
			// enabled flag is still applied.
			if (camera != null) {
				aMapNaviViewOptions.setMonitorCamerBitmap(camera);
			}
			mAmapNaviView.setViewOptions(aMapNaviViewOptions);
		}
	}

	/**
	 * 改变起始点的图标
	 * <p>
	 * Title: setStartEndPointBitmap
	 * </p>
	 * 
	 * @param mAmapNaviView
	 * @param start
	 * @param end
	 */
	public static void setStartEndPointBitmap(AMapNaviView mAmapNaviView, Bitmap start, Bitmap end) {
		if (mAmapNaviView != null) {
			AMapNaviViewOptions aMapNaviViewOptions = new AMapNaviViewOptions();
			// Either icon may be null on its own; only the non-null ones are put into the options.
			if (start != null) {
				aMapNaviViewOptions.setStartPointBitmap(start);// 设置起点图标
			}

			if (end != null) {
				aMapNaviViewOptions.setEndPointBitmap(end);// 设置终点图标
			}
			mAmapNaviView.setViewOptions(aMapNaviViewOptions);
		}
	}

	/**
	 * 添加一个默认的Marker，不设置它的属性
	 */
	public static void addMarker(AMap mAmap) {
		if (mAmap != null) {
			// The marker gets no position or icon here, and the returned marker is not kept.
			mAmap.addMarker(new MarkerOptions());
		}
	}

	/**
	 * 更新地图上的图标
	 * <p>
	 * Title: updateMarker
	 * </p>
	 * 
	 * @param marker
	 * @param bitmap
	 */
	public static void updateMarker(Marker marker, Bitmap bitmap) {
		// Both arguments must be non-null, otherwise the marker is left as it was.
		if (marker != null && bitmap != null) {
			marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
			// 信息窗口已显示时重新显示一次
			if (marker.isInfoWindowShown()) {
				marker.hideInfoWindow();
				marker.showInfoWindow();
			}
		}
	}

	/**
	 * 更新在地图上的点
	 * <p>
	 * Title: updateMarker
	 * </p>
	 * 
	 * @param marker
	 * @param latLng
	 */
	public static void updateMarker(Marker marker, LatLng latLng) {
		if (marker != null && latLng != null) {
			marker.setPosition(latLng);
		}
	}

}
