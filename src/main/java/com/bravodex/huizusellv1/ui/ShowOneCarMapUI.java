/*
 * Shows one vehicle on an AMap map, keeps it refreshed from the server, and can plan a driving
 * route from the phone's position to it. A loader fetches the car by the CarID intent extra,
 * converts its WGS-84 position to GCJ-02 and redraws a single rotated marker; a Timer then re-runs
 * the loader on a fixed period through loadHandler. The phone's position comes from the Baidu
 * LocationClient and from AMap location callbacks, which both write the shared myPoint and
 * location fields that feed the map's blue dot, the 3 km circle and the route start. Route
 * planning goes through AMapNavi, and PostText draws the result as polylines. A delayed
 * MSG_REFRESH_TO_CAR message, pushed back by every camera move, map tap or button press, returns
 * the view to the car after 20 seconds without interaction.
 */
package com.bravodex.huizusellv1.ui;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.bravodex.huizusellv1.http.bean.CarInfo2Bean;
import com.bravodex.huizusellv1.http.bean.ResultMsgBean;
import com.bravodex.huizusellv1.http.bean.ShowCarInfo1Bean;
import com.bravodex.huizusellv1.operate.HttpOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.bravodex.huizusellv1.ram.LoaderID;
import com.bravodex.huizusellv1.ram.SharePresSet;
import com.tools.amap.AMapTool;
import com.tools.app.AbsUI2;
import com.tools.app.AlertDialog;
import com.tools.app.TitleBar;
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
 * 地图上显示单辆车UI类
 * 
 * 地图上显示单辆车
 * 
 */
