/*
 * Shows one vehicle on a Baidu map and can plan a driving route from the phone to it. On each load
 * the car's GPS data is fetched by its CarID, converted from WGS-84 to BD-09 and drawn as a
 * rotated marker. A Timer posts MSG_REFRESH_MAP to loadHandler to reload periodically, and a
 * delayed MSG_REFRESH_TO_CAR re-centres on the car after 20 s without map interaction. The
 * search-car button reloads the car, converts phone and car points to GCJ-02 for AMapNavi and
 * draws the returned path back in BD-09. Setup runs as initControl, then initMember, then init,
 * which waits for the map before starting the first load.
 */
package com.bravodex.huizusellv1.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.autonavi.tbt.FrameForTBT;
import com.autonavi.tbt.TBT;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.CarInfo2Bean;
import com.bravodex.huizusellv1.http.bean.ResultMsgBean;
import com.bravodex.huizusellv1.http.bean.ShowCarInfo1Bean;
import com.bravodex.huizusellv1.operate.HttpOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.bravodex.huizusellv1.ram.LoaderID;
import com.bravodex.huizusellv1.ram.SharePresSet;
import com.tools.app.AbsUI2;
import com.tools.app.AlertDialog;
import com.tools.app.TitleBar;
import com.tools.baidu.map.BMapTool;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.location.ConvertGps;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.share.SharePresSingle;
import com.tools.sqlite.SQLiteObserver;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.tools.widget.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives map, marker, info-window, route-search, geocode and location callbacks itself; the
 * geocode-request and transit callbacks have empty bodies.
 */
