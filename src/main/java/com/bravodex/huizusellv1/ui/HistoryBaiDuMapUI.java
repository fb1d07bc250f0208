/*
 * Replays a vehicle's recorded track on a Baidu map. Once the map fragment yields its BaiduMap,
 * each point in the static resultList becomes a marker drawn on a background thread, a green
 * polyline joins the points, and a Handler steps an info window along the markers at a delay taken
 * from the speed extra. The marker lists listMap and listSecondMap, the flags isPlaying,
 * isOperateInfo, isShowPath and isShowWindowInfo, and the single polyline are shared by the click
 * handlers, the drawing threads and the Handler. A popup opened from the function button switches
 * between plain markers and markers with time and speed drawn into their icons, and shows or hides
 * the line.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.HistoryPathReturnBean;
import com.bravodex.huizusellv1.ram.LoaderID;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.baidu.map.BMapTool;
import com.tools.util.Log;
import com.tools.widget.PopupWindowExt;
import com.tools.widget.Prompt;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself for map-loaded, map click, marker click and status-change callbacks through
 * setMapListener; the geocoder, location, info-window click and status-change bodies are empty
 * here.
 */
public class HistoryBaiDuMapUI extends AbsUI2 implements
        OnGetGeoCoderResultListener,BaiduMap.OnMarkerClickListener,BaiduMap.OnMapClickListener,InfoWindow.OnInfoWindowClickListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener,BDLocationListener {
    private static final boolean DEBUG = true;
    private static final String TAG = DEBUG ? HistoryTrackBaiduMapUI.class.getSimpleName() : HistoryBaiDuMapUI.class.getSimpleName();
    private static final boolean isTest = false;
    public static final int requestCode_HistoryRoute = 1;

    private String plateNumber = null;
    private String startDate = null;
    private String endDate = null;
    private String carID = null;
    private String interval = null;
    private String speedAdjust = null;   //---回放速度
    /**
     * Milliseconds between playback steps, recomputed in initData as 1000 divided by the speed
     * value; the exact value 1.0 makes MSG_ZOOM_MAP skip stepping and jump to the last point.
     */
    private double delayMillis = 500;

    /**
     * Index into listMap of the next marker whose info window setOrderPlay shows; startDrawLine
     * resets it, and so does reaching the end of playback.
     */
    private int windowInfoIndex = 0;
    /**
     * True from startDrawLine until playback passes the last marker, a no-step playback finishes,
     * or onDestroy runs; while true, the function button only shows a warning.
     */
    private boolean isPlaying = false;
    /**
     * Raised while markers are being removed or drawn and lowered by MSG_OPERATE_INFO or at the
     * last drawn point; the function button refuses to open while it is set.
     */
    private boolean isOperateInfo = false; //--- 当前是否正在操作地图，true为正在操作，false为非
    /**
     * Set only in onDestroy; each drawing thread checks it before every point and stops when it is
     * set.
     */
    private boolean isStopThread = false;
    /**
     * Reassigned by resourceToView on every call from a fresh inflation of ui_map_windowinfo.
     */
    LinearLayout topView = null;
    ImageView imageView = null;
    LinearLayout linear_first = null;
    ImageView img_second = null;

    View custom_info_window = null;
    TextView titleUi = null;

    ArrayList<InfoWindow> listInfoWindow = new ArrayList<>();
    /**
     * Track points in resultList order, including any that the marker threads skip for range; kept
     * so the path toggle can redraw the polyline.
     */
    private List<LatLng> latLngs = null;

    /**
     * Markers from displayMap's plain drawing, in point order minus skipped points; used by
     * playback, by moveInZoom and by the removal loops.
     */
    private List<Marker> listMap = new ArrayList<Marker>();
    /**
     * Filled with a copy of listMap after a plain drawing, then extended by showAllInfo, which
     * reads each title from it by index.
     */
    private List<Marker> listSecondMap = new ArrayList<Marker>();
    LatLng firstLatLng = null;
    LatLng secondLatLng = null;
    private boolean isShowPath = false;

    private boolean isShowWindowInfo = false;
    /**
     * Track data read when the map becomes ready and on each popup toggle; if it is null or empty,
     * every drawing method returns early and the map stays blank.
     */
    public static List<HistoryPathReturnBean> resultList = null;

    /**
     * Handler message codes; the other three are consecutive offsets from this one, so the four
     * stay distinct.
     */
    private static final int MSG_ZOOM_MAP = 65568;
    private static final int MSG_SPEED = MSG_ZOOM_MAP + 1;
    private static final int MSG_OPERATE_INFO = MSG_ZOOM_MAP + 2;
    private static final int MSG_IN_CENTER = MSG_ZOOM_MAP + 3;

    int loader_id = LoaderID.HistoryTrack_Loader_ID;
    /**
     * Icons looked up by getBitmapByStatus: index 0 blue, 1 gray (the fallback), 2 red, 3 green.
     */
    int[] history_icon_id = {R.drawable.history_icon_blue, R.drawable.history_icon_gray, R.drawable.history_icon_red, R.drawable.history_icon_green};
    Thread drawThread = null;
    private float car_zoom = 18.0f;
    Prompt prompt = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ui_history_track_map);
        Log.i(TAG, "HistoryTrackBaiduMapUI=====");
        super.onCreate(savedInstanceState);
    }

    SupportMapFragment mapFragment;
    /**
     * Stays null until initMap obtains it from the fragment.
     */
    BaiduMap aMap;

    ImageButton imgBtn_history_function; //---回放
    ImageButton btn_zoom_big, btn_zoom_small;

    /**
     * An exception from SDK initialization is only printed, so the fragment is still built
     * afterwards. The fragment starts from a default MapStatus with the compass on and built-in
     * zoom controls off; the layout's btn_zoom_big and btn_zoom_small drive zooming instead.
     */
    @Override
    protected void initControl() {
        try {
            SDKInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        MapStatus ms = new MapStatus.Builder().build();
        BaiduMapOptions bo = new BaiduMapOptions().mapStatus(ms).compassEnabled(true).zoomControlsEnabled(false);
        mapFragment = SupportMapFragment.newInstance(bo);
        // Added as a fragment in initMember; its title and back button are set in
        // onAttachedToWindow.
        titleBar = new TitleBar();


        imgBtn_history_function = (ImageButton) findViewById(R.id.imgBtn_history_function);
        btn_zoom_big = (ImageButton) findViewById(R.id.btn_zoom_big);
        btn_zoom_small = (ImageButton) findViewById(R.id.btn_zoom_small);
    }


    @Override
    protected void initControlEvent() {
        imgBtn_history_function.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While playback or a marker redraw is in progress the menu is not opened, so a
                // second drawing thread cannot be started over a running one.
                if (isPlaying) {
                    prompt.setIcon(R.drawable.tools_prompt_warning);
                    prompt.setText("正在回放，请稍后");
                    prompt.show();
                } else if (isOperateInfo) {
                    prompt.setIcon(R.drawable.tools_prompt_warning);
                    prompt.setText("正在显示，请稍后");
                    prompt.show();
                } else {
                    // popupView is created in initData only after the map is ready, so taps before
                    // then do nothing.
                    if (popupView != null) {

                        // A new popup is built on every tap, one third of the screen wide and one
                        // eighth high, and both row listeners are attached again.
                        popupWindowExt = new PopupWindowExt(popupView, popupInfo_width, getPopHeight());
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);

                        linear_show_time.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindowExt.close();
                                Log.i(TAG, "isShowWindowInfo  ===" + isShowWindowInfo);
                                // True means the markers currently carry their time text.
                                // Switching off redraws plain markers through displayMap;
                                // switching on hides any open info window and draws labelled
                                // markers through showAllInfo.
                                if (isShowWindowInfo) {
                                    isShowWindowInfo = false;
                                    tv_show_time.setText("显示时间");
                                    displayMap(aMap, resultList);
                                } else {
                                    aMap.hideInfoWindow();
                                    isShowWindowInfo = true;
                                    tv_show_time.setText("隐藏时间");
                                    showAllInfo(aMap, resultList);
                                }
                            }
                        });
                        linear_show_path.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Log.i(TAG, "isShowPath  ===" + isShowPath);
                                popupWindowExt.close();

                                // The line counts as hidden only if a polyline existed, and is
                                // redrawn only if latLngs was built, so with no track data the
                                // toggle does not change state.
                                if (isShowPath) {
                                    Log.i(TAG, "isShowPath polyline-->" + polyline);
                                    if (polyline != null) {
                                        tv_show_path.setText("显示连线");
                                        polyline.remove();
                                        isShowPath = false;
                                    }


                                } else {
                                    if (latLngs != null) {
                                        tv_show_path.setText("隐藏连线");
                                        drawLine(latLngs, getResources().getColor(R.color.green));
                                        isShowPath = true;

                                    }
                                }
                            }
                        });
                        Log.i(TAG, "popupWindowExt.getWidth()--" + popupWindowExt.getWidth());
                        Log.i(TAG, "popupWindowExt.getHeight()/2--" + popupWindowExt.getHeight() / 2);
                        // Puts the popup left of the button and centres it vertically on the
                        // button: with the button at y 800, 100 px tall, and a 240 px popup, y =
                        // 800 - (120 - 50) = 730.
                        popupWindowExt.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - popupWindowExt.getWidth(), location[1] - (popupWindowExt.getHeight() / 2 - v.getHeight() / 2));

                    }

                }


            }
        });


        btn_zoom_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomInAmap();
            }
        });
        btn_zoom_small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomOutAmap();
            }
        });

    }

    /**
     * Adds the title bar and map fragments, turns off slide-to-finish, and starts initMap.
     * hiddenZoomControls runs right after, so if initMap is still waiting for the map, aMap is
     * null and that call only logs.
     */
    @Override
    protected void initMember() {
        super.addFgm(R.id.titleBar, titleBar);
        super.addFgm(R.id.frameLayout_mapcontent, mapFragment);
        super.setSlideFinishEnabled(false);

        initMap();

        hiddenZoomControls();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
    }

    /**
     * The loader hooks are empty; the track comes from resultList.
     */
    @Override
    protected void onStartLoader() {

    }

    @Override
    protected byte[] doInBackgroundLoader() {
        return null;
    }

    @Override
    protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {


    }


    /**
     * Location and map-status callbacks are required by the implemented interfaces and do nothing
     * here.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {

    }

    @Override
    public void onMapStatusChange(MapStatus status) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {

    }

    /**
     * The delayMillis parameter shadows the field of the same name. Messages go through the
     * handler, so calls made from the drawing threads are still handled on the handler's thread.
     */
    private void sendMsgDelay(int what, long delayMillis) {
        Message msg = Message.obtain();
        msg.what = what;

        if (handler != null) {
            handler.sendMessageDelayed(msg, delayMillis);
        }
    }

    /**
     * Created with the looper of the thread that constructs the activity, so every case below runs
     * on that thread, including messages posted from the drawing threads.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Arrives 200 ms after the last plain marker is drawn. With a real step delay,
                // stepped playback starts one second later. With delayMillis exactly 1.0 (no speed
                // extra, or speed 1000) the last marker's info window opens at once and playback
                // ends.
                case MSG_ZOOM_MAP: {


                    if (isPlaying) {
                        if (delayMillis != 1.0) {
                            sendMsgDelay(MSG_SPEED, 1000);
                        } else {
                            if (listMap == null || listMap.size() == 0) {
                                break;
                            }
                            // The last drawn marker, which is the end point unless that point was
                            // skipped for range.
                            Marker marker = listMap.get(listMap.size() - 1);
                            InfoWindow infoWindow = new InfoWindow(getInfoWindow(marker), marker.getPosition(), HistoryBaiDuMapUI.this);
                            aMap.showInfoWindow(infoWindow);
                            isPlaying = false;
                        }
                    }


                    break;
                }

                // Each MSG_SPEED advances playback by one marker; setOrderPlay posts the next one
                // while isPlaying stays true.
                case MSG_SPEED: {
                    setOrderPlay();
                    break;
                }

                // Queued after a removal loop, so the busy flag drops on the handler thread only
                // after that loop has run.
                case MSG_OPERATE_INFO: {
                    isOperateInfo = false;
                    break;
                }
                case MSG_IN_CENTER: {
                    moveInZoom();
                    break;
                }

            }

        }

    };


    /**
     * A third of the display width, e.g. 1080 px gives 360; info window titles use half of that,
     * 180.
     */
    private int getPopWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ui.getWindowManager().getDefaultDisplay().getMetrics(dm);

        //---根据手机显示的宽度，而改变显示的比例
        int aw = dm.widthPixels / 3;
        Log.i(TAG, "aw-->" + aw);
        return aw;
    }

    /**
     * An eighth of the display height, e.g. 1920 px gives 240.
     */
    private int getPopHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        ui.getWindowManager().getDefaultDisplay().getMetrics(dm);

        //---根据手机显示的高度，而改变显示的比例
        int ah = dm.heightPixels / 8;
        Log.i(TAG, "ah-->" + ah);
        return ah;
    }

    /**
     * Shows the info window of the marker at windowInfoIndex and centres the map on it, then posts
     * itself again after (int) delayMillis while playing; speed 4 gives 250 ms per marker. When
     * the index reaches the list size, playback stops and the index is reset. An exception from
     * showInfoWindow ends the method without advancing the index or posting another step.
     */
    private void setOrderPlay() {


        if (listMap != null && listMap.size() != 0) {
            if (listMap.size() > windowInfoIndex) {
                InfoWindow infoWindow = new InfoWindow(getInfoWindow(listMap.get(windowInfoIndex)), listMap.get(windowInfoIndex).getPosition(), HistoryBaiDuMapUI.this);
                try {
                    aMap.showInfoWindow(infoWindow);
                } catch (Exception e) {
                    return;
                }
                if (aMap != null) {
                    BMapTool.setCenterPoint(aMap, new LatLng(listMap.get(windowInfoIndex).getPosition().latitude, listMap.get(windowInfoIndex).getPosition().longitude));
                }
            } else {
                windowInfoIndex = 0;
                isPlaying = false;
            }
            windowInfoIndex++;
            if (isPlaying) {
                sendMsgDelay(MSG_SPEED, (int) delayMillis);
            }

        }


    }


    /**
     * Popup menu parts, inflated and measured in initData once the map is ready.
     */
    PopupWindowExt popupWindowExt;
    View popupView;
    int popupInfo_width;
    TextView tv_show_time, tv_show_path;
    LinearLayout linear_show_time, linear_show_path;

    /**
     * While getBaiduMap returns null, this re-posts itself every 300 ms. Only once the map is
     * available are listeners set, the intent read and the track drawn, in that order. A null
     * mapFragment ends the attempt with a log.
     */
    private void initMap() {
        if (mapFragment == null) {
            Log.i(TAG, "test map-" + mapFragment);
        } else {
            Log.i(TAG, "test map.getMap()-" + mapFragment.getBaiduMap());
            if (mapFragment.getBaiduMap() == null) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        initMap();
                    }
                }, 300);
            } else {
                Log.i(TAG, "map.getMap() != null");
                aMap = mapFragment.getBaiduMap();
                setMapListener();
                initData();
                startDrawLine();
            }
        }
    }


    /**
     * Builds the warning prompt, turns key_speed_adjust into the step delay, then inflates the
     * popup menu and measures its width. Double.valueOf throws NumberFormatException for a
     * non-numeric extra. Examples: "2" gives 500 ms and "0.5" gives 2000 ms; with no value the
     * delay is 1.0, which turns stepping off.
     */
    private void initData() {
        prompt = new Prompt(ui);
        prompt.setBackgroundResource(R.drawable.tools_prompt);
        prompt.setIcon(R.drawable.tools_prompt_warning);


        // This local shadows the field; a null extra leaves the field as it was.
        String speedAdjust = getIntent().getStringExtra("key_speed_adjust");
        if (speedAdjust != null) {
            setSpeedAdjust(speedAdjust);
        }

        if (getSpeedAdjust() != null) {
            delayMillis = 1000 / Double.valueOf(getSpeedAdjust());
            Log.i(TAG, "delayMillis--" + delayMillis);
        } else {
            delayMillis = 1.0;
        }
        // Only a quotient of exactly 0 takes this branch; a speed of "0" gives Infinity, not 0.
        if (delayMillis == 0) {
            delayMillis = 500;
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.ui_popupwindow_history, null);
        tv_show_time = (TextView) popupView.findViewById(R.id.tv_show_time);
        tv_show_path = (TextView) popupView.findViewById(R.id.tv_show_path);
        linear_show_time = (LinearLayout) popupView.findViewById(R.id.linear_show_time);
        linear_show_path = (LinearLayout) popupView.findViewById(R.id.linear_show_path);

        popupInfo_width = getPopWidth();

    }

    /**
     * The info window click listener is not registered here; each InfoWindow receives it when it
     * is built.
     */
    private void setMapListener() {
        if (aMap != null) {
            aMap.setOnMapLoadedCallback(this);
            aMap.setOnMapClickListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnMapStatusChangeListener(this);
        }
    }


    /**
     * displayMap draws asynchronously and posts MSG_ZOOM_MAP 200 ms after its last marker. That
     * message is handled on this same thread after this method returns, so isPlaying is already
     * true when it arrives, even though the flags are set after displayMap is called.
     */
    private void startDrawLine() {
        displayMap(aMap, resultList);
        latLngs = getLatLngs(resultList);
        drawLine(latLngs, getResources().getColor(R.color.green));
        isShowWindowInfo = false;
        isShowPath = true;
        isPlaying = true;
        windowInfoIndex = 0;
    }


    /**
     * Steps the zoom through the SDK; with zoom gestures turned off, these buttons are the only
     * zoom control.
     */
    private void zoomOutAmap() {
        if (aMap != null) {

            MapStatusUpdate msu = MapStatusUpdateFactory.zoomOut();
            aMap.setMapStatus(msu);

        }

    }

    private void zoomInAmap() {
        if (aMap != null) {
            MapStatusUpdate msu = MapStatusUpdateFactory.zoomIn();
            aMap.setMapStatus(msu);
        }

    }

    /**
     * Turns off zoom gestures and keeps the compass on, leaving zoom to the two layout buttons.
     */
    private void hiddenZoomControls() {

        if (aMap == null) {
            Log.i(TAG, "hiddenZoomControls aMap--" + aMap);
        } else {
            UiSettings uiset = aMap.getUiSettings();
            Log.i(TAG, "uiset.isCompassEnabled()-->" + uiset.isCompassEnabled());
            if (uiset.isCompassEnabled()) {
                uiset.setCompassEnabled(true);
            }
            uiset.setZoomGesturesEnabled(false);
            uiset.setCompassEnabled(true);

        }


    }


    /**
     * Plain accessors; within this class only speedAdjust is read, by initData.
     */
    public String getCarID() {
        return carID;
    }

    public void setCarID(String carID) {
        this.carID = carID;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startTime) {
        this.startDate = startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endTime) {
        this.endDate = endTime;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getSpeedAdjust() {
        return speedAdjust;
    }

    public void setSpeedAdjust(String speedAdjust) {
        this.speedAdjust = speedAdjust;
    }

    /**
     * The single line this class tracks; drawLine replaces it and the path toggle removes it.
     */
    Polyline polyline;

    /**
     * Removes any earlier polyline before adding the new one, so toggling never stacks lines. The
     * new line is 3 px wide through the given points, at z-index 30. Null or empty points, or no
     * map yet, leave the current line as it is.
     */
    private void drawLine(final List<LatLng> list, int color) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (aMap == null) {
            return;
        }
        // 绘制折线
        PolylineOptions line = new PolylineOptions();
        line.points(list);
        line.color(color);
        line.width(3);
        if (polyline != null) {
            polyline.remove();
        }
        Overlay overlay = aMap.addOverlay(line);
        if (overlay instanceof Polyline) {
            polyline = (Polyline) overlay;
        }
        polyline.setZIndex(30);
    }

    /**
     * 旋转图片，内存不足时返回原图
     */
    public static Bitmap rotateCarBitmap(final Bitmap bitmap, int mRotate) {

        if (bitmap == null) {
            return null;
        }

        //----需要旋转的角度
        Matrix mMatrix = new Matrix();// 创建操作图片用的Matrix对象
        // Positive angles turn clockwise on screen; showAllInfo passes the point's direction, so
        // 90 gives a quarter turn.
        mMatrix.setRotate(mRotate);
        Bitmap mBitmap = bitmap;
        try {
            mBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), mMatrix, true);

        } catch (OutOfMemoryError localOutOfMemoryError) {
        }

        return mBitmap;
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        super.onBackPressed();
    }

    /**
     * Drawing threads stop at their next point check. Playback ends because setOrderPlay posts
     * another step only while isPlaying is true; messages already queued are still delivered.
     */
    @Override
    protected void onDestroy() {

        Log.i(TAG, "onDestroy");

        isStopThread = true;
        isPlaying = false;

        super.onDestroy();
    }

    protected TitleBar titleBar;

    /**
     * The first left view of the title bar becomes a back button that finishes the activity.
     */
    @Override
    public void onAttachedToWindow() {
        titleBar.setTitle("历史轨迹回放");
        super.setViewVisibility(titleBar.getLeftView(1), true);
        titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back);
        titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        super.onAttachedToWindow();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }

    /**
     * Converts each bean to a LatLng in order, with no range filtering. Null or empty input
     * returns null, which drawLine and the path toggle treat as nothing to draw.
     */
    private List<LatLng> getLatLngs(List<HistoryPathReturnBean> list) {

        List<LatLng> latLngs = null;
        if (list == null || list.size() == 0) {
            return null;
        }
        latLngs = new ArrayList<LatLng>();
        latLngs.clear();
        int size = list.size();
        for (int i = 0; i < size; i++) {

            latLngs.add(new LatLng(list.get(i).getLat(), list.get(i).getLng()));
        }
        return latLngs;
    }

    /**
     * Removes every marker held in listMap and listSecondMap, then starts a thread that adds one
     * marker per point. Start and end points get their own icons; other points get the green icon
     * rotated by 360 minus the direction, so direction 90 gives 270. Each title is the time, a
     * newline, and the speed in km/h. The method returns before drawing finishes; the thread later
     * posts MSG_ZOOM_MAP and MSG_IN_CENTER.
     */
    public void displayMap(final BaiduMap aMap, final List<HistoryPathReturnBean> list) {

        Log.i(TAG, "---displayMap---");
        if (aMap == null) {
            return;
        }
        if (list == null || list.size() == 0) {
            return;
        }

        Log.i(TAG, "size---" + list.size());
        Log.i(TAG, "---aMap---" + aMap);

        if (listMap != null && listMap.size() > 0) {
            Log.e(TAG, "删除图标");
            int listSize = listMap.size();
            for (int i = 0; i < listSize; i++) {
                // The flag is raised during removal and lowered by a message queued after the last
                // marker, so it clears once the handler thread processes that message.
                isOperateInfo = true;
                BMapTool.clearMarker(listMap.get(i));
                if (i == listSize - 1) {
                    handler.sendEmptyMessage(MSG_OPERATE_INFO);
                }

            }
            listMap.clear();
        }
        if (listSecondMap != null && listSecondMap.size() > 0) {
            Log.e(TAG, "删除图标");
            int listSize = listSecondMap.size();
            for (int i = 0; i < listSize; i++) {
                isOperateInfo = true;
                BMapTool.clearMarker(listSecondMap.get(i));
                if (i == listSize - 1) {
                    handler.sendEmptyMessage(MSG_OPERATE_INFO);
                }
            }
            listSecondMap.clear();
        }


        // Both lists are empty from here on; the copy into listSecondMap at the end of the thread
        // depends on that.
        if (listMap == null) {
            listMap = new ArrayList<Marker>();
        }
        listMap.clear();
        drawThread = new Thread() {

            @Override
            public void run() {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    isOperateInfo = true;
                    if (isStopThread) {
                        return;
                    }
                    // Decoded for every point, then replaced by the begin or end icon at the first
                    // and last index.
                    Bitmap car = BitmapFactory.decodeResource(
                            ui.getResources(),
                            getBitmapByStatus("Green",
                                    list.get(i)));


                    if (i == 0) {
                        car = BitmapFactory.decodeResource(
                                ui.getResources(),
                                R.drawable.history_icon_begin);
                    }

                    if (i == size - 1) {
                        car = BitmapFactory.decodeResource(
                                ui.getResources(),
                                R.drawable.history_icon_end);

                    }

                    try {
                        // Rejects negative latitude or longitude as well as values past 90 or 180.
                        // A skipped point gets no marker, so listMap indices can fall behind
                        // resultList indices. A skipped last point also means MSG_ZOOM_MAP is not
                        // sent.
                        if (list.get(i).getLat() < 0 || list.get(i).getLat() > 90) {
                            Log.i(TAG, "list.remove(i)纬度范围0-90");
                            continue;
                        }
                        if (list.get(i).getLng() < 0 || list.get(i).getLng() > 180) {
                            Log.i(TAG, "list.remove(i)经度范围0-180");
                            continue;
                        }
                    } catch (Exception e) {
                    }
                    String gpsTime = list.get(i).getTim();

                    Marker marker = (Marker)
                            aMap.addOverlay(new MarkerOptions()
                                    .position(
                                            new LatLng(
                                                    list.get(i)
                                                            .getLat(),
                                                    list.get(i)
                                                            .getLng()))
                                    .title(gpsTime + "\n" + list.get(i)
                                            .getSpd()
                                            + "km/h")
                                    .icon(BitmapDescriptorFactory.fromBitmap(car)).draggable(true));

                    // The ends keep their begin and end icons unrotated; only intermediate markers
                    // are turned.
                    if (i != 0 && i != size - 1) {
                        marker.setRotate(360f - list.get(i).getDire());
                    }

                    if (marker != null) {
                        listMap.add(marker);
                    }

                    if (car != null) {
                        if (!car.isRecycled()) {
                            car.recycle();
                            car = null;
                        }
                    }

                    // After the last point, clears the busy flag and lets the handler start
                    // playback 200 ms later.
                    if (i == size - 1) {
                        isOperateInfo = false;
                        sendMsgDelay(MSG_ZOOM_MAP, 200);
                    }
                }

                // Copies the freshly drawn markers into listSecondMap, which was emptied above, so
                // showAllInfo can read their titles by index.
                if (listSecondMap != null && listSecondMap.size() == 0 && listMap != null && listMap.size() != 0) {
                    listSecondMap.addAll(listMap);
                }

                // Centres or fits the view on the handler thread once the loop is done.
                sendMsgDelay(MSG_IN_CENTER, 0);
            }


        };

        drawThread.start();


        // Logged while the thread may still be adding markers, so the count can be partial.
        Log.i(TAG, "---listMap.size()---" + listMap.size());

        System.gc();

    }

    /**
     * Redraws the track with each point's time and speed built into its icon instead of an info
     * window. It removes both lists' markers from the map but keeps listSecondMap's entries,
     * because the thread reads each title from listSecondMap.get(i), the marker drawn earlier for
     * that index. New markers are appended after those entries. The index matches resultList only
     * if no point was skipped when the lists were filled.
     */
    private void showAllInfo(final BaiduMap aMap, final List<HistoryPathReturnBean> list) {
        Log.i(TAG, "---showAllInfo---");
        if (aMap == null) {
            return;
        }
        if (list == null || list.size() == 0) {
            return;
        }

        Log.i(TAG, "size---" + list.size());
        Log.i(TAG, "---aMap---" + aMap);


        if (listSecondMap != null && listSecondMap.size() > 0) {
            Log.e(TAG, "删除图标");
            int listSize = listSecondMap.size();
            for (int i = 0; i < listSize; i++) {
                isOperateInfo = true;
                BMapTool.clearMarker(listSecondMap.get(i));
                if (i == listSize - 1) {
                    handler.sendEmptyMessage(MSG_OPERATE_INFO);
                }
            }
        }

        if (listMap != null && listMap.size() > 0) {
            Log.e(TAG, "删除图标");
            int listSize = listMap.size();
            for (int i = 0; i < listSize; i++) {
                isOperateInfo = true;
                BMapTool.clearMarker(listMap.get(i));
                if (i == listSize - 1) {
                    handler.sendEmptyMessage(MSG_OPERATE_INFO);
                }
            }
        }

        if (listSecondMap == null) {
            listSecondMap = new ArrayList<Marker>();
        }


        drawThread = new Thread() {

            @Override
            public void run() {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    isOperateInfo = true;
                    if (isStopThread) {
                        isOperateInfo = false;
                        break;
                    }

                    Bitmap car = BitmapFactory.decodeResource(
                            ui.getResources(),
                            getBitmapByStatus("Green",
                                    list.get(i)));

                    // Intermediate icons are rotated inside the bitmap by the raw direction,
                    // rather than through Marker.setRotate as in displayMap.
                    Bitmap carRotate = rotateCarBitmap(car, list.get(i).getDire());
                    if (i == 0) {
                        carRotate = BitmapFactory.decodeResource(
                                ui.getResources(),
                                R.drawable.history_icon_begin);
                        car = carRotate;
                    }

                    if (i == size - 1) {
                        carRotate = BitmapFactory.decodeResource(
                                ui.getResources(),
                                R.drawable.history_icon_end);
                        car = carRotate;
                    }

                    // Stacks the earlier marker's title view above the icon in ui_map_windowinfo
                    // and renders both into one bitmap; a null render skips the point.
                    View view = nowWindowInfo(listSecondMap.get(i));
                    View topView = resourceToView(view, carRotate);
                    carRotate = convertViewToBitmap(topView);
                    if (carRotate == null) {
                        Log.i(TAG, "carRotate-->" + carRotate);
                        continue;
                    }

                    Log.i(TAG, "list.get(" + i + ")--" + list.get(i));
                    Log.i(TAG, "list.get(i).getLat()--" + list.get(i).getLat());
                    Log.i(TAG, "list.get(i).getLng()--" + list.get(i).getLng());
                    Log.i(TAG, "-----------------------------");

                    try {
                        if (list.get(i).getLat() < 0 || list.get(i).getLat() > 90) {
                            Log.i(TAG, "list.remove(i)纬度范围0-90");
                            continue;
                        }
                        if (list.get(i).getLng() < 0 || list.get(i).getLng() > 180) {
                            Log.i(TAG, "list.remove(i)经度范围0-180");
                            continue;
                        }
                    } catch (Exception e) {
                    }
                    String gpsTime = list.get(i).getTim();

                    Marker marker = (Marker)
                            aMap.addOverlay(new MarkerOptions()
                                    .position(
                                            new LatLng(
                                                    list.get(i)
                                                            .getLat(),
                                                    list.get(i)
                                                            .getLng()))
                                    .title(gpsTime + "\n" + list.get(i)
                                            .getSpd()
                                            + "km/h")
                                    .icon(BitmapDescriptorFactory.fromBitmap(carRotate))
                                    .draggable(true));


                    if (marker != null) {
                        listSecondMap.add(marker);
                    }

                    if (carRotate != null) {
                        if (!carRotate.isRecycled()) {
                            carRotate.recycle();
                            carRotate = null;
                            car = null;
                            view = null;
                            marker = null;
                        }
                    }


                    // Clears the busy flag after the last index; unlike displayMap, no playback or
                    // centring message is sent.
                    if (i == size - 1) {
                        isOperateInfo = false;
                    }
                    System.gc();

                }
            }


        };

        drawThread.start();

    }


    /**
     * 资源文件转view
     */
    private View resourceToView(View view, Bitmap drawable) {

        // Both the title view and the icon are needed. Either null yields null, which
        // convertViewToBitmap passes on as a null bitmap, and showAllInfo then skips the point.
        if (view == null) {
            Log.i(TAG, "resourceToView view== null");
            return null;
        }

        if (drawable == null) {
            Log.i(TAG, "resourceToView drawable== null");
            return null;
        }

        // The three shared fields are cleared and refilled from a fresh inflation on every call,
        // so each returned view is a separate instance.
        topView = null;
        linear_first = null;
        img_second = null;
        if (topView == null) {
            topView = (LinearLayout) LayoutInflater.from(ui).inflate(
                    R.layout.ui_map_windowinfo, null);
        }
        linear_first = (LinearLayout) topView.findViewById(R.id.linear_first);
        img_second = (ImageView) topView.findViewById(R.id.img_second);
        linear_first.removeAllViews();
        linear_first.addView(view);
        img_second.setImageBitmap(drawable);
        return topView;
    }


    private View nowWindowInfo(Marker marker) {

        if (marker == null) {
            Log.i(TAG, "nowWindowInfo marker == null");
        }
        Log.i(TAG, marker.toString());


        // Inflates a new title view for every call, sized to half the popup width; a missing title
        // shows as an empty string.
        custom_info_window = getLayoutInflater().inflate(R.layout.custom_baidu_info_window, null);

        titleUi = ((TextView) custom_info_window.findViewById(R.id.title));
        titleUi.setWidth(popupInfo_width / 2);


        String title = marker.getTitle();
        if (title == null) {
            title = "";
        }
        Log.i(TAG, title);
        titleUi.setText(title);

        return custom_info_window;
    }


    /**
     * 将View转换为BitMap形式
     */
    public Bitmap convertViewToBitmap(View v) {
        // Measures with UNSPECIFIED specs so the view takes its natural size, then lays it out at
        // the origin. A null view gives a null bitmap.
        if (v == null) {
            return null;
        }
        // 初始化view所占的大小，这里注意下在布局中LayoutParams与MeasureSpec的区别：
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        // 缓存view的画图信息，若不调用buildDrawingCach方法，则view.getDrawingCach会返回null
        v.buildDrawingCache();
        // 获取view的BitMap形式
        Bitmap bitmap = v.getDrawingCache();

        return bitmap;
    }


    /**
     * 虑是否在同一点，如果是，则不需要动画移动地图中心
     */
    private void moveInZoom() {


        // One marker, or markers that all share one position, are centred on with BMapTool. Only
        // markers at two or more distinct positions go through LatLngBounds. For example, markers
        // at (30.0, 120.0) and (30.1, 120.2) give bounds with those two corners, and the map is
        // fitted to them. An empty listMap changes nothing.
        if (listMap != null && listMap.size() == 1) {
            if (aMap != null) {
                BMapTool.setCenterPoint(aMap, new LatLng(listMap.get(0).getPosition().latitude, listMap.get(0).getPosition().longitude));
                return;
            }
        } else {
            if (listMap != null && listMap.size() != 0) {


                boolean isSaveLatLng = true;
                double lat1;
                double lng1;
                double lat2;
                double lng2;

                int size = listMap.size();

                // Compares each marker with the one before it; the first difference shows the
                // positions are not all equal.
                for (int i = 1; i < size; i++) {

                    lat1 = listMap.get(i).getPosition().latitude;
                    lng1 = listMap.get(i).getPosition().longitude;

                    lat2 = listMap.get(i - 1).getPosition().latitude;
                    lng2 = listMap.get(i - 1).getPosition().longitude;

                    if (lat1 != lat2 || lng1 != lng2) {
                        isSaveLatLng = false;
                        break;
                    }

                }

                if (isSaveLatLng) {
                    // 所有点相同
                    if (aMap != null) {
                        BMapTool.setCenterPoint(aMap, new LatLng(listMap.get(0).getPosition().latitude, listMap.get(0).getPosition().longitude));
                    }

                } else {
                    // 不同移上中心点
                    //---将所有点都显示在同一视界内


                    if (listMap == null || listMap.size() == 0) {
                        return;
                    }

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();

                    for (int i = 0; i < listMap.size(); i++) {
                        builder.include(listMap.get(i).getPosition());

                    }


                    LatLngBounds bounds = builder.build();
                    if (aMap != null) {
                        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngBounds(bounds);
                        aMap.setMapStatus(msu);
                    }



                }


            }

        }
    }





    /**
     * Maps a status name, ignoring case, to an icon from history_icon_id. A null status, a null
     * bean or an unknown name gives gray; the bean is only checked for null. Both callers pass
     * "Green", so every drawn marker gets the green icon before any start or end replacement.
     */
    private int getBitmapByStatus(String status, HistoryPathReturnBean bean) {
        if (status == null) {
            return history_icon_id[1];
        }

        if (bean == null) {
            return history_icon_id[1];
        }


        if (status.equalsIgnoreCase("Blue")) {
            return history_icon_id[0];
        }

        if (status.equalsIgnoreCase("Gray")) {
            return history_icon_id[1];
        }

        if (status.equalsIgnoreCase("Red")) {
            return history_icon_id[2];
        }

        if (status.equalsIgnoreCase("Green")) {
            return history_icon_id[3];
        }

        return history_icon_id[1];

    }


    @Override
    public void onMapLoaded() {
        Log.i(TAG, "--onMapLoaded--");

    }


    @Override
    public void onMapClick(LatLng latLng) {
        Log.i(TAG, "--onMapClick--");
        if (listMap != null && listMap.size() == 0) {

        }

    }

    /**
     * Returning false leaves POI clicks unhandled by this activity.
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onInfoWindowClick() {

    }

    /**
     * Opens the clicked marker's time and speed window and centres on the marker; returning true
     * reports the click as handled.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {




        InfoWindow infoWindow = new InfoWindow(getInfoWindow(marker), marker.getPosition(), this);
        if (aMap != null) {
            aMap.showInfoWindow(infoWindow);
        }
        BMapTool.setCenterPoint(aMap, new LatLng(marker.getPosition().latitude, marker.getPosition().longitude));
        return true;
    }
    /**
     * 自定义infowinfow窗口
     */
    public View getInfoWindow(Marker marker) {

        // Inflates a new custom_baidu_info_window on each call, with the marker title at 9 sp and
        // half the popup width. A null marker gives a null view.
        View infoWindow = null;

        if (marker != null) {
            infoWindow = getLayoutInflater().inflate(
                    R.layout.custom_baidu_info_window, null);

            String title = marker.getTitle();

            TextView titleUi = ((TextView) infoWindow.findViewById(R.id.title));

            titleUi.setText(title);
            titleUi.setTextSize(9f);
            titleUi.setWidth(popupInfo_width / 2);

        }

        return infoWindow;
    }


}
