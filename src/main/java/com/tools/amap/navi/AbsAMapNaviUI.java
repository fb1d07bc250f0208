/*
 * Abstract activity base that offers instance versions of the navigation-view and marker helpers,
 * plus a reusable spinner dialog. Each view setter builds a new AMapNaviViewOptions holding only
 * its own setting and applies it to the given view; a null view makes the call a no-op. The
 * activity owns one progress dialog, created on first showProgressDialog and reused.
 */
package com.tools.amap.navi;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.tools.app.AbsUI2;
import com.tools.widget.UiUtils;

/**
 * Subclasses supply the navigation screen; this class adds no lifecycle logic of its own.
 */
public abstract class AbsAMapNaviUI extends AbsUI2 {

    private static final String TAG = AbsAMapNaviUI.class.getSimpleName();
    private ProgressDialog progDialog = null;
    private AMapNaviListener mAmapNaviListener;

    /**
     * Only delegates to the parent onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置导航页的特征按钮显示状态（是否显示锁屏按钮、夜景按钮、全览按钮、路况按钮）
     * <p>
     * Title: setSettingMenuEnabled
     * </p>
     * 
     * @param mAmapAMapNaviView
     * @param isSettingMenuEnabled
     */
    public void setSettingMenuEnabled(AMapNaviView mAmapAMapNaviView, boolean isSettingMenuEnabled) {
        // Applies the settings-menu flag alone; a null view does nothing.
        if (mAmapAMapNaviView != null) {
            AMapNaviViewOptions mAMapNaviViewOptions = new AMapNaviViewOptions();
            mAMapNaviViewOptions.setSettingMenuEnabled(isSettingMenuEnabled);// 对导航页的特征按钮显示状态进行设置
            mAmapAMapNaviView.setViewOptions(mAMapNaviViewOptions);
        }
    }

    /**
     * 可以动态设置导航View的参数
     * <p>
     * Title: setAmapNaviViewOptions
     * </p>
     * 
     * @param mAmapAMapNaviView
     * @param isNaviNight
     * @param isReCalculateRouteForYaw
     * @param isReCalculateRouteForJam
     * @param isTrafficInfoUpdate
     * @param isCameraInfoUpdate
     * @param isScreenAlwaysBright
     */
    public void setAmapNaviViewOptions(AMapNaviView mAmapAMapNaviView, boolean isNaviNight,
            boolean isReCalculateRouteForYaw, boolean isReCalculateRouteForJam, boolean isTrafficInfoUpdate,
            boolean isCameraInfoUpdate, boolean isScreenAlwaysBright) {
        // All six flags are written into one options object and applied in a single setViewOptions
        // call.
        if (mAmapAMapNaviView != null) {
            AMapNaviViewOptions mAMapNaviViewOptions = new AMapNaviViewOptions();
            mAMapNaviViewOptions.setNaviNight(isNaviNight);
            mAMapNaviViewOptions.setReCalculateRouteForYaw(isReCalculateRouteForYaw);
            mAMapNaviViewOptions.setReCalculateRouteForTrafficJam(isReCalculateRouteForJam);
            mAMapNaviViewOptions.setTrafficInfoUpdateEnabled(isTrafficInfoUpdate);
            mAMapNaviViewOptions.setCameraInfoUpdateEnabled(isCameraInfoUpdate);
            mAMapNaviViewOptions.setScreenAlwaysBright(isScreenAlwaysBright);
            mAmapAMapNaviView.setViewOptions(mAMapNaviViewOptions);
        }

    }

    /**
     * 改变导航的主题样式
     * <p>
     * Title: setNaviViewTopic
     * </p>
     * 
     * @param mAmapAMapNaviView
     * @param mThemeStle
     */
    public void setNaviViewTopic(AMapNaviView mAmapAMapNaviView, int mThemeStle) {
        // The theme value is passed through unchecked.
        if (mAmapAMapNaviView != null) {
            AMapNaviViewOptions aMapNaviViewOptions = new AMapNaviViewOptions();
            aMapNaviViewOptions.setNaviViewTopic(mThemeStle);
            mAmapAMapNaviView.setViewOptions(aMapNaviViewOptions);
        }
    }