public class ShowOneCarBaiduMapUI extends AbsUI2 implements
		OnGetGeoCoderResultListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener, InfoWindow.OnInfoWindowClickListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, OnGetRoutePlanResultListener, BDLocationListener{
	
	/**
	 * Created in initControl and added to the title bar container in initMember;
	 * onAttachedToWindow fills in its title and back button.
	 */
	private TitleBar titleBar = null;
	/**
	 * Built in initControl with the compass on and built-in zoom controls off, committed in
	 * initMember, and polled by init until its BaiduMap exists.
	 */
	private SupportMapFragment map = null;
	
	private static final String TAG = ShowOneCarBaiduMapUI.class.getSimpleName();
	
	/**
	 * True while a planned route is on screen. PostText and the Baidu route callbacks set it; the
	 * next search-car tap then clears the lines instead of searching again.
	 */
	private boolean isSearchCar = false;
	/**
	 * Set by the search-car button so that the next onFinishedLoader plans a route. It is consumed
	 * and reset there, so it holds for one load only.
	 */
	private boolean getCarForPath = false;
	/**
	 * Once true, every location result in onReceiveLocation is pushed into the map's location
	 * layer. Only the my-location button sets it.
	 */
	private boolean isShowMyLocation = false;
	/**
	 * Gate for PostText, which draws only while this is false and then sets it. onFinishedLoader
	 * and onCalculateRouteSuccess clear it before each new route is drawn.
	 */
	private boolean isRequestPath=false;
	

	/** 标记点附加信息中地址的键 */
	private final String addressKey = "addressKey";
	/**
	 * Lets onCalculateRouteSuccess run calculateRoute only once per request. getAMapNaviListener
	 * and onFinishedLoader set it back to true.
	 */
	private boolean isSuccess = true;
	
	/** 计算路线的时候，需要费起始点，方向容器集合 */
	private List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();

	/** 途经点 */
	private List<NaviLatLng> mWayPoints = new ArrayList<NaviLatLng>();

	/**
	 * Holds the car position as one GCJ-02 point, cleared and refilled by onFinishedLoader.
	 * mStartPoints holds the phone position the same way, and mWayPoints is passed as it is.
	 */
	private List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();

	/**
	 * Created on first use by showProgressDialog and reused afterwards; every route and load path
	 * ends with dissmissProgressDialog.
	 */
	private ProgressDialog progDialog = null;// 搜索时进度条
	
	/**
	 * Car position in BD-09, copied from showCarInfo after conversion. PostText and moveToRoute
	 * read it as the end of the drawn path.
	 */
	private LatLonPoint endPoint = null;// 終點，也就是车辆的位置坐标
	
	private int routeType = 1; // 路线类型
	
	/** 驾车路线图层 */
	private DrivingRouteOverlay drivingRouteOverlay = null;
	
	/**
	 * Filled only by onGetDrivingRouteResult and onGetWalkingRouteResult, each keeping the first
	 * route line of a successful result.
	 */
	private DrivingRouteResult driveRouteResult;
	private DrivingRouteLine driveRoute;
	private WalkingRouteResult walkRouteResult;
	private WalkingRouteLine walkRoute;
	
	/** 根据GPS是否打开来确定是否传了定位信息到地图上面去 */
	private SQLiteObserver sqliteObserver = null;
	
	/** Gps的监听器 */
	private SQLiteObserver.IObserverListener gpsListener = null;
	
	private static final boolean DEBUG = true;
	/**
	 * Null until init finds the fragment's BaiduMap ready, which is why most map calls check it
	 * first.
	 */
	protected BaiduMap aMap = null;
	/**
	 * Static, so the chosen map type is shared by every instance of this screen in the process;
	 * the map-type button switches it between 1 and 2.
	 */
	private static int model_map = 1;// 此时是普通地图模式
	/**
	 * requestRoute returns at once while either of these static fields is null.
	 */
	public static TBT m_stTBT;
	public static FrameForTBT m_stFrame;
	/**
	 * Created in initControl, configured in InitLocation and given this activity as listener in
	 * registerMapListener; onResume restarts it and onPause stops it.
	 */
	public LocationClient mLocationClient;
	
	/**
	 * polyline carries the planned route and polyline2 the short link from the route's last point
	 * to the car. Each drawLine overload replaces only its own line.
	 */
	private Polyline polyline;
	private Polyline polyline2;
	
	/**
	 * Static: the latest phone position in BD-09, written by onReceiveLocation. It is null before
	 * the first result, and a reading of exactly 0,0 is treated as a weak signal.
	 */
	public static LatLng myPoint = null;
	
	/**
	 * Car markers drawn by displayMap, which clears the list before adding, so it holds at most
	 * one marker.
	 */
	private List<Marker> listMap = new ArrayList<Marker>();
	
	/**
	 * Zoom level used by every centring call in this screen.
	 */
	private float first_zoom = 18;
	
	/**
	 * Latest car data. Its coordinates are rewritten to BD-09 in onFinishedLoader, or to 0,0 when
	 * conversion returns null.
	 */
	private CarInfo2Bean.data showCarInfo = null;
	
	/**
	 * True until the first successful load. It picks the wait view in onStartLoader and triggers
	 * MSG_FIRST_LOADED_INFO exactly once.
	 */
	boolean FIRST_TIME_RESFRESH = true;
	
	private double test = 0.0;
	
	/**
	 * After every successful load, MSG_CANCLE_DIALOG is posted with this delay, so a dialog still
	 * open is closed 10 s later.
	 */
	private static final int DIALOG_TIME_OUT = 10 * 1000;// 定时启动关掉对话框时间
	/**
	 * Idle delay for MSG_REFRESH_TO_CAR. AgainSendMsgDelay restarts this countdown on each map
	 * movement, tap or button press.
	 */
	private static final int TIME_REFRESH_TO_CAR = 20 * 1000;// 空闲时间状态下,20秒刷新到车辆位置一次
	/**
	 * Comes from the "CarID" intent extra and defaults to 0; doInBackgroundLoader sends it as the
	 * car id parameter.
	 */
	private int carId = 0;
	
	private RoutePlanSearch routeSearch;
	
	/** 显示地图的模式 */
	private static int MODEL_MAP_STREET = 1;// 普通地图(街道)
	
	private static int MODEL_MAP_SATELLITE = 2;// 卫星地图
	
	private ImageButton btn_zoom_big, btn_zoom_small;// 放大，缩小按钮

	private ImageView imgBtn_map_model, imgBtn_my_location, imgBtn_search_car;// 地图模式，我的位置，寻车按钮
	
	/**
	 * Loader id used by startLoader in init and by restartLoader on refresh and search.
	 */
	private int loader_id = LoaderID.ShowOneCarBMap_Loader_ID;
	
	/**
	 * Created in initMember; the location, search and route-error paths reuse it for their
	 * messages.
	 */
	private Prompt prompt = null;

	/**
	 * The one distance ring on the map. drawCircle removes it before adding a new one.
	 */
	private Circle circle = null;
	
	/**
	 * Released and nulled in onDestroy when it is set.
	 */
	private BitmapDescriptor mCurrentMarker;// 定位用的图标
	private MyLocationConfiguration.LocationMode mCurrentMode;// 我的地图显示方式
	
	// 是否显示自己坐标
	private boolean isMyLocation = false;
	// 是否存在我的位置
	private boolean isExitsMyPoint = false;
	
	/**
	 * Used both as the ring radius and as the car-to-phone distance under which drawCircle draws
	 * the ring.
	 */
	private static final int CIRCLE_DISTANCE = 3000;// 3000米内范围
	
	/**
	 * Refresh period in milliseconds from shared preferences, defaulting to 30000.
	 * MSG_FIRST_LOADED_INFO replaces 0 with 30000 because Timer.schedule rejects a period of zero.
	 */
	long time = SharePresSingle.getInstance().getLong(SharePresSet.keyRefreshTimeSeconds(), 30000);
	
	// 是否首次创建
	private boolean isFirstLoc = true;
	
	
	/**
	 * Sets the coordinate type before InitLocation reads it. With bd09ll, location results arrive
	 * in the same system as the Baidu map and need no conversion.
	 */
	public ShowOneCarBaiduMapUI(){
		// 定位结果使用百度经纬度
		tempcoor="bd09ll";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "ShowOneCarBaiduMapUI======");
		setContentView(R.layout.ui_show_car);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initControl() {
		try {
			// The Baidu SDK must be initialised before map objects are created below; a thrown
			// exception is printed and setup carries on.
			SDKInitializer.initialize(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		MapStatus ms = new MapStatus.Builder().build();
		// Turns off the SDK's zoom bar because btn_zoom_big and btn_zoom_small take its place.
		BaiduMapOptions bo = new BaiduMapOptions().mapStatus(ms).compassEnabled(true).zoomControlsEnabled(false);//隐藏缩放条
		titleBar = new TitleBar();
		routeSearch = RoutePlanSearch.newInstance();
		map = SupportMapFragment.newInstance(bo);
		btn_zoom_big = (ImageButton) ui.findViewById(R.id.btn_zoom_big);//放大
		btn_zoom_small = (ImageButton) ui.findViewById(R.id.btn_zoom_small);//缩小
		
		imgBtn_map_model = (ImageView) findViewById(R.id.imgBtn_map_model);
		imgBtn_my_location = (ImageView) findViewById(R.id.imgBtn_my_location);
		imgBtn_search_car = (ImageView) findViewById(R.id.imgBtn_search_car);
		// Created here but left without options until init calls InitLocation once the map is
		// ready.
		mLocationClient = new LocationClient(this);
	}

	@Override
	protected void initControlEvent() {
		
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

		/** 地图显示方式，普通地图或者实时地图 */
		imgBtn_map_model.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between street and satellite, swaps the button icon to show the other
				// mode, and restarts the 20 s return-to-car countdown.
				if (model_map == MODEL_MAP_STREET) {// 此时是普通地图 点击需要显示实时，更改图标
					aMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
					imgBtn_map_model.setBackgroundResource(R.drawable.map_street_selector);
					model_map = MODEL_MAP_SATELLITE;
				} else if (model_map == MODEL_MAP_SATELLITE) {// 此时是实时地图点击需要
					// 显示普通地图，更改图标s
					aMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
					imgBtn_map_model.setBackgroundResource(R.drawable.map_sallite_selector);
					model_map = MODEL_MAP_STREET;
				}
				AgainSendMsgDelay(MSG_REFRESH_TO_CAR, TIME_REFRESH_TO_CAR);
			}
		});
		
		/** 点击我的位置地址 */
		imgBtn_my_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "imgBtn_my_location isMyLocation==="+isMyLocation);
				// Toggle: the first tap shows the phone's position, the second returns the view to
				// the car.
				if (!isMyLocation) {
					isMyLocation = true;
					aMap.setMyLocationEnabled(true);
					Log.i(TAG, "imgBtn_my_location myPoint-->"+myPoint);
					
					double lat = 0;
					double lng = 0;
					// With no location yet, this only restarts the location client; centring, the
					// icon change and isShowMyLocation are skipped.
					if (myPoint == null) {
						restartLocation();
					} else {
						lat = myPoint.latitude;
						lng = myPoint.longitude;
						Log.i(TAG, "test myPoint.getLatitude-->"+lat);
						Log.i(TAG, "test myPoint.getLongitude()-->"+lng);
						// 重新定位，信号质量不足,其经纬度为0.0
						if (lat == 0.0 && lng == 0.0) {
							// A 0,0 reading means a weak signal. After the warning isMyLocation is
							// reset so the next tap tries again.
							prompt.setIcon(R.drawable.tools_prompt_warning);
							prompt.setText("信号弱，不能定位");
							prompt.show();
							isMyLocation = false;
							return;
						}
						// From here on each new location result also updates the location layer in
						// onReceiveLocation.
						isShowMyLocation = true;
						
						if (aMap != null) {
							MyLocationData locData = new MyLocationData.Builder()
									.latitude(myPoint.latitude)
									.longitude(myPoint.longitude).build();
							//设置定位数据
							if (aMap != null) {
								aMap.setMyLocationData(locData);
							}
							BMapTool.setCenterPoint(aMap, new LatLng(lat, lng), first_zoom);
							imgBtn_my_location.setBackgroundResource(R.drawable.map_carlocation_selector);
						}
					}
					// Runs in both branches above but only draws when myPoint and showCarInfo
					// exist and the car is within 3000 of the phone.
					drawCircle();
					// Lets MSG_REFRESH_TO_CAR redraw the ring on each later return to the car.
					isExitsMyPoint = true;
					
					AgainSendMsgDelay(MSG_REFRESH_TO_CAR, TIME_REFRESH_TO_CAR);
					
				}else if (isMyLocation) {
					// Fits both points on screen with moveInZoom, then calls showCarLocation to
					// centre on the car and restore the icon, in that order.
					isMyLocation = false;
					moveInZoom();
					if (showCarInfo != null) {
						if (aMap != null) {
							showCarLocation();
						}	
					}
				}
			}
		});
		
		/** 点击搜索车的图标 */
		// 如果点击就是我的位置取消我的位置和车辆位置中间的那条线
		imgBtn_search_car.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "isSearchCar--"+isSearchCar);
				// With a route on screen, a tap removes both lines and restarts the periodic
				// refresh that PostText stopped when it drew the route.
				if (isSearchCar) {
					isSearchCar = false;
					getCarForPath = false;
					removeLine(polyline);// 取消之前连接起始点和终止电之间的那条路径
					removeLine(polyline2);
					refreshMap(time);
					
					AgainSendMsgDelay(MSG_REFRESH_TO_CAR, TIME_REFRESH_TO_CAR);
				}else {
					/**
					 * 此时要查询车辆的位置，同时查询自己的位置，画出来路径
					 */
					getCarForPath = true;
					// Stops before showing the dialog when there is no connection; getCarForPath
					// stays set, so the next load that succeeds will plan a route.
					NetworkState networkState = new NetworkState(ui);
					boolean isConnected = networkState.isConnected();
					if (!isConnected) {
						prompt.setIcon(R.drawable.tools_prompt_error);
						prompt.setText("无网络连接");
						prompt.show();
						return;
					}
					// The reload ends in onFinishedLoader, which sees getCarForPath and starts
					// route planning.
					showProgressDialog();
					restartLoader(loader_id);
				}
			}
		});

	}

	@Override
	protected void initMember() {
		super.setSlideFinishEnabled(false);
		super.addFgm(R.id.titleBar, titleBar);

		// 地图的实例化
		Log.i(TAG, "---initMember---");
		// fragmentManager comes from the base class. After commit the fragment's BaiduMap may not
		// exist yet, so init waits for it.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// 把地图Fragment添加到布局中

		fragmentTransaction.add(R.id.show_allcar_map,map);

		fragmentTransaction.commit();
		
		prompt = new Prompt(ui);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);
		
		// A local that hides the field; setCarId stores it. A missing extra gives 0.
		int carId = (int)getIntent().getIntExtra("CarID",0);
		Log.i(TAG, "CarID:" + carId);
		
		// 设置车辆的ID
		setCarId(carId);
		
		// If init has to wait for the map, aMap is still null when hiddenZoomControls runs and no
		// UI setting is changed.
		init();
		
		hiddenZoomControls();
		
	}
	
	/**
	 * 画圆
	 */
	private void drawCircle() {
		
		// Draws a 3000 m ring around the phone only when the car is within 3000 m of it, replacing
		// any earlier ring so at most one exists. showCarInfo is read without a check, so it must
		// be present as well.
		if (myPoint != null && showCarInfo != null) {
			// Example: with the car 2500 away a new ring is drawn; at 3500 nothing happens, so a
			// ring from an earlier call stays on the map.
			float distance = BMapTool.calculateLineDistance(myPoint, new LatLng(showCarInfo.getLat(),showCarInfo.getLng()));
			Log.i(TAG, "distance===" + distance);
			if (distance <= CIRCLE_DISTANCE ) {
				if (circle != null) {
					try {
						circle.remove();
					} catch (Exception e) {
						e.printStackTrace();
						Log.i(TAG, "circle.remove()异常");
					}
				}
				CircleOptions circleOptions = new CircleOptions();
				Log.i(TAG, "myPoint.getLatitude(),myPoint.getLongitude()==" + (myPoint.latitude) + "," + (myPoint.longitude));
				circleOptions.radius(CIRCLE_DISTANCE).center(new LatLng(myPoint.latitude,myPoint.longitude));
				// A thin, semi-transparent outline and a nearly transparent fill keep the markers
				// under the ring visible.
				circleOptions.stroke(new Stroke(2, Color.argb(100, 1, 1, 1)))
						.fillColor(Color.argb(10, 1, 1, 1));
				if (aMap != null) {
					try {
						circle = (Circle) aMap.addOverlay(circleOptions);
					} catch (Exception e) {
						e.printStackTrace();
						Log.i(TAG, "aMap.addOverlay nullPointException()");
					}
				}
			}
		}

	}
	
	/**
	 * gps是否打开
	 */
	private boolean isGPSOpen() {
		final LocationManager locationManager = (LocationManager) ui.getSystemService(Context.LOCATION_SERVICE);
		// Reports only whether the GPS provider is enabled, not whether a location has been
		// obtained.
		boolean gpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);// 是否开启了GPS定位
		return gpsOpen;
	}
	/** 是否开启GPS定位 */
	private void showGPSDialog() {
		// When GPS is off, a dialog offers the system location settings. Location starts here only
		// if GPS is already on; otherwise the settings observer from setGpsListener restarts it
		// later.
		if (!isGPSOpen()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ui);
			builder.setTitle("GPS状态");
			builder.setMessage("打开GPS可以详细定位");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// This action string is the one behind
					// Settings.ACTION_LOCATION_SOURCE_SETTINGS.
					Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
					startActivity(intent);
					dialog.dismiss();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
		}
		if (isGPSOpen()) {
			startLocation();
		}
	}
	
	/** 设置一些amap的属性 */
	private void setUpMap() {
		// Turning on the location layer lets the later setMyLocationData calls draw the phone on
		// the map.
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// 地图初始化的时候也要去开启定位
		//开启地图定位图层
		aMap.setMyLocationEnabled(true);
	}
	
	@Override
	public void onResume() {
		Log.i(TAG, "--- onResume()---");
		if (map != null) {
			// The map fragment receives each lifecycle call from here.
			map.onResume();
		}
		// Stops and restarts the client so every return to the screen asks for a new location.
		restartLocation();
		// Attaches the listener to the navigation singleton on each resume; getAMapNaviListener
		// also sets isSuccess back to true.
		AMapNavi.getInstance(this).setAMapNaviListener(getAMapNaviListener());
		if (mAmapNavi != null) {
			// mAmapNavi is assigned in initTBT, which runs only once init has found the map.
			mAmapNavi.startGPS();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		Log.i(TAG, "--- onPause()---");
		if (map != null) {
			map.onPause();
		}
		// Location updates stop while the screen is paused and resume in onResume.
		stopLocation();// 停止定位
		super.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (map != null) {
			map.onSaveInstanceState(outState);
		}
	}
	
	/** --------------------------自己的方法 */
	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}
	
	/** 设置中心点的坐标，同时完成了缩放 */
	private void setCenterPoint(double lat, double lng, float zoom) {
		// Does nothing until the map is ready.
		if (aMap != null) {
			BMapTool.setCenterPoint(aMap, new LatLng(lat, lng), zoom);
		}
	}
	
	// 通过车的信息来得到图片
	private int getBitmapByStatus(String status, CarInfo2Bean.data bean) {
		// Returns 0 when status or bean is null; displayMap skips the marker when decoding gives
		// no bitmap.
		int bitmap = 0;
		Log.i(TAG, "status-->"+status+"list-->"+bean);
		if (status != null && bean != null) {
			Log.i(TAG, "test getBitmapByStatus---");
			// Types 1, 2 and 3 choose the car, bus and truck drawable sets; any other type falls
			// back to the car set.
			int cate = bean.getCarType();// 根据车辆类别获取图片
			Log.i(TAG, "test cate-->"+cate);
			int[] carList;
			if (cate == 1) {
				carList = new int[] { R.drawable.car_blue_1, R.drawable.car_red_1, R.drawable.car_gray_1, R.drawable.car_green_1
				};
			} else if (cate == 2) {
				carList = new int[] { R.drawable.bus_blue_1, R.drawable.bus_red_1, R.drawable.bus_gray_1, R.drawable.bus_green_1
				};
			} else if (cate == 3) {
				carList = new int[] { R.drawable.truck_blue_1, R.drawable.truck_red_1, R.drawable.truck_gray_1, R.drawable.truck_green_1
				};
			} else {
				carList = new int[] { R.drawable.car_blue_1, R.drawable.car_red_1, R.drawable.car_gray_1, R.drawable.car_green_1
				};
			}

			// Each set has four entries ordered Blue, Red, Gray, Green, matching the status checks
			// below.
			if (carList != null && carList.length == 4) {
				Log.i(TAG, "test carList.size()-->"+carList.length);
				Log.i(TAG, "test status --" + status);
				// Matching ignores case, so "RED" picks index 1; a status outside the four names
				// uses the gray icon.
				bitmap = status.equalsIgnoreCase("Blue") ? carList[0] : status.equalsIgnoreCase("Red") ? carList[1] : status
						.equalsIgnoreCase("Gray") ? carList[2] : status.equalsIgnoreCase("Green") ? carList[3] : carList[2];
			}
		}
		return bitmap;
	}

	/** 初始化地图mapView */
	public void init() {
		// map is set in initControl, so this branch only logs.
		if (map == null) {
			Log.e(TAG, "test map="+map);
		} else {
			Log.i(TAG, "test map.getMap()-" + map.getBaiduMap());
			// Tries again every 300 ms with no retry limit until the fragment's BaiduMap exists.
			if (map.getBaiduMap() == null) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						init();
					}
				}, 300);
			} else {
				Log.i(TAG, "map.getMap() != null");
				// Order: settings observer, location options, navigation instance, map and
				// location listeners, location layer, and last the first load, so onFinishedLoader
				// always finds aMap set.
				aMap = map.getBaiduMap();
				
				setGpsListener();
				InitLocation();
				// 请求规划PostText
				initTBT(ui);
				registerMapListener();
				setUpMap();
				startLoader(loader_id);
			}
		}
	}

	private void hiddenZoomControls() {
		if (aMap != null) {
			// 设置是否启用地图缩放条、工具条。
			UiSettings uiset = aMap.getUiSettings();
			Log.i(TAG, "uiset.isCompassEnabled()-->"+uiset.isCompassEnabled());
			
			if (uiset.isCompassEnabled()) {
				uiset.setCompassEnabled(true);
			}
			// 去掉放大缩小地图的手势
			uiset.setZoomGesturesEnabled(false);// 设置是否允许手势缩放缩放
			uiset.setCompassEnabled(true);
		}
	}
	
	private void zoomOutAmap(){
		if (aMap != null) {
			// Each button press moves one zoom level.
			MapStatusUpdate msu= MapStatusUpdateFactory.zoomOut();
			aMap.setMapStatus(msu);
		}
	}
	
	private void zoomInAmap(){
		if (aMap != null) {
			MapStatusUpdate msu= MapStatusUpdateFactory.zoomIn();
			aMap.setMapStatus(msu);
		}
	}
	
	private void registerMapListener() {
		if (aMap == null) {
			Log.i(TAG, "aMap == null");
		} else  {
			// This activity handles map clicks, marker clicks and map movements; every movement
			// restarts the 20 s return-to-car countdown.
			aMap.setOnMapLoadedCallback(this);
			aMap.setOnMapClickListener(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnMapStatusChangeListener(this);
			
			if (mLocationClient != null) {
				Log.i(TAG, "mLocationClient == null");
				// The location listener is added only after the map exists, because
				// onReceiveLocation ignores results while aMap is null.
				mLocationClient.registerLocationListener(this);
			}
		}
	}
	
	/** 根据车辆的状态，显示地图上面的位置 */
	public void displayMap(BaiduMap aMap, CarInfo2Bean.data showCarInfo2Bean) {
		Log.i(TAG, "---displayMap---");
		Log.i(TAG, "---aMap---"+aMap);
		// Nothing is drawn while the map is not ready or the data is null.
		if (aMap != null && showCarInfo2Bean != null) {
			/**
			 * 清除原来的MARKER
			 */
			if (listMap != null && listMap.size() > 0) {
				for (Marker marker : listMap) {
					Log.e(TAG, "删除图标");
					BMapTool.clearMarker(marker);
				}
				listMap.clear();
			}

			if (listMap == null) {
				listMap = new ArrayList<Marker>();
			}
			listMap.clear();

			// Alarm, colour state and ACC state come from the server data; state picks the icon
			// and the others go into the marker title.
			String alarm = String.valueOf(showCarInfo2Bean.getAlarm());
			String status = showCarInfo2Bean.getState();
			String acc = showCarInfo2Bean.getAcc();
			Log.i(TAG, "alarm: " + alarm);
			Log.i(TAG, "status: " + status);
			Log.i(TAG, "acc: " + acc);

			// 显示车辆的图片
			Bitmap bitmap = BitmapFactory.decodeResource(ui.getResources(), getBitmapByStatus(status, showCarInfo2Bean));
			Log.i(TAG, "bitmap-->" + bitmap);
			Bitmap carRotate = bitmap;
			if (carRotate == null) {
				Log.i(TAG, "carRotate-->" + carRotate);
			} else {
				try {
					// Accepts latitude 0–90 and longitude 0–180. Example: the 0,0 that
					// onFinishedLoader writes after a failed conversion passes, while a negative
					// value returns here with the old marker already removed.
					if (showCarInfo2Bean.getLat() == null || showCarInfo2Bean.getLng() == null || showCarInfo2Bean.getLat() < 0
							|| showCarInfo2Bean.getLat() > 90 || showCarInfo2Bean.getLng() < 0 || showCarInfo2Bean.getLng() > 180) {
						return;
					}
				} catch (Exception e) {
					Log.d(TAG, new StringBuilder().append(showCarInfo2Bean.getPlateNumber()).append("  经纬度坐标有问题").toString());
				}

				// The title packs plate number, speed, ACC and alarm; getInfoWindow shows it when
				// the marker is tapped.
				Marker marker = (Marker) aMap.addOverlay(new MarkerOptions().position(new LatLng(showCarInfo2Bean.getLat(), showCarInfo2Bean.getLng()))
						.title(new StringBuilder().append(showCarInfo2Bean.getPlateNumber()).append("   速度： ").append(showCarInfo2Bean.getSpeed())
								.append("km/h").append("\n").append("Acc状态：").append(acc).append("  报警状态：").append(alarm).toString())
						.icon(BitmapDescriptorFactory.fromBitmap(carRotate)));
				
				Log.i(TAG, "marker-->"+marker);
				if (marker != null) {
					// Rotates by 360 minus the car's direction; for example, a direction of 90
					// gives a rotation of 270.
					marker.setRotate(360-showCarInfo2Bean.getDirection());
					listMap.add(marker);
				}
				// The bitmap is released once the descriptor is made. carRotate is the same
				// object, so its check finds it already released.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				if (carRotate != null && !carRotate.isRecycled()) {
					carRotate.recycle();
				}
				System.gc();
			}
		}
	}

	/**
	 * 给bitmap以shape的形式设置角度的变化，内存不足时返回原图
	 * 
	 * @param bitmap
	 * @param degress
	 * @return
	 */
	public static Bitmap rotateCarBitmap(Bitmap bitmap, int degress) {
		// Returns null for null input.
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(degress);
		Bitmap bm = null;
		try {
			// Builds a filtered, rotated copy; for a 90-degree turn a 40×60 image becomes 60×40.
			// On OutOfMemoryError the original image is returned unrotated.
			bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError err) {
			return bitmap;
		}
		return bm;
	}
	
	/** 地图单击回调接口 */
	@Override
	public void onMapClick(LatLng latLng) {
		Log.i(TAG, "--onMapClick--");
		if (aMap != null) {
			// Closes any open info window. The countdown back to the car is restarted only when a
			// car marker exists.
			aMap.hideInfoWindow();
		}
		if (listMap != null && listMap.size()!=0) {// 点击地图后，20秒后重新回到车辆的位置
			AgainSendMsgDelay(MSG_REFRESH_TO_CAR, TIME_REFRESH_TO_CAR);
		}
	}
	
	/** --------------------------- */
	private Marker currOpenMarker = null;

	@Override
	public boolean onMarkerClick(Marker marker) {
		Log.i(TAG, "--onMarkerClick--");
		// Kept so onGetReverseGeoCodeResult can attach an address to the marker that is open.
		currOpenMarker = marker;
		
		// This activity is the click listener, so tapping the window hides it. Returning false
		// leaves the click open to the map's own handling.
		InfoWindow infoWindow = new InfoWindow(getInfoWindow(currOpenMarker), marker.getPosition(), this);
		aMap.showInfoWindow(infoWindow);
		return false;
	}

	public View getInfoWindow(Marker marker) {
		View view = null;
		Log.i(TAG, "--getInfoWindow--");
		if (marker != null) {
			// A new view is inflated for every window; the address line appears only when the
			// marker carries an extra-info bundle with addressKey.
			view = LayoutInflater.from(ui).inflate(R.layout.bmap_info_window,null);			
			String title = marker.getTitle();
			TextView titleUi = ((TextView) view.findViewById(R.id.title));
			titleUi.setText(title);
			titleUi.setTextSize(12);
			
			if (marker.getExtraInfo() != null) {
				String snippet = marker.getExtraInfo().getString(addressKey);
				Log.i(TAG, "snippet:"+snippet);
				TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
				snippetUi.setVisibility(View.VISIBLE);
				snippetUi.setText(snippet);
				snippetUi.setTextSize(12);
			}
		}
		return view;
	}

	//----------------------------------------用于定位的方法-----------------
	@Override
	public void onDestroy() {
		// Location, the settings observer, the timer and the navi singleton are shut down before
		// the map fragment and super.
		Log.e(TAG, "onDestroy(end)");
		// Location stops first, so no more results reach a map that is going away.
		stopLocation();
		// The observer is set only once the map is ready.
		if (sqliteObserver != null) {
			sqliteObserver.unregisterSystem();
		}
		destroyTimer();
		// Clears every pending handler message so a delayed refresh, return or dismissal cannot
		// run after the screen is gone.
		loadHandler.removeCallbacksAndMessages(null);
		if (map != null) {
			map.onDestroy();
		}
		if (mCurrentMarker != null) {
			mCurrentMarker.recycle();// 回收图标
			mCurrentMarker = null;
		}

		// Destroys the shared navigation instance fetched in initTBT and onResume.
		AMapNavi.getInstance(this).destroy();
		super.onDestroy();
	}

	
	protected void startLocation() {
		Log.e(TAG, "startLocation()");
		// 启动定位
		if (mLocationClient != null) {
			// Starts only a stopped client, then asks for an immediate location; the request's
			// return code is only logged.
			if (!mLocationClient.isStarted()) { 
				mLocationClient.start();
			}
			int reqCode = mLocationClient.requestLocation(); 
			Log.i(TAG, "reqCode LocationClient : " + reqCode);
		}
	}
	
	/**
	 * 到了另外一个界面，重新开启定位
	 */
	protected void restartLocation() {
		Log.e(TAG, "restartLocation()");
		// 启动定位
		if (mLocationClient != null) {
			// Stopping first makes startLocation begin a new session instead of reusing the
			// running one.
			if (mLocationClient.isStarted()) { // 再次进入该界面时
				mLocationClient.stop(); 
			}
		}
		startLocation();
	}

	protected void stopLocation() {
		Log.e(TAG, "stopLocation()");
		// 退出时销毁定位
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	private void setGpsListener() {
		// Watches the system's allowed location providers setting; each non-null change with GPS
		// on restarts location.
		sqliteObserver = new SQLiteObserver(context);
		gpsListener = new SQLiteObserver.IObserverListener() {
			@Override
			public void onChange(Object value) {
				if (value == null) {
					Log.e(TAG, " onChange null");
				} else {
					Log.e(TAG, "onChange():value:" + value);
					if (isGPSOpen()) {
						Log.e(TAG, new StringBuilder().append(TAG).append(" onActivityResult  gpsOpen").toString());
						// 标志刷新
						restartLocation();
					}
					
				}
			}
		};
		sqliteObserver.registerSystem(Settings.Secure.LOCATION_PROVIDERS_ALLOWED, gpsListener);

	}
	
	public void initTBT(Context context) {
		Log.e(TAG, new StringBuilder().append(TAG).append(" initTABT").toString());
		// Only fetches the singleton; the route listener is attached in onResume.
		mAmapNavi = AMapNavi.getInstance(this);
	}
	
	protected void requestRoute(LatLng start, LatLng end) {
		// Needs both static navigation objects and both points; coordinates are then passed
		// longitude first.
		if (m_stFrame == null || m_stTBT == null || start == null || end == null) {
			return;
		}
		m_stFrame.setAMapNaviListener(null);
		double[] startList = {start.longitude, start.latitude
		};
		double[] endList = {end.longitude, end.latitude
		};
		Log.i(TAG, "requestRoute");
		m_stTBT.requestRouteWithStart(7, 4, 1 , startList, 1, endList, 0, null);
	}
	
	// --------------------------------------------高德实现和java接口的类-------------------------------------------------

	/** 高德地图navi的实例 */
	private AMapNavi mAmapNavi;

	/** 导航监听 */
	private AMapNaviListener mAmapNaviListener;

	
	/** AMapNaviListener导航对象监听 */
	private AMapNaviListener getAMapNaviListener() {
		// Resetting here means each resume allows the next route success callback to run
		// calculateRoute once.
		isSuccess = true;

		if (mAmapNaviListener == null) {
			mAmapNaviListener = new AMapNaviListener() {
				@Override
				public void onNaviInfoUpdate(NaviInfo naviInfo) {

				}

				@Override
				public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

				}

				@Override
				public void onTrafficStatusUpdate() {

				}

				@Override
				public void onStartNavi(int type) {

				}

				@Override
				public void onReCalculateRouteForYaw() {

				}

				@Override
				public void onReCalculateRouteForTrafficJam() {

				}

				@Override
				public void onLocationChange(AMapNaviLocation location) {

				}

				@Override
				public void onInitNaviSuccess() {

				}

				@Override
				public void onInitNaviFailure() {

				}

				@Override
				public void onGetNavigationText(int type, String text) {

				}

				@Override
				public void onEndEmulatorNavi() {

				}

				@SuppressWarnings("deprecation")
				@Override
				public void onCalculateRouteSuccess() {// 计算路径成功
					// Only the first success after isSuccess was set runs calculateRoute. Clearing
					// isRequestPath first lets PostText draw the new route.
					dissmissProgressDialog();
					if (isSuccess) {
						Log.i(TAG, "onCalculateRouteSuccess");
						isRequestPath = false;
						calculateRoute();
						isSuccess = false;
					}
				}

				@Override
				public void onCalculateRouteFailure(int errorInfo) {
					// Any failure code gets the same generic message.
					dissmissProgressDialog();
					showToast("路径规划出错");
				}

				@Override
				public void onArrivedWayPoint(int wayID) {

				}

				@Override
				public void onArriveDestination() {

				}

				@Override
				public void onGpsOpenStatus(boolean arg0) {

				}
			};
		}
		return mAmapNaviListener;
	}
	
	/** 选择路线 */
	private void calculateRoute() {
		// 计算驾车路线，成功后把高德坐标转换成百度坐标并绘制路线
		if (mAmapNavi != null && mAmapNavi.calculateDriveRoute(mStartPoints, mEndPoints, mWayPoints, AMapNavi.DrivingDefault)) {
			AMapNaviPath naviPath = mAmapNavi.getNaviPath();
			Log.i(TAG, "naviPath=="+naviPath);
			if (naviPath != null) {
				List<NaviLatLng> naviList = naviPath.getCoordList();
				if (naviList != null) {
					Log.i(TAG, "naviList.size()=="+naviList.size());
				}
				// The same list is reused and cleared, so it only ever holds the latest route.
				if (pointList == null) {
					pointList = new ArrayList<LatLng>();
				}
				pointList.clear();
				
				for (NaviLatLng naviLatLng : naviList) {
					// AMap path points are GCJ-02 and the map is BD-09. The converter returns
					// longitude then latitude, so LatLng takes index 1 then index 0; results that
					// are null or not two long are dropped.
					double[] lnglat = ConvertGps.fromGcj02ToBd09(naviLatLng.getLongitude(), naviLatLng.getLatitude());
					if(lnglat != null && lnglat.length == 2){
						pointList.add(new LatLng(lnglat[1], lnglat[0]));
					}
				}
				// Draws the route through the isRequestPath gate, then pushes the phone position
				// into the location layer.
				PostText(1);
				MyLocationData locData = new MyLocationData.Builder()
						.latitude(myPoint.latitude)
						.longitude(myPoint.longitude).build();
				if (aMap != null) {
					aMap.setMyLocationData(locData);
				}
			}
		} else {
			// The prompt is shown only when calculateDriveRoute returns false or there is no navi
			// instance.
			Prompt.showError(ui, "路径规划失败");
		}

		// The dialog is dismissed whichever branch ran.
		dissmissProgressDialog();
	}
	
	private List<LatLng> pointList = new ArrayList<LatLng>();// 显示规划路线的点

	/**
	 * 绘制规划的路线
	 * 
	 * @param list
	 * @param color
	 */
	private void drawLine(List<LatLng> list, int color) {
		// A null or empty list draws nothing and leaves the old line in place.
		if (list == null || list.size() == 0) {
			return;
		}
		if(aMap != null){
			PolylineOptions line = new PolylineOptions();
			line.points(list);
			line.color(color);
			line.width(10);
			// Replaces the previous route line; a z-index of 30 places it above overlays with
			// lower indexes.
			removeLine(polyline);
			polyline = (Polyline) aMap.addOverlay(line);
			polyline.setZIndex(30);	
		}
	}
	
	/**
	 * Same as the overload above but owns polyline2, so the link to the car and the route line can
	 * coexist.
	 */
	private void drawLine(List<LatLng> list, int color, boolean DottedLine) {
		if (list == null || list.size() == 0) {
			return;
		}
		if(aMap != null){
			PolylineOptions line = new PolylineOptions();
			line.points(list);
			line.color(color);
			
			line.width(10);
			removeLine(polyline2);
			polyline2 = (Polyline) aMap.addOverlay(line);
			polyline2.setZIndex(30);
			
		}
	}
	
	/**
	 * Exceptions while removing are caught and logged so a stale overlay cannot stop the redraw.
	 */
	private void removeLine(Polyline line){
		if (polyline != null) {
			try {
				line.remove();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "Polyline.remove 异常");
			}
		}
	}
	
	private void moveInZoom(){
		// The bounds include whichever of the phone and the car are known.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		if (myPoint != null) {
			builder.include(new LatLng(myPoint.latitude, myPoint.longitude));
		}
		if (showCarInfo != null) {
			builder.include(new LatLng(showCarInfo.getLat(), showCarInfo.getLng()));
		}
		LatLngBounds bounds = builder.build();
		Log.i(TAG, "map.isHidden()===" + map.isHidden() + ",map.isRemoving==" + map.isRemoving());
		// The camera moves only while the fragment is shown and not being removed.
		if (aMap != null && !map.isHidden() && !map.isRemoving()) {
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngBounds(bounds);
			aMap.setMapStatus(msu);
		}
	}
	
	private void moveToRoute() {
		// Example: a car 800 from the phone fits both on screen; at 5000 the map centres on the
		// phone at zoom 18 and switches the button to show-car mode.
		if (myPoint != null && endPoint != null && aMap != null) {// 起始点和终止点不为空的时候
			// ，让地图居中
			float distance = (BMapTool.calculateLineDistance(myPoint, new LatLng(endPoint.getLatitude(), endPoint.getLongitude())));
			Log.i(TAG, "AMapTool.calculateLineDistance==" + distance);
			if (distance <= 1000) {
				moveInZoom();
			} else {
				isMyLocation = true;
				Log.i(TAG, "moveToRoute aMap != null");
				Log.i(TAG, "imgBtn_my_location==" + imgBtn_my_location);
				// The icon change goes through loadHandler and is applied when that message is
				// handled.
				loadHandler.sendEmptyMessage(MSG_CHANGE_ICON);
				
				MyLocationData locData = new MyLocationData.Builder()
						.latitude(myPoint.latitude)
						.longitude(myPoint.longitude).build();
				//设置定位数据
				if (aMap != null) {
					aMap.setMyLocationData(locData);
				}
				BMapTool.setCenterPoint(aMap, new LatLng(myPoint.latitude, myPoint.longitude), first_zoom);
			}
		} else {
			Log.i(TAG, "myPoint==" + myPoint + ",endPoint==" + endPoint + ",aMap==" + aMap);
		}
	}

	@Override
	public void onMapLoaded() {
		Log.i(TAG, "onMapLoaded()");
	}
	/**
	 * 开启一个动态的线程来获取车辆的动态信息
	 */
	private Timer timer;
	private TimerTask timerTask;// 一个是timer用来管理timertask
	
	private final int MSG_REFRESH_TO_CAR = 1;// 再次发送的时候去刷新车辆的位置
	private final int MSG_FIRST_LOADED_INFO = 2;// 第一次加载车辆的详细信息
	private final int MSG_REFRESH_MAP = 3;// 用于定时刷新地图
	private final int MSG_FIRST_SEARCH_CAR = 4;// 第一次查询车辆信息
	private final int MSG_FAILURE = 5;
	private final int MSG_CHANGE_ICON = 6;
	private final int MSG_CANCLE_DIALOG = 7;

	@Override
	protected void onStartLoader() {
		// The first load shows its wait state inside linear_show_one_car; later timer reloads pass
		// 0.
		if (FIRST_TIME_RESFRESH) {
			super.setWaitViewId(R.id.linear_show_one_car);
		} else {
			super.setWaitViewId(0);
		}
	}

	// 后台请求车辆的GPS信息
	@Override
	protected byte[] doInBackgroundLoader() {
		Log.i(TAG, "=========loadInBackground()===============");
		HttpTool http = super.getTaskLoader().getHttp();
		// The login session id from HttpRam goes with the request.
		http.setSessionId(HttpRam.getSessionId());
		Log.i(TAG, "setSessionId--->"+HttpRam.getSessionId());
		
		ShowCarInfo1Bean bean = new ShowCarInfo1Bean();
		bean.setCarID(String.valueOf(getCarId()));
		// The car id is URL-encoded and appended to the GPS info address, giving a single GET
		// request.
		String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
		String url = new StringBuilder().append(HTTPURL.getGPSInfo()).append(urlParame).toString();
		Log.i(TAG, "show url====" + url);
		Log.i(TAG, "show url HTTPURL.getGPSInfo()====" + HTTPURL.getGPSInfo());
		Log.i(TAG, "show url urlParame====" + urlParame);
		byte[] bytes = http.doGet(url);
		Log.i(TAG, "show bytes[]-->" + bytes);
		return bytes;
	}

	// 处理返回的车辆信息
	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
		// The loader is destroyed before the result is handled so restartLoader can create a new
		// one.
		super.destroyLoader();
		Log.i(TAG, "show bytes-->" + bytes);
		String result = null;
		// Raw bytes are decoded from the server's charset into the local one before JSON parsing.
		result = Charset.convertString(bytes, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
		Log.i(TAG, "show result===" + result);
		CarInfo2Bean bean = GJson.parseObject(result,CarInfo2Bean.class);
		if (bean == null) {
			Log.e(TAG, "json bean null error.");
			dissmissProgressDialog();
		} else {
			String errorCode = bean.getResult();
			String errorText = bean.getResultInfo();
			// Only a result of "success" with data draws the car; other codes show a warning, set
			// the wait text and go to the shared HTTP error handler.
			if ("success".equalsIgnoreCase(errorCode)) {
				if (bean.getData() == null) {
					Log.e(TAG, "json bean.getData() null error.");
					Prompt.showWarning(ui, "无数据");
					dissmissProgressDialog();
				} else {
					showCarInfo = bean.getData();
					if(showCarInfo == null){
						Log.i(TAG, "showCarInfo == null");
					}else {
						// The server coordinates are converted from WGS-84 to BD-09 in place, so
						// every later reader of showCarInfo sees map coordinates.
						double lnglat[] = ConvertGps.fromWgs84ToBd09(showCarInfo.getLng(), showCarInfo.getLat());
						if(lnglat == null){
							Log.i(TAG, "list.getPlateNumber lnglat == null==" + showCarInfo.getPlateNumber());
							showCarInfo.setLng(0.0);
							showCarInfo.setLat(0.0);
						}else {
							showCarInfo.setLng(lnglat[0]);
							showCarInfo.setLat(lnglat[1]);
						}
					
						displayMap(aMap, showCarInfo);
						// The first successful load centres on the car and starts the periodic
						// refresh through MSG_FIRST_LOADED_INFO.
						if (FIRST_TIME_RESFRESH) {
							FIRST_TIME_RESFRESH = false;
							Message msg = new Message();
							msg.what = MSG_FIRST_LOADED_INFO;
							loadHandler.sendMessage(msg);
						}
						Log.i(TAG, "getCarForPath--->" + getCarForPath);
						// Runs once per search-car tap. Clearing isRequestPath and setting
						// isSuccess first lets this request draw exactly one route.
						if (getCarForPath) {// 跳转过来只走一遍
							drawCircle();
							isExitsMyPoint = true;
							isRequestPath = false;
							isSuccess = true;
							getCarForPath = false;
							// 请求过路径了，就不用再走这段代码了

							if (showCarInfo != null) {
								endPoint = new LatLonPoint(showCarInfo.getLat(), showCarInfo.getLng());
							}

							Log.i(TAG, "myPoint--->" + myPoint);
							// Without a phone position no route can be planned, so the dialog is
							// closed and the method ends.
							if (myPoint == null) {
								Log.i(TAG, "test myPoint == null");
								dissmissProgressDialog();
								return;
							}
							Log.i(TAG, "endPoint--->" + endPoint);
							if (endPoint == null) {
								// 终点为空。
								Log.i(TAG, "test endPoint != null");
								return;
							}
							double lat = myPoint.latitude;
							double lng = myPoint.longitude;
							// 0,0 is treated as a weak signal, as in the my-location button.
							if (lat == 0.0 && lng == 0.0) {
								prompt.setIcon(R.drawable.tools_prompt_warning);
								prompt.setText("信号弱，不能定位");
								prompt.show();
								dissmissProgressDialog();
								return;
							}
							
							if (mStartPoints != null) {
								// BD-09 is converted to GCJ-02 for AMapNavi. NaviLatLng takes
								// latitude first, so the converter's [lng, lat] result is read as
								// index 1 then index 0.
								double[] startLnglat = ConvertGps.fromBd09ToGcj02(myPoint.longitude, myPoint.latitude);
								mStartPoints.clear();
								mStartPoints.add(new NaviLatLng(startLnglat[1], startLnglat[0]));
							}
							if (mEndPoints != null) {
								double[] endLnglat = ConvertGps.fromBd09ToGcj02(endPoint.getLongitude(), endPoint.getLatitude());
								mEndPoints.clear();
								mEndPoints.add(new NaviLatLng(endLnglat[1], endLnglat[0]));
							}
							calculateRoute();
						}
						// 向handler发送消息
						Message msg = Message.obtain();
						msg.what = MSG_CANCLE_DIALOG;
						loadHandler.sendMessageDelayed(msg, DIALOG_TIME_OUT);
					}
				}
			} else {
				if (errorCode.equalsIgnoreCase(ResultMsgBean.VALUE_FAILURE)) {
					Prompt.showWarning(ui, "返回失败");
				} else if (errorCode.equalsIgnoreCase(ResultMsgBean.VALUE_ERROR)) {
					// A server reply asking the user to log in gets no extra "error" warning; the
					// shared handler deals with it.
					if (!"请先登录".equalsIgnoreCase(errorText))// 需要登录时不提示返回错误
						Prompt.showWarning(ui, "返回错误");
				}
				setWaitText(errorText);
				HttpOperate.handleHttpErrorCode(ui, errorCode, errorText);
				dissmissProgressDialog();
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		// Sets the title and makes the first left title-bar view a back button that closes the
		// screen.
		titleBar.setTitle("车辆地图监控");
		this.titleBar.setViewVisibility(this.titleBar.getLeftView(1), true);
		this.titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		this.titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		super.onAttachedToWindow();
	}

	/**
	 * 定时刷新的界面
	 */
	private void refreshMap(long time) {
		// Reuses the timer and schedules a new task with delay and period both equal to time; with
		// 30000 the first reload comes after 30 s, then every 30 s. The task only posts
		// MSG_REFRESH_MAP, so the reload itself runs on the handler's thread.
		if (timer == null) {
			timer = new Timer();
		}
		/**
		 * 每隔time毫秒再次去刷新获取车辆的状态信息
		 */
		timerTask = new TimerTask() {
			@Override
			public void run() {
				loadHandler.sendEmptyMessage(MSG_REFRESH_MAP);
			}
		};
		if (timer != null && timerTask != null) {
			timer.schedule(timerTask, time, time);
		}
	}

	/**
	 * 销毁用掉的timer
	 */
	private void destroyTimer() {
		// A cancelled Timer cannot schedule again, so it is nulled and refreshMap creates a new
		// one.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}
	
	/**
	 * 显示进度条对话框
	 */
	private void showProgressDialog() {
		// The dialog cannot be cancelled by the user. Its content view is set after show because
		// ProgressDialog puts in its own layout when it is first shown.
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.show();
		progDialog.setContentView(UiUtils.getLoadingAnim(context, "正在搜索寻车路径.."));
	}

	/**
	 * 隐藏进度条对话框
	 */
	private void dissmissProgressDialog() {
		// Does nothing if the dialog was never created.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * 通过handler机制来处理
	 */
	Handler loadHandler = new Handler() {
		// Every timer, delay and route callback reaches the UI through this handler, which is tied
		// to the main thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Return to car after 20 s idle: clears route state and lines, restarts the refresh
			// and centres on the car. It re-arms itself, so while car data exists this repeats
			// every 20 s.
			case MSG_REFRESH_TO_CAR:// 还原到原来的位置
				isSearchCar = false;
				getCarForPath = false;
				removeLine(polyline);
				removeLine(polyline2);
				
				// 启动动态刷新时间
				refreshMap(time);
				if (showCarInfo != null) {
					isMyLocation = false;
					setCenterPoint(showCarInfo.getLat(), showCarInfo.getLng(), first_zoom);
					imgBtn_my_location.setBackgroundResource(R.drawable.map_mylocation_selector);
					AgainSendMsgDelay(MSG_REFRESH_TO_CAR, TIME_REFRESH_TO_CAR);
					// 画圆
					if (isExitsMyPoint) {
						// The ring is redrawn only once the phone's position has been shown or a
						// search has run.
						drawCircle();
					}
				}
				break;
			case MSG_FIRST_LOADED_INFO: // 初次获取数据信息
				showCarLocation();

				// A stored period of 0 becomes 30000 ms before the timer starts.
				if (time == 0) {
					time = 30000;
				}
				refreshMap(time);
				break;
			case MSG_REFRESH_MAP:
				// Each timer tick reloads the car data through the loader.
				restartLoader(loader_id);
				break;
			case MSG_FIRST_SEARCH_CAR:
				moveToRoute();// 移动路线
				break;
			case MSG_FAILURE:
				// arg1 carries the route status that PostText passed in.
				final int arg1 = msg.arg1;
				showRequestPathInfo(arg1);
				break;
			case MSG_CHANGE_ICON:
				if (imgBtn_my_location != null) {
					imgBtn_my_location.setBackgroundResource(R.drawable.map_carlocation_selector);
				}
				break;
			case MSG_CANCLE_DIALOG:
				dissmissProgressDialog();
				break;
			default:
				break;
			}
			// Passes every message on to the base handler after it is dealt with.
			super.handleMessage(msg);
		}
	};

	private void showCarLocation() {// 显示小车的位置
		Log.i(TAG, "showCarInfo==" + showCarInfo + ",aMap==" + aMap);
		// Centres on the car only when both car data and the map exist, and switches the button to
		// show-my-location mode.
		if (showCarInfo != null) {
			if (aMap != null) {
				BMapTool.setCenterPoint(aMap, new LatLng(showCarInfo.getLat(), showCarInfo.getLng()),first_zoom);
				isMyLocation = false;
				Log.i(TAG, "showCarLocation imgBtn_my_location==" + imgBtn_my_location);
				imgBtn_my_location.setBackgroundResource(R.drawable.map_mylocation_selector);
			}
		}
	}
	
	/**
	 * 画出规划好的路线，失败时交给handler显示错误
	 */
	public void PostText(int status) {
		Log.e(TAG, "route states:" + status);
		// isRequestPath lets a route be drawn once per calculation; onFinishedLoader and the route
		// callback clear it before each new calculation. Status 1 means success, and any other
		// status goes to showRequestPathInfo through the handler.
		if (!isRequestPath) {
			isRequestPath = true;
			if (status == 1) {
				isSearchCar = true;
				// At least two points are needed. Destroying the timer stops periodic reloads
				// while the route is shown; the search-car button or MSG_REFRESH_TO_CAR starts
				// them again.
				if (pointList != null && pointList.size() >= 2) {
					destroyTimer();
					drawLine(pointList, getResources().getColor(R.color.map_line));
					// 路线终点到车辆位置之间再连一条线
					LatLng point1 = pointList.get(pointList.size() - 1);
					if (point1 != null && endPoint != null) {
						ArrayList<LatLng> list = new ArrayList<LatLng>();
						list.add(new LatLng(point1.latitude, point1.longitude));
						list.add(new LatLng(endPoint.getLatitude(), endPoint.getLongitude()));
						drawLine(list, getResources().getColor(R.color.red), true);
					}
					// Frames the route: both ends if close, otherwise the phone.
					moveToRoute();
				}
			} else {
				Message msg = Message.obtain();
				msg.arg1 = status;
				msg.what = MSG_FAILURE;
				loadHandler.sendMessage(msg);
			}
		}
		// The dialog is closed whether or not anything was drawn.
		dissmissProgressDialog();
	}
	
	/**
	 * 显示详细错误值
	 */
	private void showRequestPathInfo(int state) {    
		// Turns a route status code into a message; for example, 2 gives the network-timeout text,
		// and any code not listed gives the generic route-error text.
		String err = "";
		if (state == 2) {
			err = "网络超时";
		} else if (state == 3) {
			err = "起点错误";
		} else if (state == 4) {
			err = "请求协议非法";
		} else if (state == 6) {
			err = "终点错误";
		} else if (state == 10) {
			err = "起点找不到道路";
		} else if (state == 11) {
			err = "终点找不到道路";
		} else if (state == 12) {
			err = "途经点找不到道路";
		} else {
			err = "路线计算错误";
		}
		
		prompt.setIcon(R.drawable.tools_prompt_error);
		prompt.setText(err);
		prompt.show();
	}
	
	/**
	 * 重新计时
	 * 
	 */
	private void AgainSendMsgDelay(int what ,int delayMilliSecond) {
		// Removing pending copies first keeps only one scheduled. Example: with panning at 0 s and
		// again at 15 s, the return to the car fires at 35 s.
		if (loadHandler != null) {
			loadHandler.removeMessages(what);
			Message msg = Message.obtain();
			msg.what = what;
			loadHandler.sendMessageDelayed(msg, delayMilliSecond);
		}
	}
	
	/**
	 * 初始化定位
	 */
	
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	/**
	 * Assigned in the constructor and read by InitLocation.
	 */
	private String tempcoor;
	
	private void InitLocation() {
		if(mLocationClient == null){
			Log.i(TAG, "mLocationClient == null");
		}else {
			LocationClientOption option = new LocationClientOption();
			// High-accuracy mode with GPS on, BD-09 results, a request every 5000 ms and no
			// address lookup.
			option.setLocationMode(tempMode);//设置定位模式
			option.setCoorType(tempcoor);//返回的定位结果是百度经纬度，默认值gcj02
			int span=5000;
			option.setOpenGps(true);
			option.setScanSpan(span);//设置发起定位请求的间隔时间为5000ms
			option.setIsNeedAddress(false);
			mLocationClient.setLocOption(option);
		}
	}
	
	/** BDLocationListener */
	@Override
	public void onReceiveLocation(BDLocation bdlocation) {
		Log.i(TAG, "onReceiveLocation---");
		// myPoint is updated only once the map is ready and a location was delivered.
		if(  aMap  !=null  && bdlocation!=null )  {
			Log.i(TAG, "test onReceiveLocation location.getLongitude()-->"+bdlocation.getLongitude());
			Log.i(TAG, "test onReceiveLocation location.getLatitude-->"+bdlocation.getLatitude());
			//更新最新的经纬度，只有更新了经纬度才能保存最新的地址
			myPoint = new LatLng(bdlocation.getLatitude(), bdlocation.getLongitude());
		}
		
		//显示自己的位置
		if(isShowMyLocation){
			//构造定位数据  
			MyLocationData locData = new MyLocationData.Builder()
					.latitude(bdlocation.getLatitude())
					.longitude(bdlocation.getLongitude()).build();
			// Pushes this reading into the location layer, and in show-my-location mode keeps the
			// button on the show-car icon.
			aMap.setMyLocationData(locData); //设置定位数据
			if (imgBtn_my_location != null && isMyLocation) {
				imgBtn_my_location.setBackgroundResource(R.drawable.map_carlocation_selector);
			}
		}
	}

	/**
	 * 信息窗口的点击事件
	 */
	@Override
	public void onInfoWindowClick() {
		// Tapping the window closes it.
		if (aMap != null) { 
			aMap.hideInfoWindow(); 
		}
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		// Returns false for every POI tap.
		return false;
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {
		// Each stage of a camera change restarts the 20 s countdown back to the car.
		AgainSendMsgDelay(MSG_REFRESH_TO_CAR, TIME_REFRESH_TO_CAR);
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {
		AgainSendMsgDelay(MSG_REFRESH_TO_CAR, TIME_REFRESH_TO_CAR);
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {
		AgainSendMsgDelay(MSG_REFRESH_TO_CAR, TIME_REFRESH_TO_CAR);
	}
	
	/**  OnGetGeoCoderResultListener信息回调方法 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Stores the address under addressKey on the open marker and reopens its window so
		// getInfoWindow shows the address line.
		if (result != null && result.getAddress() != null) {
			String addressName = result.getAddress();
			Log.e(TAG, "search result addressName: " + addressName);
			if (aMap != null && currOpenMarker != null) {
				Bundle b = new Bundle();
				b.putString(addressKey, addressName);
				currOpenMarker.setExtraInfo(b);
				InfoWindow infoWindow = new InfoWindow(
						getInfoWindow(currOpenMarker), result.getLocation(), this);
				aMap.showInfoWindow(infoWindow);
				try {
					currOpenMarker.setVisible(true);
				} catch (NullPointerException e1) {
					Log.e(TAG, "open marker null.");
				}

			} else {
				Log.e(TAG, "currOpenMarker is null");
			}
		} else {
			Log.e(TAG, "search result is null");
		}
	}

	/** 百度地图路线规划的回调 **/
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		dissmissProgressDialog();
		// Handles a Baidu driving route: the first route line is drawn through an overlay, the
		// view zooms to fit it, and each error code gets its own prompt.
		if (result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			if (result != null) {
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					driveRouteResult = result;
					driveRoute = driveRouteResult.getRouteLines().get(0);
					drivingRouteOverlay = new DrivingRouteOverlay(aMap);
					drivingRouteOverlay.setData(driveRoute);
					drivingRouteOverlay.removeFromMap();
					// 表示添加图层
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();
					// From here on the overlay receives marker clicks in place of this activity's
					// onMarkerClick.
					aMap.setOnMarkerClickListener(drivingRouteOverlay);
					isSearchCar = true;
				} else if (result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
					prompt.setText("起终点太近");
					prompt.show();
				} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			        prompt.setText("检索词有岐义");
			        prompt.show();
		        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			        prompt.setText("检索地址有岐义");
			        prompt.show();
		        } else if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			        prompt.setText("没有找到检索结果");
			        prompt.show();
		        } else if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS) {
			        prompt.setText("该城市不支持公交搜索");
			        prompt.show();
		        } else if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS) {
			        prompt.setText("不支持跨城市公交");
			        prompt.show();
				} else {
					prompt.setText(R.string.error_other);
					prompt.show();
				}
			} else {
				prompt.setText(R.string.no_result);
				prompt.show();
			}
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {
		
	}
	
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		dissmissProgressDialog();
		// Only a result without error is used: its first walking line is kept, an overlay is added
		// and zoomed to, and it takes over marker clicks.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR
					&& result.error == SearchResult.ERRORNO.NO_ERROR) {
				walkRouteResult = result;
				walkRoute = walkRouteResult.getRouteLines().get(0);
				
				WalkingRouteOverlay walkRouteOverlay = new WalkingRouteOverlay(aMap);
				walkRouteOverlay.removeFromMap();
				// 表示添加图层
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
				aMap.setOnMarkerClickListener(walkRouteOverlay);
				isSearchCar = true;
			}
		} else {
			prompt.setText(R.string.no_result);
			prompt.show();
		}
	}
	
}
