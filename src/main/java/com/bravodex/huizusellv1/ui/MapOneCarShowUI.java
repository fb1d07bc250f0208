/*
 * Tracks a single vehicle on an AMap map, reloading its record on a timer and optionally planning
 * a driving route from the user's position to it. The background loader runs getCarData to post a
 * signed request, and onFinishedLoader converts the first returned row to GCJ-02, reverse-geocodes
 * it and draws it through displayMap. All UI work funnels through loadHandler: Timer ticks,
 * route-thread results and delayed recentering each arrive as messages. The user's position comes
 * from both the Baidu LocationClient and AMap location callbacks, which write the shared static
 * myPoint. Tapping the search button sets getCarForPath, so the next load starts AMapNavi route
 * calculation and PostText draws the result.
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
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.autonavi.tbt.FrameForTBT;
import com.autonavi.tbt.TBT;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.CarListReturnBean;
import com.bravodex.huizusellv1.http.bean.CarListparamBean;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.http.bean.ResultMsgBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.HttpOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.bravodex.huizusellv1.ram.LoaderID;
import com.bravodex.huizusellv1.ram.SharePresSet;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.tools.amap.AMapTool;
import com.tools.app.AbsUI2;
import com.tools.app.AlertDialog;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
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
 * Activity that hosts the map fragment and acts as its own listener for map events, geocoding,
 * route search and both location providers, so every callback lands in this one instance and
 * shares its fields.
 */