    /**
     * 设置是否显示指南针
     * <p>
     * Title: setCompassEnabled
     * </p>
     * 
     * @param mAmapAMapNaviView
     * @param isCompassEnabled
     *            true，显示指南针，否则则不显示
     */
    public void setCompassEnabled(AMapNaviView mAmapAMapNaviView, boolean isCompassEnabled) {
        // A null view leaves the compass state as it was.
        if (mAmapAMapNaviView != null) {
            AMapNaviViewOptions aMapNaviViewOptions = new AMapNaviViewOptions();
            aMapNaviViewOptions.setCompassEnabled(isCompassEnabled);
            mAmapAMapNaviView.setViewOptions(aMapNaviViewOptions);
        }
    }

    /**
     * 设置监控器图标的显示状态，是否显示
     * <p>
     * Title: setMonitorCamera
     * </p>
     * 
     * @param mAmapAMapNaviView
     * @param isMonitorCameraEnabled
     * @param camera
     */
    public void setMonitorCamera(AMapNaviView mAmapAMapNaviView, boolean isMonitorCameraEnabled, Bitmap camera) {
        if (mAmapAMapNaviView != null) {
            AMapNaviViewOptions aMapNaviViewOptions = new AMapNaviViewOptions();
            // 如果要显示监控图标，设置true即可，否则false
            aMapNaviViewOptions.setMonitorCameraEnabled(isMonitorCameraEnabled);
            // A null bitmap only toggles the camera flag and keeps whatever icon the options
            // default to.
            if (camera != null) {
                aMapNaviViewOptions.setMonitorCamerBitmap(camera);
            }
            mAmapAMapNaviView.setViewOptions(aMapNaviViewOptions);
        }
    }

    /**
     * 改变起始点的图标
     * <p>
     * Title: setStartEndPointBitmap
     * </p>
     * 
     * @param mAmapAMapNaviView
     * @param start
     * @param end
     */
    public void setStartEndPointBitmap(AMapNaviView mAmapAMapNaviView, Bitmap start, Bitmap end) {
        if (mAmapAMapNaviView != null) {
            AMapNaviViewOptions aMapNaviViewOptions = new AMapNaviViewOptions();
            // Start and end icons are each optional: passing null for one sets only the other.
            if (start != null) {
                aMapNaviViewOptions.setStartPointBitmap(start);// 设置起点图标
            }

            if (end != null) {
                aMapNaviViewOptions.setEndPointBitmap(end);// 设置终点图标
            }
            mAmapAMapNaviView.setViewOptions(aMapNaviViewOptions);
        }
    }

    /**
     * 添加一个默认的Marker，不设置它的属性
     */
    public void addMarker(AMap mAmap) {
        // Adds a marker with default options to a non-null map.
        if (mAmap != null) {
            mAmap.addMarker(new MarkerOptions());
        }
    }

    /**
     * 添加一个使用指定图片资源作为图标的Marker
     */
    public void addMarker(AMap mAmap, int drawable) {
        // Resource ids of 0 or below are skipped, so addMarker(map, 0) adds nothing.
        if (mAmap != null && drawable > 0) {
            mAmap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                    getResources(), drawable))));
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
    public void updateMarker(Marker marker, Bitmap bitmap) {
        // Both the marker and the bitmap must be non-null or nothing changes.
        if (marker != null && bitmap != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            // 信息窗口已显示时重新显示一次
            if (marker.isInfoWindowShown()) {
                // An open info window is hidden and reshown so it redraws after the icon change; a
                // closed one stays closed.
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
    public void updateMarker(Marker marker, LatLng latLng) {
        // Moves the marker only when both arguments are non-null.
        if (marker != null && latLng != null) {
            marker.setPosition(latLng);
        }
    }

    /**
     * 显示进度框
     */
    public void showProgressDialog(String info) {
        // Null text is shown as an empty string.
        if (info == null) {
            info = "";
        }
        if (progDialog == null) {
            // Created once per activity and reused by every later call.
            progDialog = new ProgressDialog(AbsAMapNaviUI.this);
        }
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.show();
        // After showing, the content is swapped for the loading view from UiUtils built with the
        // given text.
        progDialog.setContentView(UiUtils.getLoadingAnim(context, info));
    }

    /**
     * 隐藏进度框
     */
    public void dissmissProgressDialog() {
        // Dismisses only a dialog that is showing, and only while this activity is not finishing.
        if (progDialog != null && progDialog.isShowing()) {
            if (AbsAMapNaviUI.this != null && !AbsAMapNaviUI.this.isFinishing()) {
                progDialog.dismiss();
            }
        }
    }

}