public class ShowOneCarMapUI extends AbsUI2  implements LocationSource,GeocodeSearch.OnGeocodeSearchListener,AMapLocationListener,
AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.OnInfoWindowClickListener,
AMap.InfoWindowAdapter, AMap.OnMapLoadedListener,RouteSearch.OnRouteSearchListener, AMap.OnCameraChangeListener, BDLocationListener
{
	// TAG日志，表示本类的信息
	private final static String TAG = ShowOneCarMapUI.class.getSimpleName();
	// 是否调试模式
	private final static boolean DEBUG = true;
	/** 是否使用测试数据 */
	private static final boolean isTest = false;

	/**
	 * Current map type, compared against the two constants below; being static, its value is
	 * shared by every instance of this screen and outlives any one of them.
	 */
	private static int model_map = 1;
	private static int MODEL_MAP_STREET = 1;// 街道图
	private static int MODEL_MAP_SATELLITE = 2;// 卫星图

	// Handler 消息ID
	private final static int MSG_REFRESH_TO_CAR = 1;
	/**
	 * MSG_FIRST_LOADED_INFO is sent once, after the first successful load; loadHandler dispatches
	 * on all of these ids.
	 */
	private final static int MSG_FIRST_LOADED_INFO = 2;
	private final static int MSG_REFRESH_MAP = 3;
	private final static int MSG_FIRST_SEARCH_CAR = 4;
	private static final int MSG_FAILURE = 5;// 请求失败
	private static final int MSG_CHANGE_ICON = 6;
	/**
	 * MSG_CANCLE_DIALOG is posted DIALOG_TIME_OUT after each successful load, so the progress
	 * dialog closes even if no route callback ever arrives.
	 */
	private static final int MSG_CANCLE_DIALOG = 7;

	/**
	 * 刷新时间，到定位车辆
	 */
	private static final int TIME_REFRESH_TO_CAR = 20000;
	private static final int DIALOG_TIME_OUT = 10000;

	private TitleBar titleBar = null;

	/**
	 * True while a route to the car is on the map; the search button reads it to choose between
	 * clearing the route and requesting a new one.
	 */
	private boolean isSearchCar = false;
	/**
	 * Set by the search button before the loader restarts, so the next onFinishedLoader plans a
	 * route; cleared there and by MSG_REFRESH_TO_CAR.
	 */
	private boolean getCarForPath = false;
	/**
	 * Once true, every location fix is passed on to the map's blue dot listener; nothing in this
	 * class sets it back to false.
	 */
	private boolean isShowMyLocation = false;
	/**
	 * Guard read by PostText; onFinishedLoader and the route success callback clear it before a
	 * new draw.
	 */
	private boolean isRequestPath = false;
	/**
	 * Route vertices copied from the AMapNavi path by calculateRoute and drawn by PostText.
	 */
	private List<LatLng> pointList = new ArrayList<LatLng>();
	/**
	 * One-shot flag for onCalculateRouteSuccess, re-armed before each route request and by every
	 * getAMapNaviListener call.
	 */
	private boolean isSuccess = true;

	/**
	 * Single-element start and end lists handed to AMapNavi.calculateDriveRoute; mWayPoints stays
	 * empty.
	 */
	private List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	private List<NaviLatLng> mWayPoints = new ArrayList<NaviLatLng>();
	private List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();

	/**
	 * Static engine objects checked by requestRoute, which does nothing while either is null.
	 */
	public static FrameForTBT m_stFrame;
	public static TBT m_stTBT;
	// 我的位置
	public static com.amap.api.services.core.LatLonPoint myPoint;

	private ProgressDialog progDialog = null;

	// 导航终点
	private com.amap.api.services.core.LatLonPoint endPoint = null;

	// 公交
	private int busMode = 0;
	// 驾车
	private int drivingMode = 0;
	// 步行
	private int walkMode = 0;
	// 路径类型
	private int routeType = 1;
	// 驾车路线覆盖物
	private DrivingRouteOverlay drivingRouteOverlay = null;

	// 数据库
	private SQLiteObserver sqliteObserver = null;
	// GPS 监听
	private SQLiteObserver.IObserverListener gpsListener = null;
	/**
	 * AMap route search whose listener is set in init; results arrive in onBusRouteSearched,
	 * onDriveRouteSearched or onWalkRouteSearched.
	 */
	private RouteSearch routeSearch;

	/**
	 * Blue-dot callback handed over by the map in activate; stopLocation nulls it, and every
	 * caller checks for null first.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * AMap location proxy obtained in setUpMap or startLocation and destroyed by stopLocation.
	 */
	protected LocationManagerProxy mAMapLocationManager;
	// 地图对象
	protected AMap aMap = null;

	// 地图Marker List集合
	private List<Marker> listMap = new ArrayList<Marker>();

	/**
	 * Map fragment created in initControl and attached in initMember; this activity forwards its
	 * resume, pause, save and destroy calls to it.
	 */
	private SupportMapFragment map;

	/**
	 * Both the distance limit for drawing the circle and its radius, in metres as AMap circles
	 * take them.
	 */
	private final static double CIRCLE_DISTANCE = 3000;
	/**
	 * Latest fix in AMapLocation form, written by both the AMap and the Baidu callbacks and
	 * replayed to the blue dot.
	 */
	private AMapLocation location = null;

	// 地图
	private float first_zoom = 18f;
	private ImageButton btn_zoom_big = null;
	private ImageButton btn_zoom_small = null;
	/**
	 * Last car record from the server, already converted to GCJ-02; null until the first
	 * successful load.
	 */
	private CarInfo2Bean.data showCarInfo = null;

	/**
	 * True until the first successful load; onStartLoader and onFinishedLoader read it to show the
	 * wait view and start the refresh timer only once.
	 */
	boolean FIRST_TIME_RESFRESH = true;

	private ImageView imgBtn_map_model = null;
	private ImageView imgBtn_my_location = null;
	private ImageView imgBtn_search_car = null;

	// 路径规划
	private DriveRouteResult driveRouteResult;
	private WalkRouteResult walkRouteResult;
	private Polyline polyline;
	private Polyline polyline2;
	/**
	 * Periodic reload machinery, created by refreshMap and torn down by destroyTimer.
	 */
	private Timer timer;
	private TimerTask timerTask;

	private double test = 0.0;

	/**
	 * Set from the CarID extra in init and sent to the server on every load.
	 */
	private int carId = 0;
	private int loader_id = LoaderID.ShowOneCarMap_Loader_ID;
	private Prompt prompt = null;

	/**
	 * Circle currently on the map, kept so drawCircle can remove it before adding a new one.
	 */
	private Circle circle = null;
	/**
	 * Set once the user has located themselves or asked for a route; from then on each return to
	 * the car redraws the circle.
	 */
	private boolean isExitsMyPoint = false;
	/**
	 * True while the view is centred on the user; the my-location button toggles it, and its icon
	 * shows the other target.
	 */
	private boolean isMyLocation = false;

	// 获得GPS刷新时间
	long time = SharePresSingle.getInstance().getLong(
			SharePresSet.keyRefreshTimeSeconds(), 1 * 30 * 1000);// 刷新时间: 30秒
	/**
	 * Baidu location settings applied in InitLocation; gcj02 puts Baidu fixes in the same
	 * coordinate system as the map and the converted car position.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";

	protected void onCreate(Bundle savedInstanceState) {
		if (DEBUG) Log.i(TAG, "ShowOneCarMapUI=======");
		setContentView(R.layout.ui_show_car);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Creates the objects and looks up the views that initControlEvent and initMember use;
	 * mLocationClient must exist before InitLocation and registerMapListener, which both return
	 * early when it is null.
	 */
	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		routeSearch = new RouteSearch(this);
		// The fragment is only created here; initMember adds it to the layout.
		map = SupportMapFragment.newInstance();

		btn_zoom_big = (ImageButton) ui.findViewById(R.id.btn_zoom_big);
		btn_zoom_small = (ImageButton) ui.findViewById(R.id.btn_zoom_small);
		imgBtn_map_model = (ImageView) findViewById(R.id.imgBtn_map_model);
		imgBtn_my_location = (ImageView) findViewById(R.id.imgBtn_my_location);
		imgBtn_search_car = (ImageView) findViewById(R.id.imgBtn_search_car);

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
		// Toggles between normal and satellite tiles, gives the button the other mode's icon, and
		// restarts the 20 s return-to-car countdown.
		imgBtn_map_model.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 切换到卫星图
				if (model_map == MODEL_MAP_STREET) {
					aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
					imgBtn_map_model
							.setBackgroundResource(R.drawable.map_street_selector);

					model_map = MODEL_MAP_SATELLITE;
				}
				// 常规图
				else if (model_map == MODEL_MAP_SATELLITE) {
					aMap.setMapType(AMap.MAP_TYPE_NORMAL);
					imgBtn_map_model
							.setBackgroundResource(R.drawable.map_sallite_selector);

					model_map = MODEL_MAP_STREET;
				}
				againSendMsgDelay(MSG_REFRESH_TO_CAR, TIME_REFRESH_TO_CAR);
			}
		});

		// First press centres on the user and draws the circle; second press goes back to the car
		// through showCarLocation. The countdown restarts either way.
		imgBtn_my_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DEBUG)
					Log.i(TAG, "imgBtn_my_location isMyLocation===" + isMyLocation);
				if(!isMyLocation){
					
					isMyLocation = true;
					
					if (DEBUG)
						Log.i(TAG, "imgBtn_my_location myPoint-->" + myPoint);
					
					if (myPoint != null) {

						double lat = myPoint.getLatitude();
						double lng = myPoint.getLongitude();
						if (DEBUG)
							Log.i(TAG, "test myPoint.getLatitude-->"
									+ lat);
						if (DEBUG)
							Log.i(TAG, "test myPoint.getLongitude()-->"
									+ lng);

						// (0,0) is the value init stores in myPoint, so it means no fix has
						// arrived yet; the toggle is undone and the camera does not move.
						if (lat == 0 && lng == 0) {
							prompt.setIcon(R.drawable.tools_prompt_warning);
							prompt.setText("信号弱，不能定位");
							prompt.show();

							isMyLocation = false;

							return;
						}

						if (DEBUG)
							Log.i(TAG, "myPoint mListener--?"
									+ mListener + "location-->" + location);

						// From here on each new fix keeps the blue dot moving.
						isShowMyLocation = true;

						if (mListener != null && location != null) {
							mListener.onLocationChanged(location);
						}
						
						// The button now shows the car icon, offering the way back to the car.
						if(imgBtn_my_location != null && isMyLocation){
							imgBtn_my_location.setBackgroundResource(R.drawable.map_carlocation_selector);
						}
						
						if (aMap != null) {
							// Centres first and then zooms to first_zoom (18), the same pair of
							// moves showCarLocation uses for the car.
							CameraUpdate update = CameraUpdateFactory
									.zoomTo(first_zoom);
							aMap.moveCamera(CameraUpdateFactory
									.changeLatLng(new LatLng(lat, lng)));
							aMap.moveCamera(update);
						}

					}
					
					// drawCircle only draws when the car is within 3 km of the user.
					drawCircle();//画圆
					isExitsMyPoint = true;
				}else if(isMyLocation){
					isMyLocation = false;
					
					if(showCarInfo != null && aMap != null){
						showCarLocation();
					}
					
				}
				
				againSendMsgDelay(MSG_REFRESH_TO_CAR,
						TIME_REFRESH_TO_CAR);
				
				
			}
		});

		// Acts as a toggle: with a route shown it removes both lines and resumes periodic refresh,
		// otherwise it flags getCarForPath and reloads the car so onFinishedLoader plans the route
		// from fresh data.
		imgBtn_search_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DEBUG)
					Log.i(TAG, "isSearchCar--" + isSearchCar);
				if (isSearchCar) {
					isSearchCar = false;
					getCarForPath = false;

					if (polyline != null) {
						polyline.remove();
					}

					if (polyline2 != null) {
						polyline2.remove();
					}

					// PostText stopped the timer when it drew the route, so periodic loading
					// resumes here.
					refreshMap(time);
					againSendMsgDelay(MSG_REFRESH_TO_CAR,
							TIME_REFRESH_TO_CAR);
				} else {
					getCarForPath = true;

					// Shows the blue dot once if it is not already following fixes;
					// isShowMyLocation itself is left unchanged.
					if (mListener != null && location != null
							&& !isShowMyLocation) {
						mListener.onLocationChanged(location);
						
						if(imgBtn_my_location != null){
							imgBtn_my_location.setBackgroundResource(R.drawable.map_carlocation_selector);
						}
					}

					// Without a connection no loader runs and no progress dialog is shown.
					NetworkState networkState = new NetworkState(ui);
					boolean isConnected = networkState.isConnected();
					if (!isConnected) {
						prompt.setIcon(R.drawable.tools_prompt_error);
						prompt.setText("无网络连接");
						prompt.show();
					} else {
						showProgressDialog();
						restartLoader(
								loader_id);
					}
				}
			}
		});

	}

	/**
	 * Order matters: the fragment is committed and executed now so init can read its AMap,
	 * registerMapListener and setUpMap then use that aMap, and the loader starts last, once the
	 * map and location sources are wired.
	 */
	@Override
	protected void initMember() {
		super.setSlideFinishEnabled(false);
		super.addFgm(R.id.titleBar, titleBar);
		
		if (DEBUG)
			Log.i(TAG, "---initMember---");

		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.add(R.id.show_allcar_map, map);
		fragmentTransaction.commit();
		// Forces the pending add to run immediately, so map.getMap() in init sees an attached
		// fragment.
		fragmentManager.executePendingTransactions();

		setGpsListener();// 设置GPS监听
		
		init();// 初始化
		
		InitLocation();
		
		initTBT(ui);
		
		registerMapListener();// 注册地图监听

		setUpMap();// 我的位置

		startLoader(loader_id);//开始获取到车数据
	}
	
	/**
	 * Draws a 3000 m circle around the user only when the car lies within that distance. E.g. car
	 * 2500 m away: the old circle is removed and a new one added; car 3500 m away: nothing
	 * changes, so an earlier circle stays on the map.
	 */
	private void drawCircle(){
		if(myPoint != null && showCarInfo != null){
			/************** 画圆 ******************/
			float distance = AMapTool.calculateLineDistance(myPoint, new com.amap.api.services.core.LatLonPoint(showCarInfo.getLat(),showCarInfo.getLng()));
			if (DEBUG) Log.i(TAG, "distance===" + distance);
			if(distance <= CIRCLE_DISTANCE){//小于一定范围
				
				if(circle != null){
					circle.remove();
				}
				
				CircleOptions circleOptions = new CircleOptions();
				if (DEBUG) Log.i(TAG, "myPoint.getLatitude(),myPoint.getLongitude()==" + myPoint.getLatitude()+ "," + myPoint.getLatitude());
				circleOptions.radius(CIRCLE_DISTANCE)
				.center(new LatLng(myPoint.getLatitude(), myPoint.getLongitude()));
				circleOptions.strokeColor(Color.argb(100, 1, 1, 1))
				.strokeWidth(2)
				.fillColor(Color.argb(10, 1, 1, 1));
				
				if(aMap != null){
					circle = aMap.addCircle(circleOptions);
				}
				
			}
		}
	}
	
	/** 
     * 判断GPS是否打开
     * @return 打开返回true,否则返回false 
     */  
    private boolean isGPSOpen(){
        // Reports only the GPS provider; with just network location on it returns false.
        LocationManager locationManager = (LocationManager)ui.getSystemService(Context.LOCATION_SERVICE);  
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);  
    }
    
    /** 
     * GPS没有打开,提示用户去打开  
     */  
    private void showGPSDialog(){  
        if(!isGPSOpen()){  //没有打开  
        	AlertDialog.Builder builder = new AlertDialog.Builder(ui);  
            builder.setTitle("GPS状态");  
            builder.setMessage("打开GPS可以详细定位");  
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                    //跳转到GPS设置界面  
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
                    startActivity(myIntent);  
                    dialog.dismiss();  
                }  
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                    dialog.dismiss();  
                }  
            }).create().show();  
        }  
        // Runs right after the dialog is shown, not after the user returns from settings; the
        // observer in setGpsListener is what restarts location once GPS is switched on.
        if(isGPSOpen()){  
            startLocation();  
        }  
    }  

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Called from initMember and again in every onResume. Making this class the location
		// source and enabling the my-location layer leads the map to call activate, which starts
		// positioning and hands over mListener.
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		// Alpha 1 out of 255 makes the accuracy circle around the blue dot all but invisible.
		myLocationStyle.radiusFillColor(Color.argb(1, 1, 1, 1));
		myLocationStyle.strokeColor(Color.argb(1, 1, 1, 1));
		aMap.setMyLocationStyle(myLocationStyle);
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}

	/**
	 * Restarts map rendering and location and reattaches the navigation listener;
	 * getAMapNaviListener returns the same cached instance, so onPause removes exactly this one.
	 */
	public void onResume() {
		if(DEBUG)
			Log.i(TAG, "--- onResume()---");
		if (map != null) {
			map.onResume();
		}
		hiddenZoomControls();// 隐藏缩放按钮
		setUpMap();
		restartLocation();
		
		
		AMapNavi.getInstance(this).setAMapNaviListener(getAMapNaviListener());
		if(mAmapNavi != null){
			mAmapNavi.startGPS();
		}
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		if(DEBUG)
			Log.i(TAG, "--- onPause()---");
		
		if (map != null) {
			map.onPause();
		}
		// stopLocation also nulls mListener, so fixes arriving while paused do not reach the blue
		// dot until activate runs again.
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
	 * 设置用户位置为中心点
	 * 
	 * @param lat
	 *            维度
	 * @param lng
	 *            经度
	 * */
	private void setCenterPoint(double lat, double lng) {
		if (aMap != null) {
			AMapTool.setCenterPoint(aMap, new LatLng(lat, lng));
		}
	}

	/**
	 * Picks the marker drawable from car type and colour status. Type 1 or any unknown type gives
	 * car icons, 2 bus, 3 truck; the colour is matched case-insensitively to Blue, Red, Gray or
	 * Green, and anything else falls back to gray. E.g. type 2 with "red" returns bus_red_1. A
	 * null status or bean returns 0, which is never a valid resource id.
	 */
	private int getBitmapByStatus(String status,CarInfo2Bean.data bean) {
		if(DEBUG)
			Log.i(TAG, "status-->" + status + "list-->" + bean);
		
		if (status == null || bean == null) {
			return 0x00000000;
		}
		if (DEBUG)
			Log.i(TAG, "test getBitmapByStatus---");
		
		int bitmapArr[];
		
		int cate = bean.getCarType();
		if(DEBUG)
			Log.i(TAG, "test cate-->"  + cate);
		
		if(cate == 1){
			bitmapArr = new int[] {
					R.drawable.car_blue_1,// 蓝色
					R.drawable.car_red_1,// 红色
					R.drawable.car_gray_1,// 灰色
					R.drawable.car_green_1// 绿色
			};
		}else if(cate == 2){
			bitmapArr = new int[] {
					R.drawable.bus_blue_1,// 蓝色
					R.drawable.bus_red_1,// 红色
					R.drawable.bus_gray_1,// 灰色
					R.drawable.bus_green_1// 绿色
			};
		}else if(cate == 3){
			bitmapArr = new int[] {
					R.drawable.truck_blue_1,// 蓝色
					R.drawable.truck_red_1,// 红色
					R.drawable.truck_gray_1,// 灰色
					R.drawable.truck_green_1// 绿色
			};
		}else{
			bitmapArr = new int[] {
					R.drawable.car_blue_1,// 蓝色
					R.drawable.car_red_1,// 红色
					R.drawable.car_gray_1,// 灰色
					R.drawable.car_green_1// 绿色
			};
		}

		if (bitmapArr == null || bitmapArr.length != 4)
			return 0x00000000;
		if (bitmapArr != null && DEBUG)
			Log.i(TAG, "test carList.size()-->" + bitmapArr.length);

		Integer back = null;
		String role = status;
		if (DEBUG)
			Log.i(TAG, "test status --" + status);
		
		if (role.equalsIgnoreCase("Blue")) {// 蓝色
			back = bitmapArr[0];
		} else if (role.equalsIgnoreCase("Red")) {// 红色
			back = bitmapArr[1];
		} else if (role.equalsIgnoreCase("Gray")) {// 灰色
			back = bitmapArr[2];
		} else if (role.equalsIgnoreCase("Green")) {// 绿色
			back = bitmapArr[3];
		} else {
			back = bitmapArr[2];
		}

		return back;
	}

	/**
	 * 初始化地图、提示框和车辆ID
	 */
	public void init() {

		if(DEBUG)
			Log.i(TAG, "aMap-->" + aMap);
		try {
			// Initialises the AMap SDK; a RemoteException is only printed and setup carries on.
			MapsInitializer.initialize(context);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		if (map != null) {
			// 获取地图对象
			if (map.getMap() != null) {
				if (DEBUG)
					Log.i(TAG, "map.getMap() != null");
				aMap = map.getMap();
			}
		}

		// (0,0) serves as the no-fix-yet value checked by the my-location button and the route
		// branch of onFinishedLoader until a location callback overwrites it.
		myPoint = new com.amap.api.services.core.LatLonPoint(0, 0);
		routeSearch.setRouteSearchListener(this);
		prompt = new Prompt(ui);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);

		// Car to show, passed by the launching intent; 0 when the extra is missing, and it is sent
		// to the server as is.
		int carId = getIntent().getIntExtra("CarID", 0);
		if (DEBUG)
			Log.i(TAG, "CarID:" + carId);
		
		setCarId(carId);
	}

	/**
	 * 隐藏缩放按钮
	 */
	private void hiddenZoomControls() {
		// The built-in zoom buttons are turned off because btn_zoom_big and btn_zoom_small replace
		// them; the scale bar is turned on.
		if (aMap != null) {
			UiSettings uiset = aMap.getUiSettings();
			if (DEBUG)
				Log.i(TAG, "uiset.isCompassEnabled()-->"
						+ uiset.isCompassEnabled());

			if (uiset.isCompassEnabled()) {
				aMap.getUiSettings().setCompassEnabled(true);
			}
			uiset.setZoomControlsEnabled(false);
			aMap.getUiSettings().setScaleControlsEnabled(true);
		}
	}

	private void zoomOutAmap() {
		if (aMap != null) {
			CameraUpdate update = CameraUpdateFactory.zoomOut();
			aMap.moveCamera(update);
		}
	}

	private void zoomInAmap() {
		if (aMap != null) {
			CameraUpdate update = CameraUpdateFactory.zoomIn();
			aMap.moveCamera(update);
		}
	}

	/**
	 * 注册监听
	 */
	private void registerMapListener() {
		// Needs both the map and the Baidu client; if either is missing no listener is registered,
		// so clicks, camera moves and Baidu fixes go unhandled.
		if (aMap == null) {
			if (DEBUG)
				Log.i(TAG, "aMap == null");
			return;
		}
		
		if (mLocationClient == null) {
			if (DEBUG)
				Log.i(TAG, "mLocationClient == null");
			return;
		}

		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnCameraChangeListener(this);
		
		mLocationClient.registerLocationListener(this);

	}

	// 在地图上显示车辆标记
	public void displayMap(AMap aMap, CarInfo2Bean.data showCarInfo2Bean) {
		// Replaces the single car marker: old markers are cleared, the icon comes from
		// getBitmapByStatus, and a marker is added only when latitude is within 0 to 90 and
		// longitude within 0 to 180, so southern or western positions show nothing.
		if (DEBUG)
			Log.i(TAG, "---displayMap---");

		if (DEBUG)
			Log.i(TAG, "---aMap---" + aMap);

		if (aMap == null || showCarInfo2Bean == null) {
			return;
		}

		Marker maker = null;

		// 如果地图上已有车辆标记，就全部删除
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

		String alarm = String.valueOf(showCarInfo2Bean.getAlarm());
		String status = showCarInfo2Bean.getState();
		String acc = showCarInfo2Bean.getAcc();
		Log.i(TAG, "alarm: " + alarm);
		Log.i(TAG, "status: " + status);
		Log.i(TAG, "acc: " + acc);

		Bitmap bitmap = BitmapFactory.decodeResource(ui.getResources(),
				getBitmapByStatus(status,showCarInfo2Bean));
		if (DEBUG)
			Log.i(TAG, "bitmap-->" + bitmap);

		Bitmap carScale = bitmap;
		Bitmap carRotate = carScale;
		// decodeResource gives null when the drawable cannot be decoded, e.g. for the 0 returned
		// by getBitmapByStatus; no marker is drawn then.
		if (carRotate == null) {
			if (DEBUG)
				Log.i(TAG, "carRotate-->" + carRotate);

			return;
		}

		try {
			if ((showCarInfo2Bean.getLat() == null)
					|| (showCarInfo2Bean.getLng() == null)
					|| (showCarInfo2Bean.getLat() < 0)
					|| (showCarInfo2Bean.getLat() > 90)
					|| (showCarInfo2Bean.getLng() < 0)) {
				return;
			}
			if (showCarInfo2Bean.getLng() > 180) {
				return;
			}
		} catch (Exception e) {
			Log.d(TAG, String.valueOf(showCarInfo2Bean.getPlateNumber()
					+ "  经纬度坐标有问题"));
		}

		// The title holds plate, speed, ACC and alarm state on two lines; getInfoWindow shows it
		// in the custom layout.
		maker = aMap.addMarker(new MarkerOptions()
				.position(
						new LatLng(showCarInfo2Bean.getLat(),
								showCarInfo2Bean.getLng()))
				.title(String.valueOf(showCarInfo2Bean.getPlateNumber())
						+ "   速度： "
						+ showCarInfo2Bean.getSpeed()
						+ "km/h"
						+ "\n"
						+ "Acc状态："
						+ acc
						+ "  报警状态："
						+ alarm)
				.icon(BitmapDescriptorFactory.fromBitmap(carRotate)));

		if (DEBUG)
			Log.i(TAG, "marker-->" + maker);

		if (maker != null) {
			// The icon is turned by 360 minus the heading; a heading of 90 gives an angle of 270.
			maker.setRotateAngle(360f - showCarInfo2Bean.getDirection());
			maker.setObject(0);
			listMap.add(maker);
		}

		if (carRotate != null) {
			if (!carRotate.isRecycled()) { // 判断图片是否回收
				carRotate.recycle(); // 回收图片所占的内存
			}
		}

		System.gc();// 提醒系统及时回收
	}

	/**
	 * 旋转车身
	 * 
	 * @param bitmap
	 *            图片
	 * @param degrees
	 *            角度
	 * @return 旋转后的图片
	 */
	public static Bitmap rotateCarBitmap(Bitmap bitmap, int degrees) {
		// Returns a rotated bitmap made through a Matrix; if memory runs out the input bitmap
		// comes back unrotated, and null input gives null.
		if (bitmap == null) {
			return null;
		}
		Matrix m = new Matrix();
		m.setRotate(degrees);
		try {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, true);
		} catch (OutOfMemoryError ex) {
		}
		return bitmap;
	}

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
		// Any tap on the map postpones the return to the car by another 20 s and closes open info
		// windows.
		if (DEBUG)
			Log.i(TAG, "--onMapClick--");
		
		againSendMsgDelay(MSG_REFRESH_TO_CAR, TIME_REFRESH_TO_CAR);
		
		if (listMap == null || listMap.size() == 0) {
			return;
		}

		for (int i = 0; i < listMap.size(); i++) {
			Marker maker = listMap.get(i);
			if (maker.isInfoWindowShown()) {
				maker.hideInfoWindow();
			}
		}
	}
	
	
	private Marker currOpenMarker = null;

	/**
	 * Remembers the marker whose window is about to open so onRegeocodeSearched can put an address
	 * on it; returning false leaves AMap's default handling, which shows the window.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {

		if (DEBUG)
			Log.i(TAG, "--onMarkerClick--");

		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			currOpenMarker = marker;
		}

		return false;
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// rCode 0 is success. The address parts are joined without separators, with a line break
		// after the township, and set as the snippet of the remembered marker.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				RegeocodeAddress address = result.getRegeocodeAddress();
				String addressName = address.getProvince() + address.getCity() + address.getDistrict()
						+ address.getTownship() + "\n"+ address.getNeighborhood() + address.getBuilding()
						+ address.getStreetNumber().getStreet();
				Log.e(TAG, "search result addressName: " + addressName);

				if (currOpenMarker != null) {

					currOpenMarker.setSnippet(addressName);
					try {
						currOpenMarker.showInfoWindow();
					} catch (NullPointerException e) {
						Log.e(TAG, "open marker null.");
					}

				} else {
					Log.e(TAG, "currOpenMarker is null");
				}

			} else {
				Log.e(TAG, "search result is null");
			}

		} else {
			Log.e(TAG, "search rCode: " + rCode);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// AMap fixes update the shared myPoint in place, so the static point keeps its identity
		// for every reader.
		this.location = location;
		myPoint.setLatitude(location.getLatitude());
		myPoint.setLongitude(location.getLongitude());

		if (isShowMyLocation && mListener != null && location != null){
			mListener.onLocationChanged(location);// 显示系统小蓝点
			
			if(imgBtn_my_location != null && isMyLocation){
				imgBtn_my_location.setBackgroundResource(R.drawable.map_carlocation_selector);
			}
			
		}
	}

	/**
	 * 激活定位
	 * */
	@Override
	public void activate(
			LocationSource.OnLocationChangedListener onLocationChangedListener) {

		// Called by the map once the my-location layer is enabled with this class as source; the
		// listener kept here pushes fixes to the blue dot.
		if (DEBUG)
			Log.i(TAG, "--activate--"
					+ "OnLocationChangedListener--"
					+ onLocationChangedListener);

		startLocation();
		mListener = onLocationChangedListener;
	}

	/**
	 * 停止定位
	 * */
	@Override
	public void deactivate() {
		if (DEBUG)
			Log.i(TAG, "--deactivate--");
		stopLocation();
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * Only the marker title is shown, in 12 sp text, inside the map_info_window layout that forms
	 * the whole window.
	 */
	@Override
	public View getInfoWindow(Marker marker) {

		if (DEBUG)
			Log.i(TAG, "--getInfoWindow--");

		View view = null;
		if (marker != null) {
			String title = null;
			title = marker.getTitle();
			view = LayoutInflater.from(ui).inflate(R.layout.map_info_window,
					null);
			TextView titleUi = ((TextView) view.findViewById(R.id.title));
			titleUi.setText(title);
			titleUi.setTextSize(12);

		}
		return view;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

		if (DEBUG)
			Log.i(TAG, "--onInfoWindowClick--");
	}
	
	@Override
	public void onDestroy() {

		// The timer is stopped and every pending handler message removed, so no timer tick or
		// delayed MSG_REFRESH_TO_CAR or MSG_FIRST_SEARCH_CAR touches views after teardown.
		if (DEBUG)
			Log.e(TAG, "onDestroy(end)");

		stopLocation();
		sqliteObserver.unregisterSystem();
		
		destroyTimer();
		loadHandler.removeCallbacksAndMessages(null);

		if (map != null) {
			map.onDestroy();
		}
		
		
		// Releases the shared navigation instance fetched in initTBT.
		AMapNavi.getInstance(this).destroy();
		
		super.onDestroy();
	}
	
	/**
	 * Only ensures the AMap proxy exists and starts the Baidu client, which then reports to
	 * onReceiveLocation every 5 s as set in InitLocation.
	 */
	protected void startLocation() {
		if(DEBUG)
			Log.e(TAG, "startLocation()");
		
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}
		
		if(mLocationClient != null){
			mLocationClient.start();
		}
	}

	protected void restartLocation() {
		if(DEBUG)
			Log.e(TAG, "restartLocation()");
		// Detaches this class from the AMap proxy before starting again, so a restart does not
		// leave a second registration.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
		}
		startLocation();
	}

	/**
	 * 停止定位
	 */
	protected void stopLocation() {
		// The AMap proxy is destroyed and dropped, so startLocation must create a fresh one;
		// nulling mListener stops blue-dot updates until activate runs again.
		if(DEBUG)
			Log.e(TAG, "stopLocation()");
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
		
		if(mLocationClient != null){
			mLocationClient.stop();
		}
	}

	// 设置GPS监听
	private void setGpsListener() {

		// Watches the system setting that lists allowed location providers; whenever it changes
		// and GPS is on, location restarts. A null value is only logged.
		sqliteObserver = new SQLiteObserver(context);
		gpsListener = new SQLiteObserver.IObserverListener() {

			@Override
			public void onChange(Object value) {
				if (value == null) {
					Log.e(TAG, " onChange null");
				} else {
					Log.e(TAG, "onChange():value:" + value);

					if (isGPSOpen()) {
						Log.e(TAG, TAG + " onActivityResult  gpsOpen");
						restartLocation();// 开启监听
					}
				}
			}
		};
		sqliteObserver.registerSystem(Settings.Secure.LOCATION_PROVIDERS_ALLOWED,
				gpsListener);
	}
	
	/**
	 * Centres on the car at zoom 18 and gives the button the my-location icon again; does nothing
	 * before the first car load or without a map.
	 */
	private void showCarLocation(){
		if (DEBUG)
			Log.i(TAG, "showCarInfo==" + showCarInfo + ",aMap==" + aMap);
		
		if(showCarInfo != null){
			if(aMap != null){
				CameraUpdate update = CameraUpdateFactory.zoomTo(first_zoom);
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(showCarInfo.getLat(),showCarInfo.getLng())));
				aMap.moveCamera(update);
				
				isMyLocation = false;
				
				if (DEBUG)
					Log.i(TAG, "showCarLocation imgBtn_my_location==" + imgBtn_my_location);
				
				imgBtn_my_location.setBackgroundResource(R.drawable.map_mylocation_selector);
			}
		}
		
	}
	
	/**
	 * Fits the camera to a box holding the user and the car with 150 px padding, skipped while the
	 * fragment is hidden or being removed.
	 */
	private void moveInZoom(){
		//创建一个LatLngBounds类的对象，包含LatLng类型的地理坐标。  
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		if(myPoint != null){
			builder.include(new LatLng(
					myPoint.getLatitude(), myPoint.getLongitude()));
		}
		
		if(showCarInfo != null){
			builder.include(new LatLng(
					showCarInfo.getLat(),
					showCarInfo.getLng()));
		}

		LatLngBounds bounds = builder.build();
		if(DEBUG)
			Log.i(TAG, "map.isHidden()===" + map.isHidden() + ",map.isRemoving==" + map.isRemoving());
		if(aMap != null  && 
				!map.isHidden() &&
				!map.isRemoving()){
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));  
		}
	}
	
	/**
	 * Runs 500 ms after a route is drawn. Within 1000 m both ends fit on screen through
	 * moveInZoom; farther away the camera centres on the user at zoom 18 and the button switches
	 * to the car icon. E.g. 800 m shows both, 5 km shows only the user.
	 */
	private void moveToRoute(){
		if(myPoint != null && endPoint != null && aMap != null){
			
			float distance = AMapTool.calculateLineDistance(myPoint, new com.amap.api.services.core.LatLonPoint(endPoint.getLatitude(), endPoint.getLongitude()));
			if(DEBUG)
				Log.i(TAG, "AMapTool.calculateLineDistance==" + distance);
			
			if(distance <= 1000){//距离较近时同时显示我和车
				moveInZoom();
			}else{
				isMyLocation = true;
				
				if(DEBUG)
					Log.i(TAG, "moveToRoute aMap != null");
				if(DEBUG)
					Log.i(TAG, "imgBtn_my_location==" + imgBtn_my_location);
				
				loadHandler.sendEmptyMessage(MSG_CHANGE_ICON);
				
				CameraUpdate update = CameraUpdateFactory.zoomTo(first_zoom);
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(myPoint.getLatitude(),myPoint.getLongitude())));
				aMap.moveCamera(update);
			}
			
		}else{
			if(DEBUG)
				Log.i(TAG, "myPoint==" + myPoint + ",endPoint==" + endPoint + ",aMap==" + aMap);
		}
		
	}

	@Override
	public void onMapLoaded() {
		if (DEBUG)
			Log.i(TAG, "onMapLoaded()");
	}

	
	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
		
	}
	
	/** 异步获取车辆信息 **/
	@Override
	protected void onStartLoader() {
		// Only the first load shows the wait view over the car layout; periodic refreshes pass 0
		// and run without one.
		if(FIRST_TIME_RESFRESH){
			super.setWaitViewId(R.id.linear_show_one_car);
		}else{
			super.setWaitViewId(0);
		}
	}

	/** 异步获取车辆信息 **/
	@Override
	protected byte[] doInBackgroundLoader() {
		if (DEBUG)
			Log.i(TAG, "=========loadInBackground()===============");
		// Sends the session id and the URL-encoded car id to the GPS info endpoint and returns the
		// raw body for onFinishedLoader to decode.
		HttpTool http = super.getTaskLoader().getHttp();
		http.setSessionId(HttpRam.getSessionId());
		if (DEBUG)
			Log.i(TAG,
					"setSessionId--->" + HttpRam.getSessionId());

		ShowCarInfo1Bean bean = new ShowCarInfo1Bean();

		bean.setCarID(String.valueOf(getCarId()));
		String urlParame = BeanTool
				.toURLEncoder(bean,HttpRam.getUrlcharset());
		String url = HTTPURL.getGPSInfo() + urlParame;
		if(DEBUG)
			Log.i(TAG, "show url====" + url);
		if(DEBUG)
			Log.i(TAG, "show url HTTPURL.getGPSInfo()====" + HTTPURL.getGPSInfo());
		if(DEBUG)
			Log.i(TAG, "show url urlParame====" + urlParame);

		byte[] bytes = http.doGet(url);
		if(DEBUG)
			Log.i(TAG, "show bytes[]-->" + bytes);
		
		return bytes;
	}
	

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
		// Decodes the body with the configured charsets and parses it into CarInfo2Bean; a parse
		// failure only closes the progress dialog.
		super.destroyLoader();
		if (DEBUG) Log.i(TAG, "show bytes-->" + bytes);
		String resultText = Charset.convertString(bytes, HttpRam.getTextcharset(),
				HttpRam.getLocalcharset());
		if (DEBUG) Log.i(TAG, "show result===" + resultText);
		
		CarInfo2Bean bean = GJson.parseObject(resultText, CarInfo2Bean.class);
		if (bean == null) {
			Log.e(TAG, "json bean null error.");
			this.dissmissProgressDialog();
			return;
		}

		String errorCode = bean.getResult();
		String errorText = bean.getResultInfo();
		
		// Only a result of "success", in any case, goes on; every other code ends in the else
		// branch with a wait-view text and the shared HTTP error handling.
		if ("success".equalsIgnoreCase(errorCode)) {
			if (bean.getData() == null) {
				Log.e(TAG, "json bean.getData() null error.");
				Prompt.showWarning(ui, "无数据");
				this.dissmissProgressDialog();
				return;
			}

			showCarInfo = bean.getData();

			if (showCarInfo == null) {
				if(DEBUG)
					Log.i(TAG, "showCarInfo == null");
				return;
			}

			// 转换为火星坐标
			double[] lnglat = ConvertGps.fromWgs84ToGcj02(showCarInfo.getLng(),showCarInfo.getLat());
			if(lnglat == null){
				if (DEBUG)
					Log.i(TAG, "list.getPlateNumber lnglat == null=="+ showCarInfo.getPlateNumber());
				showCarInfo.setLng(0d);
				showCarInfo.setLat(0d);
			}else{
				showCarInfo.setLng(lnglat[0]);
				showCarInfo.setLat(lnglat[1]);
			}

			displayMap(aMap, showCarInfo);

			// Only the first successful load centres on the car and starts the refresh timer;
			// later loads just move the marker.
			if (FIRST_TIME_RESFRESH) {
				FIRST_TIME_RESFRESH = false;
				Message msg = new Message();
				msg.what = MSG_FIRST_LOADED_INFO;
				loadHandler.sendMessage(msg);
			}
			
			if (DEBUG) Log.i(TAG, "getCarForPath--->" + getCarForPath);
			// Route branch, entered once per search-button press: getCarForPath is cleared so
			// periodic reloads do not plan again, and isRequestPath is cleared so PostText can
			// draw this route.
			if(getCarForPath){
			
				
				drawCircle();//画圆
				isExitsMyPoint = true;
				
				isRequestPath = false;
				getCarForPath = false;
				if (showCarInfo != null) {
					endPoint = new com.amap.api.services.core.LatLonPoint(
							showCarInfo.getLat(), showCarInfo.getLng());
				}

				if (DEBUG)
					Log.i(TAG, "myPoint--->" + myPoint);
				if (myPoint == null) {
					if (DEBUG) Log.i(TAG, "test myPoint == null");
					this.dissmissProgressDialog();
					return;
				}
				
				if (DEBUG) Log.i(TAG, "endPoint--->" + endPoint);
				if (endPoint == null) {
					if (DEBUG) Log.i(TAG, "test endPoint != null");
					
					return;
				}

				double lat = myPoint.getLatitude();
				double lng = myPoint.getLongitude();
				// My position still at (0,0) means no fix yet; routing stops with a warning.
				if (lat == 0 && lng == 0) {
					prompt.setIcon(R.drawable.tools_prompt_warning);
					prompt.setText("信号弱，不能定位");
					prompt.show();
					
					this.dissmissProgressDialog();
					
					return;
				}

				if (mStartPoints != null) {
					mStartPoints.clear();
					mStartPoints.add(new NaviLatLng(myPoint.getLatitude(), myPoint
									.getLongitude()));
				}

				if (mEndPoints != null) {
					mEndPoints.clear();
					mEndPoints.add(new NaviLatLng(endPoint.getLatitude(), endPoint
									.getLongitude()));
				}

				// Re-arms the one-shot in the route success callback before asking AMapNavi for a
				// drive route.
				isSuccess = true;
				calculateRoute();
			}
			
			// Posted after every successful load, even without a route request; if a route
			// callback closed the dialog first, this only repeats the dismiss.
			Message msg = Message.obtain();
			msg.what = MSG_CANCLE_DIALOG;
			loadHandler.sendMessageDelayed(msg, DIALOG_TIME_OUT);
			
		} else {
			// A login-required error gets no warning here, but it still goes to
			// HttpOperate.handleHttpErrorCode with the rest.
			if (errorCode.equalsIgnoreCase(ResultMsgBean.VALUE_FAILURE)) {
				Prompt.showWarning(ui, "返回失败");
			} else if (errorCode.equalsIgnoreCase(ResultMsgBean.VALUE_ERROR)
					&& !"请先登录".equalsIgnoreCase(errorText)) {
				Prompt.showWarning(ui, "返回错误");
			}

			setWaitText(errorText);
			HttpOperate.handleHttpErrorCode(ui, errorCode, errorText);
			this.dissmissProgressDialog();
		}

	}

	@Override
	public void onAttachedToWindow() {
		// The first left view of the title bar becomes a back button that finishes the activity.
		titleBar.setTitle("车辆地图监控");
		titleBar.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(
				R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		super.onAttachedToWindow();
	}

	/** 异步更新数据 **/
	private void refreshMap(long time) {
		// Starts periodic reloads, the first after time ms and then every time ms. The timer
		// thread only posts MSG_REFRESH_MAP, and loadHandler restarts the loader on the main
		// thread. After destroyTimer the timer is null, so a new one is made here.
		if (timer == null) {
			timer = new Timer();
		}

		// 取消上一次的定时刷新，避免重复调度
		if (timerTask != null) {
			timerTask.cancel();
		}

		timerTask = new TimerTask() {

			@Override
			public void run() {
				loadHandler.sendEmptyMessage(MSG_REFRESH_MAP);
			}
		};

		if (timer != null && timerTask != null)
			timer.schedule(timerTask, time, time);
	}

	/**
	 * 销毁定时器
	 */
	private void destroyTimer() {

		// Called from PostText's drawing thread and from onDestroy; nulling both fields lets
		// refreshMap build a fresh Timer, since a cancelled one cannot schedule again.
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
	 * Created on the activity's thread, so every timer tick and delayed message ends up doing its
	 * UI work there.
	 */
	@SuppressLint("HandlerLeak")
	Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_FIRST_LOADED_INFO:// 第一次加载完成

				showCarLocation();

				// Timer.schedule rejects a period of 0, so a stored 0 falls back to 30 s.
				if (time == 0) {
					time = 1 * 30 * 1000;
				}
				refreshMap(time);

				break;

			case MSG_REFRESH_MAP:// 刷新地图

				restartLoader(loader_id);

				break;

			case MSG_FIRST_SEARCH_CAR:// 开始到车路线查找
				moveToRoute();
				break;
			// Fires after 20 s without camera moves, map taps or button presses: drops any route
			// lines, resumes periodic loading, recentres on the car and re-arms itself, but only
			// while a car record exists.
			case MSG_REFRESH_TO_CAR:// 车定位
				isSearchCar = false;
				getCarForPath = false;

				if (polyline != null) {
					polyline.remove();
				}

				if (polyline2 != null) {
					polyline2.remove();
				}

				// 更新数据
				refreshMap(time);
				
				if(showCarInfo != null){
					isMyLocation = false;
					// This camera move also triggers onCameraChange, which pushes the same message
					// back by 20 s.
					AMapTool.setCenterPoint(aMap, new LatLonPoint(showCarInfo
							.getLat(), showCarInfo.getLng()), first_zoom);
					imgBtn_my_location.setBackgroundResource(R.drawable.map_mylocation_selector);
					
					againSendMsgDelay(MSG_REFRESH_TO_CAR,
							TIME_REFRESH_TO_CAR);
					
					//显示圆
					if(isExitsMyPoint){
						drawCircle();
					}
				}
				break;
			case MSG_FAILURE:
				// arg1 carries the route status PostText received.
				int routeStatus = msg.arg1;
				showRequestPathInfo(routeStatus);
				break;
			case MSG_CHANGE_ICON:
				if(imgBtn_my_location != null){
					imgBtn_my_location.setBackgroundResource(R.drawable.map_carlocation_selector);
				}
				break;
			case MSG_CANCLE_DIALOG:
				dissmissProgressDialog();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 驾车路线
	 */
	private void drivingRoute() {
		// Points searchRouteResult at the drive branch with mode 1; walkRoute does the same for
		// walking.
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

	/**
	 * 显示进度框
	 */
	private void showProgressDialog() {
		// The dialog is reused and cannot be cancelled by the user; only dissmissProgressDialog
		// closes it, from route callbacks, failures or the 10 s MSG_CANCLE_DIALOG. Its content
		// view is swapped for the loading animation after show.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.show();
		progDialog.setContentView(UiUtils.getLoadingAnim(context, "正在搜索寻车路径.."));
	}

	/**
	 * 隐藏进度框
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	
	/**
	 * 开始进行路线搜索
	 * 
	 * @param startPoint
	 *            开始位置
	 * @param endPoint
	 *            结束位置
	 */
	public void searchRouteResult(com.amap.api.services.core.LatLonPoint startPoint,
			com.amap.api.services.core.LatLonPoint endPoint) {
		if (DEBUG)
			Log.i(TAG, "test--searchRouteResult--" + routeType);
		// routeType picks the query: 1 is public transport in a fixed city, 2 driving, 3 walking;
		// any other value sends nothing. Results arrive later in the matching callback.
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);
		if (routeType == 1) {
			// 公交路径规划
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
					fromAndTo, busMode, "深圳", 0);
			routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (routeType == 2) {
			// 驾车路径规划
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
					fromAndTo, drivingMode, null, null, "");
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} else if (routeType == 3) {
			// 步行路径规划
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
					fromAndTo, walkMode);
			routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
	}

	// 公交路径规划
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
	}

	// 驾车路径规划
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		if (DEBUG)
			Log.i(TAG, "test---onDriveRouteSearched---" + rCode);
		
		// The dialog closes whatever the outcome.
		this.dissmissProgressDialog();
		// rCode 0 with at least one path draws the first path and marks a route as shown; 27 and
		// 32 map to the network and key error strings, anything else to the generic error.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				drivingRouteOverlay = new DrivingRouteOverlay(this, aMap,
						drivePath, driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
				// Clears before adding, then zooms so both ends of the path are in view.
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

	// 步行路径规划
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		// Same handling as driving, except that any non-zero rCode shows the network error.
		this.dissmissProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				walkRouteResult = result;
				WalkPath walkPath = walkRouteResult.getPaths().get(0);
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this,
						aMap, walkPath, walkRouteResult.getStartPos(),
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
	 * Only fetches the shared AMapNavi instance into mAmapNavi, which calculateRoute and onResume
	 * use.
	 */
	public void initTBT(Context mcontext) {
		Log.e(TAG, TAG + " initTABT");

		mAmapNavi = AMapNavi.getInstance(this);
	}

	/**
	 * Returns without effect unless both static engine objects and both points exist; points are
	 * packed longitude first.
	 */
	protected void requestRoute(LatLng start, LatLng end) {

		if (m_stFrame == null) {
			return;
		}
		if (m_stTBT == null) {
			return;
		}

		if (start == null || end == null) {
			return;
		}

		m_stFrame.setAMapNaviListener(null);

		double[] startList = new double[2];
		startList[0] = start.longitude;
		startList[1] = start.latitude;

		double[] endList = new double[2];
		endList[0] = end.longitude;
		endList[1] = end.latitude;

		Log.i(TAG, "requestRoute");
		m_stTBT.requestRouteWithStart(7, 4, 1, startList, 1, endList, 0, null);
	}
	
	private AMapNavi mAmapNavi;
	private AMapNaviListener mAmapNaviListener;
	/**
	 * Builds one listener on first use and reuses it, so onResume and onPause add and remove the
	 * same object. Each call also resets isSuccess to true, re-arming the one-shot in
	 * onCalculateRouteSuccess.
	 */
	private AMapNaviListener getAMapNaviListener(){
		isSuccess = true;
		if(mAmapNaviListener == null){
			mAmapNaviListener = new AMapNaviListener() {
				
				@Override
				public void onTrafficStatusUpdate() {
				}
				
				@Override
				public void onStartNavi(int arg0) {
				}
				
				@Override
				public void onReCalculateRouteForYaw() {
				}
				
				@Override
				public void onReCalculateRouteForTrafficJam() {
				}
				
				@Override
				public void onNaviInfoUpdated(AMapNaviInfo arg0) {
				}
				
				@Override
				public void onNaviInfoUpdate(NaviInfo arg0) {
				}
				
				@Override
				public void onLocationChange(AMapNaviLocation arg0) {
				}
				
				@Override
				public void onInitNaviSuccess() {
				}
				
				@Override
				public void onInitNaviFailure() {
				}
				
				@Override
				public void onGpsOpenStatus(boolean arg0) {
				}
				
				@Override
				public void onGetNavigationText(int arg0, String arg1) {
				}
				
				@Override
				public void onEndEmulatorNavi() {
				}
				
				// calculateRoute() asks for another drive route, which can report success again.
				// isSuccess lets this callback call it only once per route request, and clearing
				// isRequestPath lets PostText draw the path of this request.
				@Override
				public void onCalculateRouteSuccess() {
					dissmissProgressDialog();
					if(isSuccess){
						isRequestPath = false;
						calculateRoute();
						isSuccess = false;
					}
					
				}
				
				@Override
				public void onCalculateRouteFailure(int arg0) {
					// A failure closes the dialog and shows a toast; lines already on the map
					// stay.
					dissmissProgressDialog();
					showToast("路径规划出错");
				}
				
				@Override
				public void onArrivedWayPoint(int arg0) {
				}
				
				@Override
				public void onArriveDestination() {
				}
			};
		}
		
		return mAmapNaviListener;
	}

	/**
	 * Asks AMapNavi for a default driving route from mStartPoints to mEndPoints. When the call is
	 * accepted, the path it holds is copied into pointList and drawn through PostText(1); a
	 * refused call shows an error. The success callback calls this again once the new result
	 * exists.
	 */
	private void calculateRoute() {
		if (mAmapNavi != null && mAmapNavi.calculateDriveRoute(mStartPoints,
					mEndPoints, mWayPoints, AMapNavi.DrivingDefault)) {
			AMapNaviPath naviPath = mAmapNavi.getNaviPath();
			Log.i(TAG, "naviPath==" + naviPath);
			if (naviPath != null) {
				List<NaviLatLng> naviList = naviPath.getCoordList();
				if(naviList != null){
					Log.i(TAG, "naviList.size()==" + naviList.size());
				}
				
				if(pointList == null){
					pointList = new ArrayList<LatLng>();
				}
				pointList.clear();

				LatLng latlng;
				for (NaviLatLng naviLatLng : naviList) {
					latlng = new LatLng(naviLatLng.getLatitude(),
							naviLatLng.getLongitude());
					pointList.add(latlng);
				}

				PostText(1);
			}
		}else{
			Prompt.showError(ui, "路径规划失败");
			this.dissmissProgressDialog();
		}
	}

	/**
	 * 画线
	 * 
	 * @param list
	 *            点串
	 * @param color
	 *            颜色
	 */
	private void drawLine(List<LatLng> list, int color) {
		// Solid route line, 20 px wide at z-index 30, replacing the one held in polyline; an empty
		// list or a missing map draws nothing.
		if (list == null || list.size() == 0){
			return;
		}
		
		if ( aMap == null) return;

		PolylineOptions line = new PolylineOptions();// 打开选项设置类
		line.addAll(list); // 将点字符串添到Line设置类

		line.color(color); // 设置线的颜色
		line.width(20);
		if (polyline != null) {
			polyline.remove();
		}
		polyline = aMap.addPolyline(line); // 对应需要回收的方式 polyLine.remove();
		polyline.setZIndex(30);// 设置组件的z值 值越大放置越靠前
	}
	
	/**
	 * Second line, kept in polyline2, 12 px wide and optionally dotted; PostText uses it for the
	 * red gap from the route's end to the car.
	 */
	private void drawLine(List<LatLng> list, int color,boolean DottedLine) {
		if (list == null || list.size() == 0)
			return;
		
		if ( aMap == null) return;

		PolylineOptions line = new PolylineOptions();// 打开选项设置类
		line.setDottedLine(DottedLine);
		line.addAll(list); // 将点字符串添到Line设置类

		line.color(color); // 设置线的颜色
		line.width(12);
		if (polyline2 != null) {
			polyline2.remove();
		}
		polyline2 = aMap.addPolyline(line); // 对应需要回收的方式 polyLine.remove();
		polyline2.setZIndex(30);// 设置组件的z值 值越大放置越靠前
	}

	/**
	 * isRequestPath lets only the first call after onFinishedLoader or the route callback reset it
	 * draw anything. A value of 1 means success. Any other value goes to MSG_FAILURE and is turned
	 * into text by showRequestPathInfo.
	 */
	public void PostText(int status) {

		if (DEBUG)
			Log.e(TAG, "route states:" + status);
		if (isRequestPath) {
			dissmissProgressDialog();
			return;
		}
		isRequestPath = true;
		if (status == 1) {
			isSearchCar = true;
			// Fewer than two points cannot make a line; the guard stays set, so nothing more is
			// drawn until it is cleared.
			if (pointList == null || pointList.size() < 2) {
				return;
			}

			new Thread() {
				public void run() {
					// Periodic reloads stop while a route is shown; MSG_REFRESH_TO_CAR or the
					// search button restart them.
					destroyTimer();
					drawLine(pointList, getResources().getColor(R.color.map_line));
					// The last route vertex need not be the car's position, so a dotted red
					// segment joins it to endPoint.
					LatLng point = pointList.get(pointList.size() - 1);
					if (point != null && endPoint != null) {
						List<LatLng> list = new ArrayList<LatLng>();
						list.add(new LatLng(point.latitude, point.longitude));
						list.add(new LatLng(endPoint.getLatitude(), endPoint
								.getLongitude()));
						drawLine(list, getResources().getColor(R.color.red),true);
					}
					
					// MSG_FIRST_SEARCH_CAR reaches moveToRoute through loadHandler once the lines
					// are added.
					againSendMsgDelay(MSG_FIRST_SEARCH_CAR,500);
					
					dissmissProgressDialog();
				};
			}.start();

		} else {
			Message msg = Message.obtain();
			msg.arg1 = status;
			msg.what = MSG_FAILURE;
			loadHandler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Maps route status codes 2, 3, 4, 6, 10, 11 and 12 to their own messages and every other
	 * value to a general route error.
	 */
	private void showRequestPathInfo(int routeStatus){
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
		
		prompt.setIcon(R.drawable.tools_prompt_error);
		prompt.setText(text);
		prompt.show();
	}
	
	/**
	 * Debounce: removing any pending message with the same id first means only the latest request
	 * counts. E.g. three camera moves 5 s apart leave one MSG_REFRESH_TO_CAR, due 20 s after the
	 * last.
	 */
	private void againSendMsgDelay(int what,int delayMilliSecond){
		if (loadHandler != null) {
			loadHandler.removeMessages(what);
			Message msg = Message.obtain();
			msg.what = what;
			loadHandler.sendMessageDelayed(msg, delayMilliSecond);
		}
	}
	
	@Override
	public void onCameraChange(CameraPosition position) {
		// Every camera move, by the user or by code, restarts the 20 s countdown back to the car.
		againSendMsgDelay(MSG_REFRESH_TO_CAR,TIME_REFRESH_TO_CAR);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		
	}
	
	
	//设置百度定位
		public LocationClient mLocationClient;
		/**
		 * Configures the Baidu client for high accuracy with GPS, GCJ-02 coordinates, a fix every
		 * 5000 ms and no address lookup; it takes effect when startLocation calls start.
		 */
		private void InitLocation() {
			if (mLocationClient == null) {
				if(DEBUG)
					Log.i(TAG, "mLocationClient == null");
				return;
			}
			
	        LocationClientOption option = new LocationClientOption();
	        option.setLocationMode(tempMode);// 设置定位模式
	        option.setCoorType(tempcoor);// 设置返回的坐标类型
	        int span = 5000;
	        option.setOpenGps(true);// 打开gps
	        option.setScanSpan(span);// 设置发起定位请求的间隔时间为5000ms
	        option.setIsNeedAddress(false);// 不需要地址信息
	        
	        mLocationClient.setLocOption(option);
	    } 
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			if(DEBUG)
				Log.i(TAG, "onReceiveLocation---");

			// Baidu fixes overwrite myPoint and replace location with a fresh AMapLocation, so the
			// blue dot listener can take them like an AMap fix.
			if (myPoint != null && location != null) {
				if(DEBUG)
					Log.i(TAG, "test onReceiveLocation location.getLongitude()-->"+ location.getLongitude());
				if(DEBUG)
					Log.i(TAG, "test onReceiveLocation location.getLatitude-->"+ location.getLatitude());
				myPoint.setLongitude(location.getLongitude());
				myPoint.setLatitude(location.getLatitude());

				this.location = new AMapLocation("lbs");
				this.location.setLatitude(myPoint.getLatitude());
				this.location.setLongitude(myPoint.getLongitude());
			}

			// Fixes reach the map only after the user has asked to see their own position.
			if (isShowMyLocation && mListener != null && this.location != null){
				mListener.onLocationChanged(this.location);// 显示系统小蓝点
					
				if(imgBtn_my_location != null && isMyLocation){
					imgBtn_my_location.setBackgroundResource(R.drawable.map_carlocation_selector);
				}
			}
		}

}