public class MapOneCarShowUI extends AbsUI2 implements LocationSource, 
                                                       GeocodeSearch.OnGeocodeSearchListener,
                                                       AMapLocationListener, 
                                                       AMap.OnMarkerClickListener,
                                                       AMap.OnMapClickListener,
                                                       AMap.OnInfoWindowClickListener,
                                                       AMap.InfoWindowAdapter,
                                                       AMap.OnMapLoadedListener,
                                                       RouteSearch.OnRouteSearchListener,
                                                       AMap.OnCameraChangeListener,
                                                       BDLocationListener {
	/**
	 * The value is ShowOneCarMapUI's simple name, not this class's; besides tagging logs it is the
	 * extra key under which the car ID is handed to CommandControlUI.
	 */
	public static final String TAG = ShowOneCarMapUI.class.getSimpleName();
	
	private static final boolean DEBUG = true;
	private static final boolean isTest = false;
    
	/**
	 * Static, so the street/satellite choice outlives one instance of the screen; the map-type
	 * button compares it against the two constants below to decide which way to switch.
	 */
	private static int model_map = 1;
    private static int MODEL_MAP_STREET = 1;
    private static int MODEL_MAP_SATELLITE = 2;
    
    private TitleBar titleBar = null;
    private ImageView imgBtn_map_model;
    private ImageButton btn_zoom_big;
    private ImageButton btn_zoom_small;
    private ImageView imgBtn_my_location;
    private ImageView imgBtn_search_car;
    private ImageView imgBtn_order_car;
    private SupportMapFragment map;
    
    UserMSg user;
    protected GetTokenTask tokenTask;
    
    /**
     * True while a route is on screen; the search button then clears the route instead of
     * requesting a new one.
     */
    private boolean isSearchCar = false;
    /**
     * Set by the search button and read in onFinishedLoader: when true, the freshly loaded car
     * position becomes the route's end point and route planning starts.
     */
    private boolean getCarForPath = false;
    /**
     * Once true, every later location fix is forwarded to mListener, so the blue dot follows the
     * user; it is never reset in this class.
     */
    private boolean isShowMyLocation = false;
    /**
     * Gate for PostText: onFinishedLoader clears it before each route request, and the first
     * PostText call sets it, so later calls for the same request only close the dialog.
     */
    private boolean isRequestPath = false; //防止自身连续点击请求路径
    /**
     * Route coordinates copied from the navigation path by calculateRoute and read by the drawing
     * thread in PostText.
     */
    private List<LatLng> pointList = new ArrayList<LatLng>();
    /**
     * Reset to true on each getAMapNaviListener call and before each route request, and cleared
     * on the first onCalculateRouteSuccess, so calculateRoute runs from that callback once per
     * request and reads the path only then.
     */
    private boolean isSuccess = true;
    /**
     * Start, way and end lists handed to AMapNavi.calculateDriveRoute; start and end are cleared
     * and refilled with one point each per request, and nothing in this class adds way points.
     */
    private List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>(); 
    private List<NaviLatLng> mWayPoints = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
    private ProgressDialog progDialog = null;// 进度框
    
  //路径搜索
    private List<CarListReturnBean> page_messages;
    private DriveRouteResult driveRouteResult;
    private WalkRouteResult walkRouteResult;
    private RouteSearch routeSearch;
    /**
     * Car position captured when a route is requested; moveToRoute and the dotted connector lines
     * measure against it.
     */
    private com.amap.api.services.core.LatLonPoint endPoint = null;
    private double[] segCoor;
    private int busMode = 0;// 公交默认模式
    private int drivingMode = 0;// 驾车默认模式
    private int walkMode = 0;// 步行默认模式
    /**
     * Selects the query type in searchRouteResult; drivingRoute and walkRoute switch it to 2 or 3
     * and set the matching mode to 1.
     */
    private int routeType = 1;// 1代表公交模式，2代表驾车模式，3代表步行模式
    private DrivingRouteOverlay drivingRouteOverlay = null;
    
    //监听GPS开始状态，并更新地图
    private SQLiteObserver sqliteObserver = null;
	private SQLiteObserver.IObserverListener gpsListener = null;
    
    //步行探路
    public static FrameForTBT m_stFrame;
    public static TBT m_stTBT;
    
    protected AMap aMap = null;
    private List<Marker> listMap = new ArrayList<Marker>();
    private LocationSource.OnLocationChangedListener mListener;
	protected LocationManagerProxy mAMapLocationManager; 
	private AMapLocation location = null;
	/**
	 * Static and shared by both location callbacks; init seeds it with (0,0), and the click
	 * handlers treat exactly (0,0) as "no fix yet".
	 */
	public  static com.amap.api.services.core.LatLonPoint myPoint;
	/**
	 * Zoom level used whenever the camera is centred on the car or on the user.
	 */
	private float first_zoom = 18; //初始缩放地图的比例
	private CarListReturnBean showCarInfo = null; //车辆详细信息
	/**
	 * Read by the Timer thread so periodic reloads are skipped while the activity is paused or
	 * destroyed.
	 */
	private boolean ispause = false;
	
	private Timer timer;
    private TimerTask timerTask;
    /**
     * Delay of 20,000 ms after the last user interaction before MSG_REFRESH_TO_CAR clears any
     * route and recentres on the car.
     */
    private static final int TIME_REFRESH_TO_CAR = 20 * 1000; //20s自定刷新地图
    
    private Polyline polyline;
    private Polyline polyline2;
    private Polyline polyline3;
    private AMapNavi mAmapNavi;
    private AMapNaviListener mAmapNaviListener;
    
    /**
     * True until the first successful load; it selects the full wait view in onStartLoader and
     * triggers MSG_FIRST_LOADED_INFO exactly once.
     */
    boolean FIRST_TIME_RESFRESH = true;
    private double test = 0;
    
	/**
	 * Message codes dispatched by loadHandler; each names the action it performs on the UI thread.
	 */
	private  final static int MSG_REFRESH_TO_CAR = 1;
	private  final static int MSG_FIRST_LOADED_INFO = 2;
	private  final static int MSG_REFRESH_MAP = 3;
	private  final static int MSG_FIRST_SEARCH_CAR = 4;
	private  final static int MSG_FAILURE = 5; //路径规划错误
	private  final static int MSG_CHANGE_ICON = 6; //改变图标
	private  final static int MSG_CANCLE_DIALOG = 7; //规划一定时间后,取消ProgressDialog
	private  final static int MSG_REFRESH_ADDRESS = 8; //刷新地址
    
  //GeocodeSearch  更改坐标得到地址
    private GeocodeSearch geocoderSearch;
    String addressName;
    
    /**
     * Filled from the launching intent in init; -1 when the intent carries no ID, and that value
     * is still sent as DD_ID.
     */
    private int carId = -1;
    private int loader_id = LoaderID.ShowOneCarMap_Loader_ID;
    
    private Prompt prompt = null;
    
    private Circle circle = null;
    /**
     * Serves both as the circle radius and as the distance threshold that decides whether the
     * circle is drawn.
     */
    private static final double CIRCLE_DISTANCE = 100; //圆半径
    /**
     * Becomes true once the user has been located or a route requested; afterwards every
     * MSG_REFRESH_TO_CAR redraws the circle.
     */
    private boolean isExitsMyPoint = false;
    /**
     * Two-state toggle for the location button: false means the next tap shows the user, true
     * means it returns to the car.
     */
    private boolean isMyLocation = false; //防止一次点击多次定位
    
    //百度lbs定位
    public LocationClient mLocationClient;
    /**
     * Reload period in ms from shared preferences, default 30,000; MSG_FIRST_LOADED_INFO replaces
     * 0 with 30,000 because Timer.schedule rejects a non-positive period.
     */
    long time = SharePresSingle.getInstance().getLong(SharePresSet.keyRefreshTimeSeconds(), 30 * 1000);
    /**
     * After each successful load a MSG_CANCLE_DIALOG is posted with this delay, so the progress
     * dialog closes after 10 s even if route planning never reports back.
     */
    private static final int DIALOG_TIME_OUT = 10 * 1000; //规划时间取消ProgressDialog
    
	@Override
	protected void onCreate(Bundle bundle) {
		Log.i(TAG, "ShowOneCarMapUI=======");
		// The layout is set before super.onCreate so the views looked up in initControl already
		// exist.
		super.setContentView(R.layout.ui_show_car);
		super.onCreate(bundle);

	}
	
	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		user = UserOperate.getCurrentUserInfo();
		
		routeSearch = new RouteSearch(this);
		// The fragment is only created here; initMember attaches it and init reads its map.
		map = SupportMapFragment.newInstance();
		btn_zoom_big = (ImageButton) ui.findViewById(R.id.btn_zoom_big);
		btn_zoom_small = (ImageButton) ui.findViewById(R.id.btn_zoom_small);
		imgBtn_map_model = (ImageView) super.findViewById(R.id.imgBtn_map_model);
		imgBtn_my_location = (ImageView) super.findViewById(R.id.imgBtn_my_location);
		imgBtn_search_car = (ImageView) super.findViewById(R.id.imgBtn_search_car);
	    imgBtn_order_car = (ImageView) super.findViewById(R.id.imgBtn_order_car);
	    
	    mLocationClient = new LocationClient(this);
	}

	@Override
	protected void initControlEvent() {
		btn_zoom_big.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				zoomInAmap();
			}
		});
		
		btn_zoom_small.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				zoomOutAmap();
			}
		});
		
		imgBtn_map_model.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap flips between satellite and normal map type and shows the icon for the
				// other mode.
				if (model_map == MODEL_MAP_STREET) {
					aMap.setMapType(AMap.MAP_TYPE_SATELLITE);//卫星地图模式
					imgBtn_map_model.setBackgroundResource(R.drawable.map_street_selector);
					model_map = MODEL_MAP_SATELLITE;
				} else if (model_map == MODEL_MAP_SATELLITE) {
					aMap.setMapType(AMap.MAP_TYPE_NORMAL);//矢量地图模式
					imgBtn_map_model.setBackgroundResource(R.drawable.map_sallite_selector);
					model_map = MODEL_MAP_STREET;
				}
				// Any interaction pushes back the automatic return to the car by another 20 s.
				againSendMsgDelay(MSG_REFRESH_TO_CAR, TIME_REFRESH_TO_CAR);
			}
		});
		
		imgBtn_my_location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "imgBtn_my_location isMyLocation===" + isMyLocation);
				// First tap locates the user; the next tap, with isMyLocation now true, returns to
				// the car.
				if (!isMyLocation) {
					isMyLocation = true;
					// Re-applies the location style and location source, then restarts the
					// providers so a fresh fix can arrive.
					setUpMap();
					restartLocation(); // 重新定位
					Log.i(TAG, "imgBtn_my_location myPoint-->" + myPoint);
					if (myPoint != null) {
						double lat = myPoint.getLatitude();
						double lng = myPoint.getLongitude();
						Log.i(TAG, "test myPoint.getLatitude-->" + lat);
						Log.i(TAG, "test myPoint.getLongitude()-->" + lng);
						// (0,0) is the seed value from init, so no provider has reported yet; the
						// toggle is reset so the next tap retries instead of jumping to the car.
						if (lat == 0 && lng == 0) {
							prompt.setIcon(R.drawable.tools_prompt_warning);
							prompt.setText("信号弱，不能定位");
							prompt.show();
							isMyLocation = false;
							return;
						}
						Log.i(TAG, "myPoint mListener--?" + mListener + "location-->" + location);
						// From now on every location callback moves the blue dot, not just this
						// tap.
						isShowMyLocation = true;
						if (mListener != null && location != null) {
							mListener.onLocationChanged(location);
						}
						
						if (imgBtn_my_location != null && isMyLocation) {
							imgBtn_my_location.setBackgroundResource(R.drawable.map_carlocation_selector); //当自动返回时,不能改变定位按钮
						}
						if (aMap != null) {
							// Centre first, then zoom, so the final camera is at first_zoom over
							// the user's position.
							CameraUpdate update = CameraUpdateFactory.zoomTo(first_zoom);
							aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)));
							aMap.moveCamera(update);
						}
					}
					// Runs even when myPoint is unset; drawCircle does nothing unless both the
					// user and the car positions are known.
					drawCircle();
					isExitsMyPoint = true;
				} else if(isMyLocation) { //车辆定位
					isMyLocation = false;
					if (showCarInfo != null && aMap != null) {
						showCarLocation();
					}
				}
				againSendMsgDelay(MSG_REFRESH_TO_CAR, TIME_REFRESH_TO_CAR);
			}
		});
		
		imgBtn_search_car.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "isSearchCar--" + isSearchCar);
				// A route is showing, so this tap removes all three polylines and restarts
				// periodic reloading.
				if (isSearchCar) {
					isSearchCar = false;
					getCarForPath = false;
					if (polyline != null) {
						polyline.remove();
					}
					
					if (polyline2 != null) {
						polyline2.remove();
					}
					
					if (polyline3 != null) {
						polyline3.remove();
					}
					// PostText cancels the timer while drawing a route, so reloading has to be
					// scheduled again here.
					refreshMap(time);
					againSendMsgDelay(MSG_REFRESH_TO_CAR, TIME_REFRESH_TO_CAR);
				} else {
					// The route itself is not planned here; setting this flag makes the reload
					// below plan it once fresh car data has arrived.
					getCarForPath = true;
					// Shows the user's dot before the route appears, unless it is already being
					// shown.
					if (mListener != null && location != null && !isShowMyLocation) {
						mListener.onLocationChanged(location);
		                if (imgBtn_my_location != null) {
		                	imgBtn_my_location.setBackgroundResource(R.drawable.map_carlocation_selector); //当自动返回时,不能改变定位按钮
		                }
					}
					NetworkState networkState = new NetworkState(ui);
					boolean isConnected = networkState.isConnected();
					if (!isConnected) {
						prompt.setIcon(R.drawable.tools_prompt_error);
						prompt.setText("无网络连接");
						prompt.show();
					} else {
						showProgressDialog(); //无网络时，不显示进度ProgressDialog
						// Reloads the car record; onFinishedLoader sees getCarForPath and plans
						// the route.
						restartLoader(loader_id);
					}
				}
			}
		});
		
		imgBtn_order_car.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Commands are only available once a car record has loaded; the button itself is
				// made visible only for cars with getIsSXWY() == 1.
				if (showCarInfo == null) {
					Prompt.showWarning(AbsUI2.context, "没有车辆信息！");
				} else {
					Intent intent = new Intent();
					// The car ID travels under TAG, while the other fields use literal keys.
					intent.putExtra(TAG, showCarInfo.getDD_CarID());
					intent.putExtra("CarType", showCarInfo.getCarType());
					intent.putExtra("CarTypeName", showCarInfo.getCarTypeName());
					intent.putExtra("CarName", showCarInfo.getCarNumber());
					AbsUI2.startUI(AbsUI2.context, CommandControlUI.class, intent);
				}
			}
		});
	}

	@Override
	protected void initMember() {
		// Start-up order: attach the title bar and map fragment, watch the GPS setting, obtain the
		// map and car ID, configure Baidu location and navigation, register listeners, style the
		// location layer, then start the first load.
		super.setSlideFinishEnabled(false);
		super.addFgm(R.id.titleBar, titleBar);
		Log.i(TAG, "---initMember---");
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.show_allcar_map, map);
		fragmentTransaction.commit();
		
		// Registers the system-settings observer that restarts location when the user turns GPS
		// on.
		setGpsListener();
		
        init();
		
        InitLocation(); //初始化百度定位
		initTBT(ui);
		registerMapListener();
	    setUpMap();
	    
		// First load of the car record; its result drives the first camera move and starts the
		// refresh timer.
		startLoader(loader_id);
	}
	
   /**
    * 在我的位置绘制圆,车辆在圆内时返回true
    * */
	private boolean drawCircle() {
		// Removes any previous circle, then draws a new one around the user only when the car is
		// within CIRCLE_DISTANCE, returning whether it drew. For example, at a distance of 80 the
		// circle is drawn and true returned; at 150 the old circle is removed and false returned.
		// When either point is missing nothing changes and it returns false.
		boolean isRemove = false;
    	if (myPoint != null && showCarInfo != null) {
			float distance = AMapTool.calculateLineDistance(myPoint, new com.amap.api.services.core.LatLonPoint(showCarInfo.getDD_Latitude(), showCarInfo.getDD_Longitude()));
            Log.i(TAG, "distance===" + distance);
            if (circle != null) {
                circle.remove();//先删除圆之后重新添加
            }
            
            if (distance <= CIRCLE_DISTANCE) {
		       CircleOptions circleOptions = new CircleOptions();
		       Log.i(TAG, "myPoint.getLatitude(),myPoint.getLongitude()==" + myPoint.getLatitude() + "," + myPoint.getLatitude());
		       circleOptions.radius(CIRCLE_DISTANCE).center(new LatLng(myPoint.getLatitude(), myPoint.getLongitude()));
		       circleOptions.strokeColor(Color.argb(100, 1, 1, 1)).strokeWidth(2).fillColor(Color.argb(10, 1, 1, 1));
		       if (aMap != null) {
		    	   circle = aMap.addCircle(circleOptions);
		       }
		       isRemove = true;
            }
		}
    	return isRemove;
	}
	
	/**
     * 检查GPS是否定位
     * */
	private boolean isGPSOpen() {
		// Asks the platform LocationManager whether the GPS provider is enabled.
		LocationManager locationManager = (LocationManager) ui.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return gps;
	}
	
   /**
    * 显示开GPS对话框
    * */
    private void showGPSDialog() {
		// Prompts only when GPS is off. Because show() does not block, the second check below runs
		// right after the dialog appears, so location starts here only when GPS was already on;
		// later enabling is picked up by the settings observer.
		if (!isGPSOpen()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(ui);
			dialog.setTitle("GPS状态");
			dialog.setMessage("打开GPS可以详细定位");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface arg0, int arg1) {
							//进入手机设置界面
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent); //打开系统设置界面
							
					arg0.dismiss(); //关闭对话框
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
		}
				
		if (isGPSOpen()) { //GPS开启后可定位
			startLocation();
		}
	}
	
	private void setUpMap() {
		// The accuracy circle uses alpha 1 of 255, so only the custom marker icon stays visible.
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
		myLocationStyle.radiusFillColor(Color.argb(1, 1, 1, 1)); //设定圆的填充区域为透明
		myLocationStyle.strokeColor(Color.argb(1, 1, 1, 1));
		aMap.setMyLocationStyle(myLocationStyle);
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		// Registering this class as location source makes the map call activate and deactivate,
		// which start and stop the providers.
		aMap.setLocationSource(this);//设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示(高德地图默认定位按钮)  
        // Turning on the location layer is what leads the map to call activate with the listener
        // stored in mListener.
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
	}
	
	@Override
	public void onResume() {
		Log.i(TAG, "--- onResume()---");
		// Clearing the flag lets the Timer task post reloads again.
		ispause = false;
		if (map != null) {
			map.onResume();
		}
		hiddenZoomControls(); //隐藏地图缩放按钮
		// getAMapNaviListener always returns the same instance, so the remove call in onPause
		// detaches exactly this listener.
		AMapNavi.getInstance(this).setAMapNaviListener(getAMapNaviListener());
		if(mAmapNavi != null) {
			mAmapNavi.startGPS();
		}
		super.onResume();
	}
	
    @Override
	protected void onPause() {
    	Log.i(TAG, "--- onPause()---");
    	// Stops timer-driven reloads; stopLocation also drops mListener, so the dot stays still
    	// until the map calls activate again.
    	ispause = true;
		if (map != null) {
			map.onPause();
		}
		stopLocation();
		AMapNavi.getInstance(this).removeAMapNaviListener(getAMapNaviListener());
		super.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (map != null) {
			map.onSaveInstanceState(outState);
		}
	}
	
	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}
	
	/**
	 * 设置地图中心点
	 * 
	 * */
	private void setCenterPoint(double lat, double lng) {
		if (aMap != null) {
			AMapTool.setCenterPoint(aMap, new LatLng(lat, lng));
		}
	}

	/**
	 * 获得车辆图标
	 * */
	private int getBitmapByStatus(String status, CarListReturnBean list) {
		// Maps the car type name and status colour to one of four icons, in the order blue, red,
		// gray, green. For example, "客车" with status "red" gives bus_red_1, since colours compare
		// case-insensitively. Unknown type names fall back to the car icons and unknown colours to
		// gray; it returns 0 when either argument is null.
		int carstatus = 0;
		Log.i(TAG, "status-->" + status + "list-->" + list);
		if (status == null || list == null) {
			return carstatus;
		} else {
			Log.i(TAG, "test getBitmapByStatus---");
			int[] carList = null; //根据不同车型,显示不同车型图标的绿色,红色,灰色,蓝色
			String cate = list.getCarTypeName();
			Log.i(TAG, "test cate-->" + cate);
			
			if (cate.equals("小车")) {
				carList = new int[] { R.drawable.car_blue_1, R.drawable.car_red_1, R.drawable.car_gray_1, R.drawable.car_green_1 };
			} else if (cate.equals("客车")) {
				carList = new int[] { R.drawable.bus_blue_1, R.drawable.bus_red_1, R.drawable.bus_gray_1, R.drawable.bus_green_1 };
			} else if (cate.equals("货车")) {
				carList = new int[] { R.drawable.truck_blue_1, R.drawable.truck_red_1, R.drawable.truck_gray_1, R.drawable.truck_green_1 };
			} else {
				carList = new int[] { R.drawable.car_blue_1, R.drawable.car_red_1, R.drawable.car_gray_1, R.drawable.car_green_1 };
			}

			if (carList == null || carList.length != 4) {
				return carstatus;
			} else {
				Log.i(TAG, "test carList.size()-->" + carList.length);
				Log.i(TAG, "test status --" + status);
				if (status.equalsIgnoreCase("Blue")) {
					carstatus = carList[0];
				} else if (status.equalsIgnoreCase("Red")) {
					carstatus = carList[1];
				} else if (status.equalsIgnoreCase("Gray")) {
					carstatus = carList[2];
				} else if (status.equalsIgnoreCase("Green")) {
					carstatus = carList[3];
				} else {
					carstatus = carList[2]; //默认车辆灰色
				}
			}
		}
		return carstatus;
	}
	
	public void init() {
		Log.i(TAG, "aMap-->" + aMap);
		
		try {
			// The map SDK is initialised before the fragment's map is read.
			MapsInitializer.initialize(AbsUI2.context);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		// aMap stays null if the fragment's map is not ready yet, which is why most map operations
		// in this class check it first.
		if (map != null && map.getMap() != null) {
			Log.i(TAG, "map.getMap() != null");
			aMap = map.getMap();
		} // 初始化地图
		
		// Seed value (0,0) doubles as the "no fix" marker tested by the click handlers and
		// onFinishedLoader.
		myPoint = new com.amap.api.services.core.LatLonPoint(0, 0); //初始点(我的位置)
		routeSearch.setRouteSearchListener(this);
		prompt = new Prompt(ui);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);	
		
		geocoderSearch = new GeocodeSearch(ui);
        geocoderSearch.setOnGeocodeSearchListener(this);
        
	    // The car ID comes from the launching intent under AllCarListFrg's TAG, with -1 when it is
	    // absent.
	    int carId = super.getIntent().getIntExtra(AllCarListFrg.TAG, -1);
	    Log.i(TAG, "CarID:" + carId); //车辆ID
	    setCarId(carId);
	}
	
	private String getCarData() {
		
    	// Runs on the loader's background thread. The query bean is URL-encoded as the POST body.
    	// The CS code and token are encoded into the URL, and an MD5 of that URL is appended as
    	// the sign parameter. The body is encoded with the HTTP config's charset and the reply
    	// converted from HttpRam's text charset to the local one.
    	HttpTool http = super.getTaskLoader().getHttp();
    	
	    	CarListparamBean bean = new CarListparamBean();
	    	CocantBean cocantBean = new CocantBean();
	    	
	  		bean.setCompanyId(user.getCompanyID());
			bean.setCarNumber("");
			bean.setDD_ID(getCarId());
			bean.setCarStatus(0);
			bean.setOfflineTime(30);
			// Page 1 with up to 10 rows; onFinishedLoader only uses the first row.
			bean.setPageIndex(1);
			bean.setPageSize(10);
			bean.setIsApp(1);

			cocantBean.setCs("6");
			cocantBean.setToken(SharePOperate.getTokeString());
	    	
	    	String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
	    	String loginurl = HTTPURL.getCarListUrl() + parame;
	    	String sign = MD5.encode(loginurl, "MD5_SALT_PLACEHOLDER");
			loginurl += "&sign=" + sign;
	    	
			String urlParame = BeanTool.toURLEncoder(bean, "utf-8");
			 
			String resultText = Charset.convertString(
					http.doPost(loginurl, Charset.string2Bytes(urlParame, http.getConfig().getHeader().getCharset())),
					HttpRam.getTextcharset(), HttpRam.getLocalcharset());
			
			return resultText;
	}
    
	protected void handleData(String string) {
		
	}
	
	/**
	 * Hides the built-in zoom buttons in favour of the custom ones, shows the scale bar, and
	 * leaves the compass in whatever state it already has.
	 */
	private void hiddenZoomControls() {
		if (aMap != null) {
			UiSettings uiset = aMap.getUiSettings();
			Log.i(TAG, "uiset.isCompassEnabled()-->" + uiset.isCompassEnabled());
			if (uiset.isCompassEnabled()) {
				uiset.setCompassEnabled(true);//显示指南针,默认显示
			}
			uiset.setZoomControlsEnabled(false); //缩放按钮是否显示,默认显示
			uiset.setScaleControlsEnabled(true);//显示比例尺,默认不显示
		}
	}
	
	/**
	 * 缩小地图
	 * */
	private void zoomOutAmap() {
		if (aMap != null) {
			CameraUpdate update = CameraUpdateFactory.zoomOut();
			aMap.moveCamera(update);
		}
	}
	
	/**
	 * 放大地图
	 * */
	private void zoomInAmap() {
		if (aMap != null) {
			CameraUpdate update = CameraUpdateFactory.zoomIn();
			aMap.moveCamera(update);
		}
	}
	
	/**
	 * 注册地图监听和百度定位监听
	 * */
	private void registerMapListener() {
		// Registers nothing at all unless both the map and the Baidu client exist, so a missing
		// map also means no Baidu fixes arrive through onReceiveLocation.
		if (aMap == null) {
			Log.i(TAG, "aMap == null");
		} else if (mLocationClient == null) {
			Log.i(TAG, "mLocationClient == null");
		} else {
			aMap.setOnMapClickListener(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnInfoWindowClickListener(this);
			aMap.setInfoWindowAdapter(this);
			aMap.setOnMapLoadedListener(this);
			aMap.setOnCameraChangeListener(this);
			mLocationClient.registerLocationListener(this);
		}

	}
	
	/**
	 * 在地图上显示车辆信息
	 * 
	 * @param aMap
	 * @param showCarInfo2Bean
	 */
	public void displayMap(AMap aMap, CarListReturnBean showCarInfo2Bean) {
		// Replaces the car marker: existing markers are removed first, then one marker is added
		// with a multi-line title that getInfoWindow shows. If the icon cannot be decoded or the
		// coordinates fail the range check, the map is left with no car marker.
		Log.i(TAG, "---displayMap---");
		Log.i(TAG, "---aMap---" + aMap);
		if (null == aMap || showCarInfo2Bean == null)
			return;

		if (listMap != null && listMap.size() > 0) {
			for (Marker marker : listMap) {
				Log.e(TAG, "删除图标");
				AMapTool.clearMarker(marker);
			}
			listMap.clear();
		}

		if (listMap == null) {
			listMap = new ArrayList<Marker>();
		}

		listMap.clear();
		
		String alarm = String.valueOf(showCarInfo2Bean.getAlarmText());
		String status = showCarInfo2Bean.getStatusColor();
		String acc = showCarInfo2Bean.getAccText();
		
		Log.i(TAG, "alarm: " + alarm);
		Log.i(TAG, "status: " + status);
		Log.i(TAG, "acc: " + acc);
		

		Bitmap bitmap = BitmapFactory.decodeResource(ui.getResources(), getBitmapByStatus(status, showCarInfo2Bean));
		Log.i(TAG, "bitmap-->" + bitmap);

		Bitmap carRotate = bitmap;

		if (null == carRotate) {
			Log.i(TAG, "carRotate-->" + carRotate);
		} else {
			try {
				// Only latitudes 0–90 and longitudes 0–180 pass, so a car outside that range is
				// not drawn, even though its old marker is already gone.
				if (showCarInfo2Bean.getDD_Latitude() == null
						|| showCarInfo2Bean.getDD_Longitude() == null
						|| showCarInfo2Bean.getDD_Latitude() < 0
						|| showCarInfo2Bean.getDD_Latitude() > 90
						|| showCarInfo2Bean.getDD_Longitude() < 0
						|| showCarInfo2Bean.getDD_Longitude() > 180) {
					return;
				}
			} catch (Exception e) {
				Log.d(TAG, showCarInfo2Bean.getCarNumber() + "  经纬度坐标有问题");
			}

			String address;
			// Address fallback: the server's address, then the reverse-geocoded addressName, then
			// a fixed "no address" text. The first display after a load usually uses the previous
			// addressName, and MSG_REFRESH_ADDRESS redraws once geocoding returns.
			if (showCarInfo2Bean.getAddress() == null
					|| showCarInfo2Bean.getAddress().equals("")) {
				if (addressName == null || addressName.equals("")) {
					address = "暂无地址信息";
				} else {
					address = addressName;
				}
			} else {
				address = showCarInfo2Bean.getAddress();
			}

			String alarmString = "";

			if (showCarInfo2Bean.getAlarmText() == null || showCarInfo2Bean.getAlarmText().trim().equals("")) {
				alarmString += "无";
			} else {
				alarmString += Html.fromHtml(showCarInfo2Bean.getAlarmText());
			}
			
			Marker marker;
			// Cars with getIsSXWY() == 1 show remaining battery in the title; all others show the
			// ACC state instead.
			if (showCarInfo2Bean.getIsSXWY() == 1) {
				marker = aMap.addMarker(new MarkerOptions()
						           .position(new LatLng(showCarInfo2Bean.getDD_Latitude(), showCarInfo2Bean.getDD_Longitude()))
						           .title("车辆: " + showCarInfo2Bean.getVehicleTypeTxt() + "/"+ showCarInfo2Bean.getCarNumber()
						        		   + "\n" + "剩余电量" + ": "+ showCarInfo2Bean.getDD_DumpEnergy() + "%"
						        		   + "\n" + "报警状态" + ": " + alarmString + "\n" + "时间" + ": "
						        		   + showCarInfo2Bean.getDD_Time() + "\n" + "速度" + ": " + showCarInfo2Bean.getDD_Speed() + "km/h"
						        		   + "\n" + "里程" + ": " + showCarInfo2Bean.getDD_Mileage() + "km" + "\n"
						        		   + "方向" + ": " + showCarInfo2Bean.getDirection() + "\n" + "地址" + ": "
						        		   + address)
						            .draggable(true)
						            .icon(BitmapDescriptorFactory.fromBitmap(carRotate)));
			} else {
				marker = aMap.addMarker(new MarkerOptions()
						           .position(new LatLng(showCarInfo2Bean.getDD_Latitude(), showCarInfo2Bean.getDD_Longitude()))
						           .title("车辆" + ": " + showCarInfo2Bean.getVehicleTypeTxt() + "/"+ showCarInfo2Bean.getCarNumber()
						        		   + "\n" + "ACC" + ": " + showCarInfo2Bean.getAccText() + "\n"
						        		   + "报警状态" + ": " + alarmString + "\n" + "时间" + ": "
						        		   + showCarInfo2Bean.getDD_Time() + "\n" + "速度" + ": " + showCarInfo2Bean.getDD_Speed() + "km/h"
						        		   + "\n" + "里程" + ": " + showCarInfo2Bean.getDD_Mileage() + "km" + "\n"
						        		   + "方向" + ": " + showCarInfo2Bean.getDirection() + "\n" + "地址" + ": "
						        		   + address)
						            .draggable(true)
						            .icon(BitmapDescriptorFactory.fromBitmap(carRotate)));
			}
			
			Log.i(TAG, "marker-->" + marker);
			if (marker != null) {
				// For example, a heading of 90 gives a rotate angle of 270.
				marker.setRotateAngle(360 - showCarInfo2Bean.getDD_Direction());  //车辆方向
				marker.setObject(0);
				listMap.add(marker);
			}
			// The decoded icon bitmap is recycled once the marker has been added;
			// getBitmapByStatus decodes a new one on every call.
			if ((carRotate != null) && (!carRotate.isRecycled())) {
				carRotate.recycle();
			}
			System.gc();
		}
	}
	
	/**
	 * Returns a copy of the bitmap rotated by the given degrees with filtering, or null when the
	 * input is null or memory runs out.
	 */
	public static Bitmap rotateCarBitmap(Bitmap bitmap, int degrees) {  
		  if(bitmap == null)
			  return null;
		  Matrix matrix = new Matrix();  
		  matrix.setRotate(degrees);  
		  Bitmap rotaBitmap = null;
		  try {
			  rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		  } catch (OutOfMemoryError e) {
			  Log.e(TAG, "内存溢出");
			  System.gc();
			  return null;
		  }   
		  return rotaBitmap;  
		 }  

	/**
	 * Present to satisfy the listener interface; fixes are handled in
	 * onLocationChanged(AMapLocation) and onReceiveLocation instead.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onMapClick(LatLng latLng) {
		Log.i(TAG, "--onMapClick--");
		againSendMsgDelay(MSG_REFRESH_TO_CAR, TIME_REFRESH_TO_CAR);
		// 遍历 listMap，隐藏已显示的 Infowindow
		if (listMap == null || listMap.size() == 0){
			return;
		}
		for (int i = 0; i < listMap.size(); i++) {
			if (listMap.get(i).isInfoWindowShown()) {
				listMap.get(i).hideInfoWindow();
			}
		}
	}
	
	private Marker currOpenMarker = null;

	@Override
	public boolean onMarkerClick(Marker marker) {
		Log.i(TAG, "--onMarkerClick--");
		if (marker.isInfoWindowShown()) {//根据 marker Infowindow 是否显示来判断 
			marker.hideInfoWindow();
		} else {
			currOpenMarker = marker;
		}
		return false;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		this.location = location;
		myPoint.setLatitude(location.getLatitude()); //当前经纬度
		myPoint.setLongitude(location.getLongitude());
		if (isShowMyLocation && mListener != null && location != null) {
			 //显示系统小蓝点  
			mListener.onLocationChanged(location);
			if (imgBtn_my_location != null && isMyLocation) {
            	imgBtn_my_location.setBackgroundResource(R.drawable.map_carlocation_selector); //当自动返回时,不能改变定位按钮
            }
		}
	}
	
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		Log.i(TAG, "--activate--OnLocationChangedListener--" + listener);
		startLocation();
		mListener = listener;
	}

	@Override
	public void deactivate() {
		Log.i(TAG, "--deactivate--");
		stopLocation();
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Inflates a fresh view on each call and shows the marker's multi-line title at size 12.
		View view = null;
		Log.i(TAG, "--getInfoWindow--");
		if (marker != null) {
			view = LayoutInflater.from(ui).inflate(R.layout.map_info_window, null);
			String title = marker.getTitle();
			TextView titleUi = (TextView) view.findViewById(R.id.title);
			titleUi.setText(title);
			titleUi.setTextSize(12);
		}
		return view;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Log.i(TAG, "--onInfoWindowClick--");
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy(end)");
		// Teardown order: block timer reloads, stop location, unregister the settings observer,
		// cancel the timer and drop pending handler messages. Only then are the map and navigation
		// destroyed, so no delayed refresh touches them afterwards.
		ispause = true;
		stopLocation();
		sqliteObserver.unregisterSystem();
		destroyTimer();
		loadHandler.removeCallbacksAndMessages(null);
		if (map != null) {
			map.onDestroy();
		}
		AMapNavi.getInstance(this).destroy();
		super.onDestroy();
	}
	
	/**
	 * The AMap proxy is only obtained here; the fixes that follow come from starting the Baidu
	 * client.
	 */
	protected void startLocation() {
		Log.e(TAG, "startLocation()");
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}
		if (mLocationClient != null) {
			mLocationClient.start();
		}
	}
	
    /**
     * Drops AMap updates for this listener, then starts again; the Baidu client is restarted by
     * startLocation.
     */
    protected void restartLocation() {
    	Log.e(TAG, "restartLocation()");
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
		}
	    startLocation();
	}
	
	/**
	 * Clearing mListener stops dot updates until the map calls activate again; the AMap proxy is
	 * destroyed and set to null so startLocation creates a new one.
	 */
	protected void stopLocation() {
		Log.e(TAG, "stopLocation()");
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}
	
	/**
	 * Observes the system setting LOCATION_PROVIDERS_ALLOWED; whenever it changes to a non-null
	 * value and GPS is now on, location is restarted. The observer is unregistered in onDestroy.
	 */
	private void setGpsListener() {
		sqliteObserver = new SQLiteObserver(AbsUI2.context);
		gpsListener = new SQLiteObserver.IObserverListener() {
			
			@Override
			public void onChange(Object value) {
				if (value == null) {
					Log.e(TAG, " onChange null");
				} else {
					Log.e(TAG, "onChange():value:" + value);
					boolean gpsOpen = isGPSOpen();
					if (gpsOpen) {
						Log.e(MapOneCarShowUI.TAG, MapOneCarShowUI.TAG + " onActivityResult  gpsOpen");
						restartLocation();
					}
				}
			}
		};
		sqliteObserver.registerSystem(Settings.System.LOCATION_PROVIDERS_ALLOWED, gpsListener);
	}
	
	 /**
     * 显示车辆信息
     * */
	private void showCarLocation() {
		// Centres on the car at first_zoom and resets the location button so that its next tap
		// shows the user.
		Log.i(TAG, "showCarInfo==" + showCarInfo + ",aMap==" + aMap);
		if (showCarInfo != null && aMap != null) {
			CameraUpdate update = CameraUpdateFactory.zoomTo(first_zoom);
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(showCarInfo.getDD_Latitude(), showCarInfo.getDD_Longitude())));
			aMap.moveCamera(update);
			isMyLocation = false;
			Log.i(TAG, "showCarLocation imgBtn_my_location==" + imgBtn_my_location);
			imgBtn_my_location.setBackgroundResource(R.drawable.map_mylocation_selector);
		}
	}
	
	/**
	 * 调整地图比例,显示当前包含范围
	 * */
	private void moveInZoom() {
		// Builds bounds that hold the user and the car and fits the camera to them with 150 px
		// padding, skipped while the fragment is hidden or being removed.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();     
		if (myPoint != null) {
			builder.include(new LatLng(myPoint.getLatitude(), myPoint.getLongitude()));  
		}
		
		if (showCarInfo != null) {
			builder.include(new LatLng(showCarInfo.getDD_Latitude(), showCarInfo.getDD_Longitude()));    
		}
		LatLngBounds bounds = builder.build();
        
        Log.i(TAG, "map.isHidden()===" + map.isHidden() + ",map.isRemoving==" + map.isRemoving());
		if (aMap != null && !map.isHidden() && !map.isRemoving()) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,150));  //150指地图边缘与边界的距离单位为像素
		}
	}
	
	private void moveToRoute() {
		// After a route is drawn, a car within 1000 of the user is framed together with the user,
		// for example at 600; at 5000 the camera centres on the user at first_zoom and the button
		// switches to car mode.
		if (myPoint == null || endPoint == null || aMap == null) {
			Log.i(TAG, "myPoint==" + myPoint + ",endPoint==" + endPoint + ",aMap==" + aMap);
		} else {
			float distance = AMapTool.calculateLineDistance(myPoint, new com.amap.api.services.core.LatLonPoint(endPoint.getLatitude(), endPoint.getLongitude()));
			Log.i(TAG, "AMapTool.calculateLineDistance==" + distance);
			if (distance <= 1000) {
				moveInZoom();
			} else {
				isMyLocation = true;
				Log.i(TAG, "moveToRoute aMap != null");
				Log.i(TAG, "imgBtn_my_location==" + imgBtn_my_location);
				// The icon change goes through the handler because this method can be reached from
				// the route-drawing thread's delayed message.
				loadHandler.sendEmptyMessage(MSG_CHANGE_ICON);
				CameraUpdate update = CameraUpdateFactory.zoomTo(first_zoom);
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(myPoint.getLatitude(), myPoint.getLongitude())));
				aMap.moveCamera(update);
				
				
			}
		}
	}
	
	@Override
	public void onMapLoaded() {  //地图加载完成
		Log.i(TAG, "onMapLoaded()");
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// rCode 0 is treated as success; the address is concatenated from province down to
		// building, then the marker is redrawn with it.
		if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
            	RegeocodeAddress address = result.getRegeocodeAddress();
            	addressName = address.getProvince() + address.getCity() + address.getDistrict() 
            			+ address.getNeighborhood() + address.getTownship() + address.getStreetNumber().getStreet() + address.getBuilding();
            	loadHandler.sendEmptyMessage(MSG_REFRESH_ADDRESS);  //用新地址刷新车辆标记
                Log.e(TAG, "search result addressName: " + addressName);
            } else {
                Log.e(TAG, "search result is null");
            }

        } else {
            Log.e(TAG, "search rCode: " + rCode);
        }
	}
	
	/**
	 * Created on the UI thread, so every case below runs there; Timer tasks, the route thread and
	 * delayed re-sends all post here rather than touching views directly.
	 */
	Handler loadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Returns to the car: clears any route, reschedules periodic reloads, recentres on the
			// car, re-arms itself for another 20 s and redraws the circle if the user was located.
			// While car data exists it keeps firing every 20 s.
			case MSG_REFRESH_TO_CAR:
				isSearchCar = false;
				getCarForPath = false;
				if (polyline != null) {
					polyline.remove();
				}
				
				if (polyline2 != null) {
					polyline2.remove();
				}
				
				if (polyline3 != null) {
					polyline3.remove();
				}
				
				refreshMap(time);
				if (showCarInfo != null) {
					isMyLocation = false;
					AMapTool.setCenterPoint(aMap, new LatLonPoint(showCarInfo.getDD_Latitude(), showCarInfo.getDD_Longitude()), first_zoom);
					imgBtn_my_location.setBackgroundResource(R.drawable.map_mylocation_selector);
					againSendMsgDelay(MSG_REFRESH_TO_CAR, TIME_REFRESH_TO_CAR);
					if (isExitsMyPoint) {
						drawCircle();
					}
				}
				break;
			// First successful load only: centre on the car and start the periodic reload, with 0
			// replaced by 30,000 ms because Timer rejects a zero period.
			case MSG_FIRST_LOADED_INFO:
				showCarLocation();
				if (time == 0) {
					time = 30 * 1000;
				}
				refreshMap(time);
				break;
			// Posted by the Timer task; restarts the loader so onFinishedLoader redraws the car.
			case MSG_REFRESH_MAP:
				restartLoader(loader_id);
				break;
				
			// Posted 500 ms after the route lines are drawn, so the camera moves once the
			// polylines are in place.
			case MSG_FIRST_SEARCH_CAR:
				moveToRoute();
				break;
				
			// arg1 carries the route status from PostText, which showRequestPathInfo turns into
			// text.
			case MSG_FAILURE:
				int status = msg.arg1;
				showRequestPathInfo(status);
				break;
				
			case MSG_CHANGE_ICON:
				if (imgBtn_my_location != null) {
	    			imgBtn_my_location.setBackgroundResource(R.drawable.map_carlocation_selector); //当自动返回时,不能改变定位按钮
	    		}
				break;
				
			case MSG_CANCLE_DIALOG:
				dissmissProgressDialog();
				break;
				
			case MSG_REFRESH_ADDRESS:
				displayMap(aMap, showCarInfo);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onStartLoader() {
		// The first load shows a wait view over the car layout; later reloads pass 0 instead.
		if (FIRST_TIME_RESFRESH) {
			super.setWaitViewId(R.id.linear_show_one_car);
		} else {
			super.setWaitViewId(0);
		}
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		// The text is returned as bytes with the platform default charset; onFinishedLoader
		// converts it again using HttpRam's charsets.
		String resultString = getCarData();
		if (resultString != null) {
			return resultString.getBytes();
		}
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
		// Handles one load result. Bodies "100" or "200" trigger a token refresh; otherwise the
		// reply is parsed, and code "0" with a rows array yields the car shown. On success it
		// converts coordinates, requests the address, redraws the marker, and starts route
		// planning if getCarForPath is set.
		super.destroyLoader();
		Log.i(TAG, "show bytes-->" + bytes);
		String errorCode;
		String errorText;
		String resultText = Charset.convertString(bytes, HttpRam.getTextcharset(),
				HttpRam.getLocalcharset());
		if (resultText != null && resultText.length() > 0) {
			// Either body means the request was rejected, so a new token is fetched for the next
			// reload.
			if (resultText.equals("100")
					|| resultText.equals("200")) { //获取数据失败时重新获取token
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
				Prompt.showWarning(ui, "获取数据失败！");
				dissmissProgressDialog();
			} else {
				Log.i(TAG, "show result===" + resultText);
				NewsDetailBean bean = HttpOperate.getErrorMsg(this, resultText);
				if (null == bean) {
					Log.e(TAG, "json bean null error.");
					dissmissProgressDialog();
					return;
				} else {
					errorCode = bean.getCode();
					errorText = bean.getMsg();

					if (null != errorCode
							&& errorCode.equals("0")) {
						JSONObject json = JSON.parseObject(resultText);
						JSONArray array = json.getJSONArray("rows");
						if (null == array) {
							Log.e(TAG, "json bean.getData() null error.");
							/*
							 * 非错误警告提示
							 */
							Prompt.showWarning(ui, "无数据");
							dissmissProgressDialog();
						} else {
							page_messages = JSON.parseArray(array.toJSONString(),
									CarListReturnBean.class);
							if (null != page_messages && page_messages.size() > 0) {
								showCarInfo = page_messages.get(0);
								if (showCarInfo == null) {
									Log.i(TAG, "showCarInfo == null");
								} else {
									if (showCarInfo.getIsSXWY() == 1) { //只有特定车辆才能操作指令
										imgBtn_order_car.setVisibility(View.VISIBLE);
									}
									
									// The server sends WGS-84; converting to GCJ-02 here, and
									// writing the result back into showCarInfo, means every later
									// use of the car position is already in the map's system. A
									// failed conversion leaves the car at (0,0).
									double[] lnglat = ConvertGps.fromWgs84ToGcj02(showCarInfo.getDD_Longitude(), 
											                                      showCarInfo.getDD_Latitude());
		        								
									if (lnglat == null) {
										Log.i(TAG, "list.getPlateNumber lnglat == null==" + showCarInfo.getCarNumber());
										showCarInfo.setDD_Longitude(0d);
										showCarInfo.setDD_Latitude(0d);
									} else {
										showCarInfo.setDD_Longitude(lnglat[0]);
										showCarInfo.setDD_Latitude(lnglat[1]);
									}
									// Reverse geocoding is asynchronous, so displayMap below still
									// uses the previous address until MSG_REFRESH_ADDRESS redraws.
									getAddress(showCarInfo);
								    displayMap(aMap, showCarInfo);
								    
								    if (FIRST_TIME_RESFRESH) 
								    {
								    	FIRST_TIME_RESFRESH = false;
								    	Message msg = new Message();
								    	msg.what = MSG_FIRST_LOADED_INFO;
								    	loadHandler.sendMessage(msg);
								    }
								    Log.i(TAG, "getCarForPath--->" + getCarForPath);
								    // Route planning for the search button. Start is myPoint, end
								    // is the newly converted car position, and isRequestPath is
								    // cleared so PostText accepts this route.
								    if (getCarForPath) {
								    	drawCircle();
								    	isExitsMyPoint = true;
								    	isRequestPath = false; //让其单独条线
								    	getCarForPath = false; //可以点击车辆一次后,重复点击车辆
								    	if (showCarInfo != null) {
										   endPoint = new com.amap.api.services.core.LatLonPoint(showCarInfo.getDD_Latitude(),
												                showCarInfo.getDD_Longitude());
									    }
										Log.i(TAG, "myPoint--->" + myPoint);
										if (myPoint == null) {
											Log.i(TAG, "test myPoint == null");
											dissmissProgressDialog();
											return;
										}
										
										Log.i(TAG, "endPoint--->" + endPoint);
										if (endPoint == null) {
											Log.i(TAG, "test endPoint != null");
											return;
										}
										
										double lat = myPoint.getLatitude();
										double lng = myPoint.getLongitude();
										
										// (0,0) is the seed from init, meaning no fix has arrived,
										// so the route is not requested.
										if (lat == 0 && lng == 0) {
											prompt.setIcon(R.drawable.tools_prompt_warning);// 重复利用
											prompt.setText("信号弱，不能定位");
											prompt.show();
											dissmissProgressDialog();
											return;
										}
										
										if (mStartPoints != null) {
											mStartPoints.clear();//防止规划错误,数据混乱
											mStartPoints.add(new NaviLatLng(myPoint.getLatitude(), myPoint.getLongitude()));
										}
										
										if (mEndPoints != null) {
											mEndPoints.clear();//防止规划错误,数据混乱
											mEndPoints.add(new NaviLatLng(endPoint.getLatitude(), endPoint.getLongitude()));
										}
									    // With isSuccess true, the call below only submits the
									    // request. The success callback then clears the flag and
									    // calls calculateRoute again, and that second pass reads
									    // the path and draws it.
									    isSuccess = true;
									    calculateRoute();
								    }
								    
								    // Posted after every successful load, so the dialog closes
								    // after 10 s even if no route callback arrives.
								    Message msg = Message.obtain();
								    msg.what = MSG_CANCLE_DIALOG;
								    loadHandler.sendMessageDelayed(msg, DIALOG_TIME_OUT);
								}
							} else {
								Log.i(TAG, "page_messages == null");
								dissmissProgressDialog();
							}
						}

					} else {
						// Shows a prompt by error code, skipping the "please log in" case, then
						// lets HttpOperate handle the code and closes the dialog.
						if (errorCode.equalsIgnoreCase(ResultMsgBean.VALUE_FAILURE)) {
							Prompt.showWarning(ui, "返回失败");
						} else if (errorCode.equalsIgnoreCase(ResultMsgBean.VALUE_ERROR)) {
							if (!("请先登录".equalsIgnoreCase(errorText))) {
								Prompt.showWarning(ui, "返回错误");
							}
						}
						setWaitText(errorText);
						HttpOperate.handleHttpErrorCode(ui, errorCode, errorText);
						dissmissProgressDialog();
						return;
					}
				}
			}
		} else {
			dissmissProgressDialog();
		}
	}
	
	private void getAddress(CarListReturnBean bean) {
		// Asynchronous lookup within 200 of the car in AMap coordinates; the answer arrives in
		// onRegeocodeSearched.
		RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new com.amap.api.services.core.LatLonPoint(bean.getDD_Latitude(), bean.getDD_Longitude()), 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(regeocodeQuery);
	}
	
	@Override
	public void onAttachedToWindow() {
		// Back button closes the screen; the right button opens history for the loaded car, or
		// reports an error if none has loaded yet.
		titleBar.setTitle("车辆地图监控");
		titleBar.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.setViewVisibility(titleBar.getRightView(1), true);
		titleBar.getRightView(1).setBackgroundResource(R.drawable.history_path);
		
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
		    });
		
		titleBar.getRightView(1).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (showCarInfo == null) {
						Prompt.showError(AbsUI2.context, "未获取到车辆！");
					} else {
						Intent intent = new Intent();
						intent.putExtra("CarID", showCarInfo.getDD_CarID());
						intent.putExtra("Cate", showCarInfo.getCarType());
						intent.putExtra("CateName", showCarInfo.getCarTypeName());
						intent.putExtra("PlateNumber", showCarInfo.getCarNumber());
						intent.putExtra("ISSXWY", showCarInfo.getIsSXWY());
						AbsUI2.startClearTopUI(AbsUI2.context, MapQueryHistoryPathUI.class, intent);
					}
				}
			});
		
		super.onAttachedToWindow();
	}
	
	/**
	 * TimerTask中不能更改UI
	 */
	private void refreshMap(long time) {
		// Runs on the Timer's own thread, so the task only posts MSG_REFRESH_MAP and skips it
		// while paused. With time = 30000 reloads occur at 30 s, 60 s and so on. Each call
		// schedules another task on the same timer, and only destroyTimer cancels them all.
		if (timer == null) {
			timer = new Timer();
		}
		timerTask = new TimerTask() {
			
			@Override
			public void run() {
				if (!ispause) {
					loadHandler.sendEmptyMessage(MSG_REFRESH_MAP);
				}
			}
		};
		if (timer != null && timerTask != null ) {
			timer.schedule(timerTask, time, time); //三个参数分别是所设置的定时操作，延迟的时间，每次间隔的时间
		}
	}
	
	/**
	 * Cancelling the Timer discards every task scheduled on it; refreshMap creates a new Timer on
	 * its next call.
	 */
	private void destroyTimer() {
		if (timer != null ) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel(); //将原任务从队列中移除
			timerTask = null;
		}
	}
	
	/**
     * 驾车路线
     */
	private void drivingRoute() {
		// Only sets the fields read by searchRouteResult; it does not start a search.
		routeType = 2;
		drivingMode = 1;
	}
	
	/**
     * 步行路线
     */
    private void walkRoute() {
    	routeType = 3;
    	walkMode = 1;
    }
	
	private void showProgressDialog() {
		// The dialog is reused between searches; the custom loading view is set after show(),
		// replacing the content ProgressDialog installs when shown.
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.show();
		progDialog.setContentView(UiUtils.getLoadingAnim(AbsUI2.context, "正在搜索寻车路径.."));
	} 
	
	/** 
	 * 关闭路径搜索进度框
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	
	/**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(com.amap.api.services.core.LatLonPoint startPoint, com.amap.api.services.core.LatLonPoint endPoint) {
    	// Starts an asynchronous search of the type chosen by routeType. Bus uses a fixed city and
    	// no night buses; driving has no passing points or avoided areas. Results arrive in the
    	// matching on…RouteSearched callback, and the bus callback does nothing.
    	Log.i(TAG, "test--searchRouteResult--" + routeType);
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		if (routeType == 1) {// 公交路径规划
			// 第一个参数表示路径规划的起点和终点，
			// 第二个参数表示公交查询模式，
			// 第三个参数表示公交查询城市，
			// 第四个参数表示是否计算夜班车，0表示不计算
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
					fromAndTo, busMode, "深圳", 0);
			routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (routeType == 2) {// 驾车路径规划
			// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null,
					null, "");
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
          
		} else if (routeType == 3) {// 步行路径规划
			// 第一个参数表示路径规划的起点和终点，第二个参数表示步行查询模式
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
					fromAndTo, walkMode);
			routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
	}
    
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		
	}
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Draws the first path of a successful result and marks a route as shown; rCode 27 shows
		// the network text, 32 the key text and any other non-zero code the general error text.
		Log.i(TAG, "test---onDriveRouteSearched---" + rCode);
		dissmissProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				drivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath,
						driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
				isSearchCar = true;
			} else {
				prompt.setText(R.string.no_result);
				prompt.show();
			}
		} else if (rCode == 27) {
			prompt.setText(R.string.error_network);
			prompt.show();
		} else if (rCode == 32) {
			prompt.setText(R.string.error_key);
			prompt.show();
		} else {
			prompt.setText(R.string.error_other);
			prompt.show();
		}
	}
	
    @Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
    	dissmissProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				walkRouteResult = result;
				WalkPath walkPath = walkRouteResult.getPaths().get(0);
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
						this, aMap, walkPath,
						walkRouteResult.getStartPos(),
						walkRouteResult.getTargetPos());

				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
				isSearchCar = true;
			} else {
				prompt.setText(R.string.no_result);
				prompt.show();
			}
		} else {
			prompt.setText(R.string.error_network);
			prompt.show();
		}
	}
    
    /**
	 * 初始化车辆路径规划
	 * 
	 * @param context
	 */
	public void initTBT(Context context) {
		// Keeps the navigation singleton; onResume starts its GPS and registers the route listener
		// on it.
		Log.e(TAG, TAG + " initTABT");
		mAmapNavi = AMapNavi.getInstance(this);
	}
	
	/**
	 * 请求起点到终点的路径
	 */
    protected void requestRoute(LatLng start, LatLng end) {
        // Does nothing unless both static engine fields and both points are set; coordinates are
        // passed as {longitude, latitude} after detaching the frame's listener.
        if (m_stFrame == null || m_stTBT == null || start == null || end == null)
            return;
        // 关闭监听
        m_stFrame.setAMapNaviListener(null);
    	double[] startList = {start.longitude, start.latitude};
    	double[] endList = {end.longitude, end.latitude};
    	
    	Log.i(TAG, "requestRoute");
    	m_stTBT.requestRouteWithStart(7, 4, 1, startList, 1, endList, 0,
                null);

    }
    
    /**
     * Creates the listener once so the add in onResume and the remove in onPause refer to the same
     * object; every call also re-arms isSuccess.
     */
    private AMapNaviListener getAMapNaviListener() {
		isSuccess = true;
		if (mAmapNaviListener == null) {
			mAmapNaviListener = new AMapNaviListener() {
				@Override
				public void onInitNaviSuccess() {
				}
				
				@Override
				public void onInitNaviFailure() {
				}
				
				@Override
				public void onGpsOpenStatus(boolean enabled) {
				}
				
				@Override
				public void onGetNavigationText(int type, String text) {
				}
				
				@Override
				public void onStartNavi(int type) {
				}
				
				@Override
				public void onEndEmulatorNavi() {
				}
				
				@Override
				public void onArriveDestination() {
				}
				
				@Override
				public void onCalculateRouteSuccess() {
					dissmissProgressDialog();
					if (isSuccess) {
						isSuccess = false;
						calculateRoute();
					}
				}
				
				@Override
				public void onCalculateRouteFailure(int errorInfo) {
					dissmissProgressDialog();
					showToast("路径规划出错");
				}

				@Override
				public void onReCalculateRouteForYaw() {
				}
				
				@Override
				public void onReCalculateRouteForTrafficJam() {
				}
				
				@Override
				public void onArrivedWayPoint(int wayID) {
				}
				
				@Override
				public void onNaviInfoUpdated(AMapNaviInfo naviinfo) {
				}

				@Override
				public void onNaviInfoUpdate(NaviInfo naviinfo) {
				}

				@Override
				public void onTrafficStatusUpdate() {
				}

				@Override
				public void onLocationChange(AMapNaviLocation location) {
				}


			};
		}
		return mAmapNaviListener;
	}
	
	/** 
	 * 计算驾车路径,并绘制路线
	 */
	private void calculateRoute() {
		// A rejected request shows an error and closes the dialog; otherwise, when called from
		// the success callback, the path's coordinates are copied into pointList.
		if (mAmapNavi != null && mAmapNavi.calculateDriveRoute(mStartPoints, mEndPoints, mWayPoints, AMapNavi.DrivingDefault)) {
			// Reaching here means the request was accepted; the path is read only on the pass made
			// from the success callback, when isSuccess is false.
			AMapNaviPath naviPath = mAmapNavi.getNaviPath();
			Log.i(TAG, "naviPath==" + naviPath);
			if (naviPath != null && !isSuccess) {
				List<NaviLatLng> naviList = naviPath.getCoordList();
				if (naviList != null)
				Log.i(TAG, "naviList.size()==" + naviList.size());
				
				if (pointList == null) {
					pointList = new ArrayList<LatLng>();
				}
				// Cleared so points from an earlier route are never mixed into this one.
				pointList.clear();

				for (NaviLatLng naviLatLng : naviList) {
					pointList.add(new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude()));
				}
				// Status 1 tells PostText that the path is in pointList.
				PostText(1);
			}
		} else {
			Prompt.showError(ui, "路径规划失败");
			dissmissProgressDialog();
		}
	}

	/**
	 * 绘制规划路线
	 * @param list
	 */
	private void drawLine(List<LatLng> list, int color) {
		if (list == null || list.size() == 0 || aMap == null) {
			return;
		}
		PolylineOptions line = new PolylineOptions();
		line.addAll(list);
		line.color(color);
		line.width(20);
		if (polyline != null) {
			polyline.remove();
		}

		polyline = aMap.addPolyline(line);
		polyline.setZIndex(30);
	}
	
	/**
	 * 路线终点到车辆的连线
	 * @param list
	 */
	private void drawLine(List<LatLng> list, int color, boolean DottedLine) {
		// Same as above but 12 wide, optionally dotted, and kept in polyline2; PostText uses it
		// for the link from the route's end to the car.
		if (list == null || list.size() == 0 || aMap == null) {
			return;
		}
		PolylineOptions line = new PolylineOptions();
		line.setDottedLine(DottedLine);
		line.addAll(list);
		line.color(color);
		line.width(12);
		if (polyline2 != null) {
			polyline2.remove();
		}

		polyline2 = aMap.addPolyline(line);
		polyline2.setZIndex(30);
	}
	
	/**
	 * 路线起点到我的位置的连线
	 * @param list
	 */
	private void drawLine2(List<LatLng> list, int color, boolean DottedLine) {
		// Same as the dotted overload but kept in polyline3; PostText uses it for the link from
		// the user to the route's start.
		if (list == null || list.size() == 0 || aMap == null) {
			return;
		}
		PolylineOptions line = new PolylineOptions();
		line.setDottedLine(DottedLine);
		line.addAll(list);
		line.color(color);
		line.width(12);
		if (polyline3 != null) {
			polyline3.remove();
		}

		polyline3 = aMap.addPolyline(line);
		polyline3.setZIndex(30);
	}

	public void PostText(final int status) {

		Log.e(TAG, "route states:" + status);
		if (!isRequestPath) {
			isRequestPath = true;
		} else {
			dissmissProgressDialog();
			return;
		}
		if (status == 1) {
			isSearchCar = true;

			if (pointList != null && pointList.size() >= 2) {
				new Thread() {
					public void run() {
						destroyTimer(); //避免车辆路径规划时刷新数据
						// drawCircle returns true when the car is within CIRCLE_DISTANCE; then
						// only a dotted line from the user to the car is drawn instead of the
						// route.
						if (!drawCircle()) {
							drawLine(pointList, getResources().getColor(R.color.map_line));
							// The route's last point is joined to the car and its first point to
							// the user, since the planned road path need not start or end exactly
							// at either.
							LatLng point1 = pointList.get(pointList.size() - 1);
							LatLng point2 = pointList.get(0);
							if (!(point2 == null || myPoint == null || point1 == null
									|| endPoint == null))
							{
								List<LatLng> list = new ArrayList<LatLng>();
								List<LatLng> liststart = new ArrayList<LatLng>();
								liststart.add(new LatLng(point2.latitude,
										point2.longitude));
								liststart.add(new LatLng(myPoint.getLatitude(),
										myPoint.getLongitude()));
								drawLine2(
										liststart,
										getResources().getColor(R.color.red),
										true);
								list.add(new LatLng(point1.latitude,
										point1.longitude));
								list.add(new LatLng(endPoint.getLatitude(),
										endPoint.getLongitude()));
								drawLine(list,
										getResources().getColor(R.color.red),
										true);
							}
						} else {
							if (myPoint != null && endPoint != null) {
								List<LatLng> list = new ArrayList<LatLng>();
								list.add(new LatLng(myPoint.getLatitude(), myPoint.getLongitude()));
								list.add(new LatLng(endPoint.getLatitude(), endPoint.getLongitude()));
								drawLine(list, getResources().getColor(R.color.red), true);
							}
						}
						
						// Camera adjustment goes back to the UI thread, 500 ms later, through
						// MSG_FIRST_SEARCH_CAR.
						againSendMsgDelay(MSG_FIRST_SEARCH_CAR, 500);
						dissmissProgressDialog();
					};
				}.start();
			}
		} else { //车辆路径规划失败
			Message msg = Message.obtain();
			msg.arg1 = status;
			msg.what = MSG_FAILURE;
			loadHandler.sendMessage(msg);
		}
	}
	
	private void showRequestPathInfo(int routeStatus) {
		// Maps the route status codes listed below to a message; any other code gives the general
		// route calculation error.
		String text;
		if (routeStatus == 2) {
			text = "网络超时";
		} else if (routeStatus == 3) {
			text = "起点错误";
		} else if (routeStatus == 4) {
			text = "请求协议非法";
		} else if (routeStatus == 6) {
			text = "终点错误";
		} else if (routeStatus == 10) {
			text = "起点找不到道路";
		} else if (routeStatus == 11) {
			text = "终点找不到道路";
		} else if (routeStatus == 12) {
			text = "途经点找不到道路";
		} else {
			text = "路线计算错误";
		}
		prompt.setIcon(R.drawable.tools_prompt_error);// 重复利用
		prompt.setText(text);
		prompt.show();
	}
	
	/**
	 *  再次发送消息
	 * @param what
	 * @param delayMilliSecond
	 */
	private void againSendMsgDelay(int what, int delayMilliSecond) {
    	// Any pending message with the same code is dropped first, so repeated calls push the
    	// deadline back. Camera moves at 0 s and 5 s lead to one refresh at 25 s, not two.
    	if (loadHandler != null) {
    		loadHandler.removeMessages(what);  //防止消息堆积
    		Message msg = Message.obtain();
    		msg.what = what;
    		loadHandler.sendMessageDelayed(msg, delayMilliSecond);
    	}
    }
	
	@Override
	public void onCameraChange(CameraPosition cameraposition) {
		// Every camera change restarts the 20 s wait before returning to the car.
		againSendMsgDelay(MSG_REFRESH_TO_CAR, TIME_REFRESH_TO_CAR);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraposition) {

	}
	
	/**
     * 初始化定位
     */
	private void InitLocation() {
		// High-accuracy mode, GCJ-02 coordinates to match the AMap layer, GPS on, a fix every 5000
		// ms and no address lookup.
		if (mLocationClient == null) {
			Log.i(TAG, "mLocationClient == null");
			return;
		} else {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(tempMode); //定位模式:GPS，网络
			option.setCoorType(tempcoor); //坐标系默认为gcj02
			int span = 5000;
			option.setOpenGps(true); //打开GPS
			option.setScanSpan(span); //设置发起定位请求的间隔时间为毫秒
			option.setIsNeedAddress(false); //设置是否需要地址信息，默认为无地址
			mLocationClient.setLocOption(option);
		}
	}
	
	/**	以下为百度获取定位参数进行初始化操作 Start ............*/
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy; //高精度
	private String tempcoor = "gcj02";//坐标系
	
	@Override
	public void onReceiveLocation(BDLocation bdlocation) {
		Log.i(TAG, "onReceiveLocation---");
		if (myPoint != null && bdlocation != null) {
			Log.i(TAG, "test onReceiveLocation location.getLongitude()-->"
					+ bdlocation.getLongitude());
			Log.i(TAG, "test onReceiveLocation location.getLatitude-->"
					+ bdlocation.getLatitude());
			myPoint.setLongitude(bdlocation.getLongitude());
			myPoint.setLatitude(bdlocation.getLatitude());
			location = new AMapLocation("lbs"); //创建一个AMapLocation定位类型
			location.setLatitude(myPoint.getLatitude());
			location.setLongitude(myPoint.getLongitude());
		}
		if (isShowMyLocation && mListener != null && location != null) {
			 //显示系统小蓝点  
			mListener.onLocationChanged(location);
			if (imgBtn_my_location != null && isMyLocation) {
            	imgBtn_my_location.setBackgroundResource(R.drawable.map_carlocation_selector); //当自动返回时,不能改变定位按钮
            }
		}
	}

}
