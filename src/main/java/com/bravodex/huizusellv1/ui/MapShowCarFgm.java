/*
 * Loads the current company's vehicles from the server, draws each one on an AMap map as a
 * color-coded, rotated marker, and keeps the view framed on them. initMember attaches the map
 * fragment, watches the GPS setting, configures the map and the Baidu location client, and starts
 * the loader. doInBackgroundLoader posts a signed car-list request. onFinishedLoader parses the
 * rows, converts their coordinates to GCJ-02 and rebuilds the markers; after the first load it
 * starts a Timer that restarts the loader periodically. User actions and camera moves go through
 * loadHandler messages, and the static myPoint and mListener are shared by the Baidu and AMap
 * location callbacks.
 */
package com.bravodex.huizusellv1.ui;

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
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.CarListReturnBean;
import com.bravodex.huizusellv1.http.bean.CarListparamBean;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.HttpOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.bravodex.huizusellv1.ram.LoaderID;
import com.bravodex.huizusellv1.ram.SharePresSet;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.tools.amap.AMapTool;
import com.tools.app.AbsFgm2;
import com.tools.app.AlertDialog;
import com.tools.bean.BeanTool;
import com.tools.location.ConvertGps;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.share.SharePresSingle;
import com.tools.sqlite.SQLiteObserver;
import com.tools.util.Log;
import com.tools.widget.Prompt;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself with the map, the geocoder and the Baidu client as location source,
 * reverse-geocode listener, marker, map and camera listener, info-window adapter and location
 * listener, so every callback below runs on this one object.
 */
public class MapShowCarFgm extends AbsFgm2 implements LocationSource,GeocodeSearch.OnGeocodeSearchListener,AMapLocationListener,AMap.OnMarkerClickListener,AMap.OnMapClickListener,AMap.OnInfoWindowClickListener,AMap.InfoWindowAdapter,AMap.OnMapLoadedListener,AMap.OnCameraChangeListener,BDLocationListener{
	
	private final static String TAG = MapShowCarFgm.class.getSimpleName();
	private final static boolean DEBUG = true;
	private SupportMapFragment map ;    // 地图
	/**
	 * Static, so all instances share it; activate stores it and stopLocation clears it, and while
	 * it is null no fix is pushed onto the map's own location dot.
	 */
	private static LocationSource.OnLocationChangedListener mListener;
	protected LocationManagerProxy mAMapLocationManager;
	private Timer timer;
	private TimerTask timerTask;
	private final static boolean isTest = false;
	double test = 0;
	private final static int REQUEST_OPEN_GPS = 0x1002;
	/**
	 * init sets it to (0,0) to mean no fix yet; each location callback overwrites it, and
	 * myLocationClick refuses to center while both values are exactly zero.
	 */
	public static  LatLonPoint myPoint;
	/**
	 * Lets only the first GPS-on notification after a my-location click restart location; the
	 * click handler sets it back to false.
	 */
	private boolean locationChange = false;
	/**
	 * initMember sets it to true; onFinishedLoader clears it on the first successful load, so the
	 * refresh timer is started once and later loads only re-frame the cars.
	 */
	public static boolean FIRST_TIME_REFRESH = true;
	
	/**
	 * Set by onMapLoaded; moveInZoom skips the bounds-based camera move until then.
	 */
	private boolean isMapLoaded = false;
	/**
	 * Stays false until the user centers on a valid own position; after that, both location
	 * callbacks forward each fix to mListener.
	 */
	private boolean isShowMyLocation = false;
	/**
	 * 1 means normal map and 2 means satellite map; being static, the value is shared by every
	 * instance of this fragment.
	 */
	private static int model_map = 1;
	private ImageButton btn_zoom_big;
	private ImageButton btn_zoom_small;
	private ImageView imgBtn_map_model;
	private ImageView imgBtn_my_location;
	/**
	 * Toggle state of the my-location button: true while the camera is centered on the user, and
	 * reset by the MSG_REFRESH_SHOW_ALLCAR handler.
	 */
	private static boolean  isMyLocation = false;
	
	private final static int MSG_LOADED_INFO = 0x02;
	private final static int MSG_REFRESH_MAP = 0x03;
	private final static int MSG_REFRESH_SHOW_ALLCAR = 0x04;
	private final static int MSG_REFRESH_MY_LOCATION = 0x05;
	
	/**
	 * Marker whose reverse-geocode request is outstanding; onRegeocodeSearched rewrites its title
	 * and opens its info window.
	 */
	private Marker currOpenMarker = null;
	private SQLiteObserver sqliteObserver = null;
	private SQLiteObserver.IObserverListener gpsListener = null;
	
	/**
	 * Idle delay in milliseconds before the view returns to all cars; each camera change, map
	 * click or button press restarts this countdown.
	 */
	private final static int TIME_REFRESH_TO_CAR = 20000;
	
	private AMapLocation location;  
	protected AMap aMap = null;  
	/**
	 * Markers added by displayMap; cars skipped there get no entry, so a position in this list
	 * need not match the car's index, which each marker instead stores as its object.
	 */
	private List<Marker> listMap = new ArrayList<Marker>();  
	private List<CarListReturnBean> showCarInfoList = new ArrayList<CarListReturnBean>();  ///标注动态对象
	public List<String> addressList = new ArrayList<String>();  ///根据lan,lng经纬度转换成的地址名称
	UserMSg user;
	private String filterEditNum = null;  ///搜索关键字
	private int status = 0;///车辆状态 如果是 全部车辆 status = 0  行驶车辆1  停止车辆2  离线车辆3  报警车辆4 

	GeocodeSearch geocoderSearch;  
	/**
	 * Zoom level used whenever the camera centers on one point (own position, a single car, or
	 * several cars at identical coordinates).
	 */
	private float  car_zoom = 18;
	private int loader_id =  LoaderID.ShowAllCarMap_Loader_ID;
	private Prompt prompt = null;
	
    public LocationClient mLocationClient;
    
	/**
	 * Refresh period in milliseconds, read from shared preferences with 30000 as the default; the
	 * MSG_LOADED_INFO handler turns a stored 0 into 30000.
	 */
	private long time = SharePresSingle.getInstance().getLong(SharePresSet.keyRefreshTimeSeconds(), 30000);
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";///控制baidu  定位服务 输出的坐标类型
	
	/**
	 * Only inflates the layout; the map fragment is added later, in initMember, into the
	 * show_allcar_map container.
	 */
	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
		View rootView = null;
		if(DEBUG)Log.i(TAG, "ShowAllCarMapFgm========");
		rootView = inflater.inflate(R.layout.ui_show_all_car, container, false);
		return rootView;
	}  
	
	/**
	 * Creates the map fragment without attaching it, and builds the Baidu client from ui; both
	 * must exist before initMember uses them.
	 */
	@Override
	protected void initControl() {
		if(DEBUG) Log.i(TAG, "test--- initControl()---");
		user = UserOperate.getCurrentUserInfo();  	
		map = SupportMapFragment.newInstance();
		btn_zoom_big = (ImageButton)ui.findViewById(R.id.btn_zoom_big);
		btn_zoom_small = (ImageButton)ui.findViewById(R.id.btn_zoom_small);
	    imgBtn_map_model = (ImageView)ui.findViewById(R.id.imgBtn_map_model);
	    imgBtn_my_location = (ImageView)ui.findViewById(R.id.imgBtn_my_location);
	    mLocationClient = new LocationClient(ui);

	}

	@Override
	protected void initControlEvent() {
		if(DEBUG) Log.i(TAG, "test--- initControlEvent()---");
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
	
		// Flips between normal and satellite maps and swaps the button background so it shows the
		// other mode, e.g. model_map 1 becomes satellite with the street icon and stores 2.
		imgBtn_map_model.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(DEBUG) Log.i(TAG, "test imgBtn_map_model" + model_map);
				if(model_map == 1){
					aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
					imgBtn_map_model.setBackgroundResource(R.drawable.map_street_selector);
					model_map =2;
				}else if(model_map == 2){
					aMap.setMapType(AMap.MAP_TYPE_NORMAL);
					imgBtn_map_model.setBackgroundResource(R.drawable.map_sallite_selector);
					model_map = 1;
				}
				//刷新车辆位置
				deleBeforeSendMsgDelay(MSG_REFRESH_SHOW_ALLCAR,TIME_REFRESH_TO_CAR);
			}
		});
		  
		imgBtn_my_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the flag lets the next GPS-enabled notification restart location and
				// re-run this click once GPS is switched on.
				locationChange = false;
				myLocationClick();
			}
		});
	} 


	/**
	 * The order matters: the fragment is added before init reads its map; the observer and
	 * location options are set up before the listeners are registered; the location source is
	 * installed last, and then the first car load starts.
	 */
	@Override
	protected void initMember() {
		if(DEBUG) Log.i(TAG, "test--- initMember()---");
	    // If map.getMap() still returns null when init runs, aMap stays null and
	    // registerMapListener and setUpMap do nothing; onResume calls setUpMap again.
	    super.addFgm(R.id.show_allcar_map, map);
		setGpsListener();
		init();  
		InitLocation();
		registerMapListener();
		setUpMap();
		FIRST_TIME_REFRESH = true;//第一次加载
		super.startLoader(loader_id);
	}
	
	/**
	 * Called through MSG_REFRESH_MAP each time the refresh timer fires.
	 */
	public void restartLoader(){
		super.restartLoader(loader_id);
	}
	
	@Override
	public void onStart() {
		if(DEBUG) Log.i(TAG, "test--- onStart()---");
		super.onStart();
	}

	/**
	 * stopLocation also clears mListener, so a fix arriving while paused is not drawn.
	 */
	@Override
	public void onPause() {
		if(DEBUG) Log.i(TAG, "test--- onPause()---");
		if(map != null)map.onPause();  
		stopLocation();
		super.onPause();
	}

	@Override
	public void onStop() {
		if(DEBUG) Log.i(TAG, "test--- onStop()---");
		super.onStop();
	} 

	@Override  
	public void onSaveInstanceState(Bundle outState) {  
		super.onSaveInstanceState(outState);
		if(DEBUG) Log.i(TAG, "test--- onSaveInstanceState()---");
		if(map != null) map.onSaveInstanceState(outState);  
	}  
	
	/**
	 * Resumes the map view, hides the built-in zoom buttons, re-applies the location style and
	 * source, and restarts location, which was stopped in onPause.
	 */
	@Override  
	public void onResume() { 
		if(DEBUG) Log.i(TAG, "test--- onResume()---");
		if(map != null) map.onResume();  
		hiddenZoomControls();
		setUpMap();
		restartLocation();
		super.onResume();
	} 
	
	/**
	 * The timer is cancelled first so no further reload is posted; nulling loadHandler makes every
	 * later send guarded by a null check do nothing.
	 */
	@Override
	public void onDestroy() {
		destroyTimer();  ///销毁定时器
		if(DEBUG) Log.i(TAG, "test--- onDestroy()---");
		stopLocation();
		// sqliteObserver exists only after initMember has called setGpsListener, so this relies on
		// that order.
		sqliteObserver.unregisterSystem();
		if(aMap != null){
			aMap = null;
		}
		if(map != null){
			map.onDestroy();
			map = null;
		}
		if(loadHandler != null){
			loadHandler = null;
		}
		if(listMap != null){
			listMap.clear();
			listMap = null;
		}
		if(showCarInfoList != null){
			showCarInfoList.clear();
			showCarInfoList = null;
		}
		if(addressList != null){
			addressList.clear();
			addressList = null;
		}
		super.destroyLoader();  
		super.onDestroy();  
	}

	/**
	 * Checks only the system GPS provider, so network-based location being enabled does not count.
	 */
	private boolean isGPSOpen(){  
		boolean result = false;  
		LocationManager lm = (LocationManager)ui.getSystemService(Context.LOCATION_SERVICE);    	   
		//gps供应者是否可用  
		boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);  
		if(gps){
			result = true;
		}else{
			result = false;
		}    	   
		return result;  
	} 
	 
	/**
	 * The dialog is asynchronous, so the value returned is the GPS state before the user answers;
	 * the settings screen is opened with REQUEST_OPEN_GPS.
	 */
	private boolean showGPSDialog() {  
		// 如果没有打开GPS...  
		if (!isGPSOpen()) {  
			AlertDialog.Builder builder = new AlertDialog.Builder(ui);  
			builder.setTitle("GPS状态");  
			builder.setMessage("是否允许打开GPS获取我的位置");  
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which) {  
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);    
					startActivityForResult(intent,REQUEST_OPEN_GPS);  
					dialog.dismiss();
				}  
			}).setNegativeButton("取消",new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which) {  
					dialog.dismiss();
				}
			}).create().show();  
		} 
		return isGPSOpen();  
	}  

	/**
	 * 设置GPS 监听回调
	 */
	private void setGpsListener(){
		// Observes the system location-providers setting so that turning GPS on restarts location
		// and then repeats the my-location action.
		sqliteObserver = new SQLiteObserver(context);
		gpsListener = new SQLiteObserver.IObserverListener() { 
			@Override 
			public void onChange(Object value) {
				if(value == null){
					if(DEBUG) Log.e(TAG, " onChange null");
				}else{
					if(DEBUG) Log.e(TAG, "onChange():value:" + value  );
					boolean gpsOpen = isGPSOpen();
					if(gpsOpen){
						if(DEBUG) Log.e(TAG, TAG + " onActivityResult  gpsOpen");
						if(!locationChange){//避免刚注册广播就通知出发
							// Until the next my-location click clears it again, this flag makes
							// later GPS toggles do nothing.
							locationChange = true;
							restartLocation();
							if(DEBUG) Log.e(TAG, TAG + " onActivityResult  restartLocation");
							Message msg = Message.obtain();
							msg.what = MSG_REFRESH_MY_LOCATION;
							// The 500 ms delay gives the restarted client time before
							// myLocationClick reads myPoint.
							if(loadHandler!=null)loadHandler.sendMessageDelayed(msg, 500);
						}
					}											 
				}
			}
		};  		
		sqliteObserver.registerSystem(Settings.Secure.LOCATION_PROVIDERS_ALLOWED  , gpsListener);
	}
		
	/**
	 * Toggles between centering on the user and framing all cars; the first branch runs only when
	 * the toggle is off, and any other press returns to the car view.
	 */
	private void myLocationClick(){
		if(DEBUG) Log.i(TAG, "myLocationClick ");
		if(DEBUG) Log.i(TAG, "imgBtn_my_location onclick isMyLocation---" + isMyLocation);
		if(!isMyLocation){
			isMyLocation = true;
			if(myPoint != null){
				double lat = myPoint.getLatitude();
				double lng = myPoint.getLongitude();
				if(DEBUG) Log.i(TAG, "test myPoint.getLatitude-->" + lat);
				if(DEBUG) Log.i(TAG, "test myPoint.getLongitude()-->" + lng);
				// Only the exact (0,0) placeholder is rejected; any real fix, even one on an axis,
				// passes.
				if(lat != 0 || lng != 0){
					isShowMyLocation = true;
					if(DEBUG) Log.i(TAG, "test amap===" + aMap + " mListener==" + mListener + " location==" + location);
					if(mListener !=null && location!=null){
						mListener.onLocationChanged(location);
					}
					
					if(aMap!=null)
					{
						// AMapTool takes the LatLonPoint type from the search package, not the
						// services type held in myPoint, so a new point is built.
						AMapTool.setCenterPoint(aMap,new com.amap.api.search.core.LatLonPoint(lat,lng),car_zoom );  
						imgBtn_my_location.setBackgroundResource(R.drawable.map_carlocation_selector);
					}
					
		    	}else{
		    		// With no fix the toggle is reset and the method returns before the re-frame
		    		// timer is armed.
		    		prompt.setIcon(R.drawable.tools_prompt_warning);
		    		prompt.setText("信号弱，不能定位");
		    		prompt.show();
		    		isMyLocation = false;
		    		return;
		    	}
			}  	
			// The map returns to all cars after 20 s unless another interaction pushes this
			// message back.
			deleBeforeSendMsgDelay(MSG_REFRESH_SHOW_ALLCAR,TIME_REFRESH_TO_CAR);
		}else if(isMyLocation){
			isMyLocation = false;
			moveInZoom();
			imgBtn_my_location.setBackgroundResource(R.drawable.map_mylocation_selector); 
		}
	}
	
	/** 
	 * 初始化AMap对象 
	 */ 
	public void init() {  
		if(DEBUG) Log.i(TAG, "test aMap-" + aMap );  
		// Initializes the map SDK before any map object is used; a RemoteException is only
		// printed.
		try {  
			MapsInitializer.initialize(context);  
		} catch (RemoteException e) {  
			e.printStackTrace();  
		}  
		
		if(map == null){
			if(DEBUG) Log.i(TAG, "test map-" + map);	
		}else{  
			if(DEBUG) Log.i(TAG, "test map.getMap()-" + map.getMap());  
			// prompt, myPoint and geocoderSearch are created only in this branch, so later code
			// that uses them depends on map being non-null here.
			if(map.getMap() != null){
				if(DEBUG) Log.i(TAG, "map.getMap() != null");  
				aMap = map.getMap();   
			}
			myPoint = new LatLonPoint(0,0);
			prompt = new Prompt(ui);
			prompt.setBackgroundResource(R.drawable.tools_prompt);
			prompt.setIcon(R.drawable.tools_prompt_warning);
			geocoderSearch = new GeocodeSearch(ui);  
			geocoderSearch.setOnGeocodeSearchListener(this);
		}  
	}  
	
	/** 
	 * 缩小地图一级。 
	 */  
	private void zoomOutAmap() {  
		if (aMap != null) {  
			CameraUpdate update = CameraUpdateFactory.zoomOut();  					
			aMap.moveCamera(update);  
		}  
	} 
	
	/** 
	 * 放大地图一级。 
	 */  
	private void zoomInAmap() {  
		if (aMap != null) {
			CameraUpdate update = CameraUpdateFactory.zoomIn();  					
			aMap.moveCamera(update);  
		}  
	}  
	
	/** 
	 * 隐藏地图放大和缩小控件。 
	 */  
	private void hiddenZoomControls() {  
		// Turns off the SDK's zoom buttons, because the layout supplies its own zoom ImageButtons,
		// and turns on the scale bar.
		if (aMap != null) {  			
			UiSettings uiset = aMap.getUiSettings();
			if(DEBUG) Log.i(TAG, "uiset.isCompassEnabled()-->" + uiset.isCompassEnabled());
			if(uiset.isCompassEnabled()){
				uiset.setCompassEnabled(true);     
			}
			uiset.setZoomControlsEnabled(false);
			uiset.setScaleControlsEnabled(true);
		}  
	}  

	/** 
	 * 对AMap添加地图事件监听器。 
	 */  
	private void registerMapListener() {  
		// Nothing is registered when aMap or mLocationClient is null, so without a map no marker
		// clicks, camera events or Baidu fixes reach this object.
		if (aMap != null) {  
			if(mLocationClient == null){
				if(DEBUG) Log.i(TAG, "mLocationClient == null");
			}else{
				aMap.setOnMapClickListener(this);
				aMap.setOnMarkerClickListener(this);//响应Marker 点击
				aMap.setOnInfoWindowClickListener(this);
				aMap.setInfoWindowAdapter(this);
				aMap.setOnMapLoadedListener(this);
				aMap.setOnCameraChangeListener(this);
				mLocationClient.registerLocationListener(this);
			}
		}  
	}  

	/** 
	 * 设置一些amap的属性 
	 */  
	private void setUpMap() {  
		// Installs this object as the map's location source; setMyLocationEnabled(true) makes AMap
		// call activate, which starts location.
		if (aMap != null){
			MyLocationStyle myLocationStyle = new MyLocationStyle();  	
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));	
			// An alpha of 1 out of 255 makes the accuracy circle and its border practically
			// invisible, leaving only the custom icon.
			myLocationStyle.radiusFillColor(Color.argb(1, 1, 1, 1));
			myLocationStyle.strokeColor(Color.argb(1, 1, 1, 1));
			aMap.setMyLocationStyle(myLocationStyle);
			mAMapLocationManager = LocationManagerProxy.getInstance(ui);
			aMap.setLocationSource(this);  
			aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示  
			aMap.setMyLocationEnabled(true);
		}  
	}  

	/** 
	 *  自动根据地图上的标注对象调整视野
	 */  
	private void moveInZoom() {
        // With no markers it does nothing, and a single marker is centered at car_zoom. If all
        // markers share the same coordinates, the first one is centered; otherwise the camera fits
        // the bounds of all markers with 100 px padding.
        if(listMap != null){
		    if(DEBUG) Log.i(TAG, "moveinzoom test listMap.size()--" + listMap.size());
		    if(listMap.size() == 1 && aMap != null){
		    	AMapTool.setCenterPoint(aMap,new com.amap.api.search.core.LatLonPoint(listMap.get(0).getPosition().latitude,listMap.get(0).getPosition().longitude),car_zoom  ); 
		    	return;
		    }else if(listMap.size() == 0){
		    	return;
		    } 
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			boolean isLatlngSame = true;///在listMap容器里面存在经纬度完全相同
			int size = listMap.size();
			// Comparing each marker with the one before it is enough: equality carries along the
			// chain, so one differing pair proves that not all points coincide.
			for(int i = 1 ;i < size ;i++){
				double lat1 = listMap.get(i).getPosition().latitude;
				double lng1 = listMap.get(i).getPosition().longitude;
				double lat2 = listMap.get(i-1).getPosition().latitude;
				double lng2 = listMap.get(i-1).getPosition().longitude;
				if(lat1 != lat2 || lng1!=lng2){
					isLatlngSame = false;
					break;
				}else{
					isLatlngSame = true;
				}
			}
			if(isLatlngSame){
				if(aMap!=null)AMapTool.setCenterPoint(aMap,new com.amap.api.search.core.LatLonPoint(listMap.get(0).getPosition().latitude,listMap.get(0).getPosition().longitude),car_zoom  ); 
				return;
			}
			// Example: markers at (30.1,120.2) and (30.3,120.4) give bounds with south-west corner
			// (30.1,120.2) and north-east corner (30.3,120.4).
			for (int i = 0; i < size; i++) { 
				
				builder.include(listMap.get(i).getPosition());				
			}			
			LatLngBounds bounds = builder.build();
			if(DEBUG) Log.e(TAG, "is addded:" + isAdded());
			if(DEBUG) Log.i(TAG, "moveInZoom this.isHidden()--" + this.isHidden());
			if(DEBUG) Log.i(TAG, "moveInZoom map--" + map);
			if(map!=null){
				if(DEBUG) Log.i(TAG, "moveInZoom map.isHidden()--" + map.isHidden());
				if(DEBUG) Log.i(TAG, "moveInZoom map.isRemoving()--" + map.isRemoving());
	        }
			// A bounds move needs a laid-out map, so it is applied only when this fragment and the
			// map are visible and onMapLoaded has run.
			if(aMap != null && !this.isHidden() && map != null && !map.isHidden() && isMapLoaded ){
			    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));	  
			    if(DEBUG) Log.i(TAG, "moveInZoom aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));");
			}
	    }		
	}
	
	/**
	 * inSampleSize 3 decodes the icon at about a third of its width and height, e.g. a 90x90 image
	 * becomes 30x30.
	 */
	private Bitmap decodeBitmap(int id){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 3;
		return BitmapFactory.decodeResource(getResources(), id, opts);
	}
	
	/**
	 * Removes every previous marker and rebuilds them from the list, so the map shows exactly the
	 * cars of the latest load; the aMap parameter hides the field of the same name.
	 */
	public void displayMap(AMap aMap,List<CarListReturnBean> list){
		
		if(DEBUG) Log.i(TAG, "---displayMap---");
		if(aMap == null){
			 return;
		}
		if(listMap!=null && listMap.size()>0){
			if(DEBUG) Log.e(TAG, "删除图标");
			for (Marker marker : listMap) {
				AMapTool.clearMarker(marker);
			 }			
			listMap.clear();
		}  
		if(listMap == null){
			listMap = new ArrayList<Marker>();
		}
		listMap.clear();///动态更新 清空listMap  marker 只能remove remove后只能改变key 位置key value列表不会改变
		if(list == null || list.size() == 0 ){
			return;
		}
		if(DEBUG) Log.i(TAG, "moveinzoom  test size---" + list.size());
		if(DEBUG) Log.i(TAG, "---aMap---" + aMap);
		int size = list.size();
		for(int i = 0 ;i<size;i++){  
			String status = list.get(i).getStatusColor();
		    // The icon is chosen from the car type and status color, then turned by the car's
		    // direction angle.
		    Bitmap bitmap = decodeBitmap(getBitmapByStatus(status,list.get(i)));
			Bitmap carRotate = rotateCarBitmap(bitmap,list.get(i).getDD_Direction());
			// rotateCarBitmap returns null when the icon could not be decoded or memory ran out,
			// and that car then gets no marker.
			if(carRotate == null){
				if(DEBUG)Log.i(TAG, "carRotate-->" + carRotate);
				continue;
			}
			try{				
				// Skips cars with missing coordinates or with latitude outside 0 to 90 or
				// longitude outside 0 to 180; an exception thrown by these checks is swallowed and
				// the car is drawn.
				if(list.get(i) == null ){
					if(DEBUG)Log.i(TAG, "list.remove(i)返回null");
					continue;
				}else if(list.get(i).getDD_Latitude() == null ||list.get(i).getDD_Longitude() == null ){
					if(DEBUG)Log.i(TAG, "list.remove(i)返回null");
					continue;
				}else if(list.get(i).getDD_Latitude() < 0 || list.get(i).getDD_Latitude() >90){	
					if(DEBUG)Log.i(TAG, "list.remove(i)纬度范围0-90");
					continue;
				}else if(list.get(i).getDD_Longitude() < 0 || list.get(i).getDD_Longitude() > 180 ){	
					if(DEBUG)Log.i(TAG, "list.remove(i)经度范围0-180");
					continue;
				}  
			}catch(Exception e){
			}
			
			// The address line is always the last line of the title; when the server sent no
			// address, onRegeocodeSearched later replaces the placeholder line.
			String address = "";
			if(list.get(i).getAddress() != null && !list.get(i).getAddress().equals("")){
			   address = "地址:" + list.get(i).getAddress() ;
			}else{
			   address = "正在获取地址...";
			}
				
			//报警状态替换
			String alarmString = "无";
			// Alarm text may contain HTML; Html.fromHtml turns it into plain text, and blank or
			// null text leaves the default.
			if(list.get(i).getAlarmText() != null && !list.get(i).getAlarmText().trim().equals("")){
				alarmString = "" + Html.fromHtml(list.get(i).getAlarmText());
			}
			
			Marker marker = null;  
				// When getIsSXWY() is 1 the title shows the remaining battery percentage;
				// otherwise it shows the ACC text in that line.
				if(list.get(i).getIsSXWY() == 1){
	    		    marker = aMap.addMarker(new MarkerOptions()  
					.position(new LatLng(list.get(i).getDD_Latitude(),list.get(i).getDD_Longitude()))  
					.title("车辆: " +list.get(i).getVehicleTypeTxt()+"/"+ list.get(i).getCarNumber() +  
					"\n剩余电量: " +list.get(i).getDD_DumpEnergy() +"%" + 
					"\n报警状态: "+alarmString+
					"\n时间: "+list.get(i).getDD_Time()+
					"\n速度: "+list.get(i).getDD_Speed()+"km/h"+
				    "\n里程: "+list.get(i).getDD_Mileage() + "km"+
					"\n方向: "+list.get(i).getDirection() + "\n" + address)
					.draggable(true) 
					.icon(BitmapDescriptorFactory.fromBitmap(carRotate))
					);
	    		 }else{
	    			marker = aMap.addMarker(new MarkerOptions()  
					.position(new LatLng(list.get(i).getDD_Latitude(),list.get(i).getDD_Longitude()))  
					.title("车辆: " +list.get(i).getVehicleTypeTxt()+"/"+ list.get(i).getCarNumber() +  
					"\nACC: "+list.get(i).getAccText()+
					"\n报警状态: "+alarmString+
					"\n时间: "+list.get(i).getDD_Time()+
					"\n速度: "+list.get(i).getDD_Speed()+"km/h"+
				    "\n里程: "+list.get(i).getDD_Mileage() + "km"+
					"\n方向: "+list.get(i).getDirection() + "\n" + address)
					.draggable(true) 
					.icon(BitmapDescriptorFactory.fromBitmap(carRotate))
				    );
	    		}
				if(marker != null){
					// Stores the car's index in the source list as a string, so a marker can be
					// traced back to its bean even when earlier cars were skipped.
					marker.setObject(String.valueOf(i));
					listMap.add(marker); 	  
				    
				}
				// The rotated bitmap is recycled as soon as its marker exists, so each car's icon
				// memory is released inside the loop.
				if(carRotate != null){
					if(!carRotate.isRecycled()){
						carRotate.recycle();
					}
				}
		} 
		if(DEBUG) Log.i(TAG, "---listMap.size()---" + listMap.size());
		System.gc();		
	}  
	
	/**
	 * 根据车辆的状态颜色和车型获取车辆图标
	 */
	private int getBitmapByStatus(String status , CarListReturnBean bean){
		// 0 is returned when status or bean is null.
		int carRun = 0;
		if(status == null || bean == null){  
			return carRun;
		}  
		
		String cate = null;
		int [] carList = null;
		// Car types other than the three named ones use the car icons; each array holds blue, red,
		// gray and green in that order.
		cate = bean.getCarTypeName();
		
		if(cate.equals("小车")){
			carList = new int[]{
			R.drawable.car_blue_1,R.drawable.car_red_1,R.drawable.car_gray_1,R.drawable.car_green_1};
		}else if(cate.equals("客车")){
			carList = new int[]{
			R.drawable.bus_blue_1,R.drawable.bus_red_1,R.drawable.bus_gray_1,R.drawable.bus_green_1};
		}else if(cate.equals("货车")){
			carList = new int[]{
			R.drawable.truck_blue_1,R.drawable.truck_red_1,R.drawable.truck_gray_1,R.drawable.truck_green_1};
		}else{
			carList = new int[]{
			R.drawable.car_blue_1,R.drawable.car_red_1,R.drawable.car_gray_1,R.drawable.car_green_1};
		}
	    if(carList == null || carList.length != 4){
	    	return carRun;
	    }
		// Matching ignores case, e.g. status "RED" for a bus gives bus_red_1; any unknown color
		// falls back to the gray icon.
		if(status.equalsIgnoreCase("Blue")){
			carRun = carList[0];
			}
			else if(status.equalsIgnoreCase("Red")){
				carRun = carList[1];
			}
			else if(status.equalsIgnoreCase("Gray")){
				carRun = carList[2];
			}
			else if(status.equalsIgnoreCase("Green")){
				carRun = carList[3];
			}
			else {//未知状态按灰色处理
				carRun = carList[2];
			}
		    return carRun;
	}

	/**
	 * 按方向角旋转车辆图标，内存不足时返回null
	 */
	public static Bitmap rotateCarBitmap(Bitmap bitmap, int degrees){  
        // The matrix rotates clockwise by degrees with filtering, and the new bitmap is sized to
        // the rotated bounds, so a 30x30 icon turned 45 degrees comes out about 42 pixels square.
        if (bitmap == null) {  
            return null;  
        }  
          
        int w = bitmap.getWidth();  
        int h = bitmap.getHeight();
          
        Matrix matrix = new Matrix();
        matrix.setRotate( ((float)degrees) );
          
        try {  
            return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);  
        } catch (OutOfMemoryError ex) {  
            Log.e(TAG,"内存溢出");
            System.gc();  
            return null;  
        }  
    }
  
	/**
	 * 定位服务 
	 */
	protected void startLocation() {
		// Fixes come from the Baidu client through onReceiveLocation; the AMap proxy is only
		// obtained here.
		Log.e(TAG, "startLocation()");
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(ui);
		}
		if(mLocationClient!=null){
		   mLocationClient.start();
		}
	}

	// 重新开始定位
	protected void restartLocation() {
		// Removes this object from the AMap proxy before starting again, so it is not left
		// registered twice.
		Log.e(TAG, "restartLocation()");
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
		}
		startLocation();
	}

	/**
	 * Clearing mListener stops fixes being forwarded to the map; the proxy is destroyed and
	 * nulled, so startLocation creates a fresh one.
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
	 * The Timer thread only posts MSG_REFRESH_MAP, so the loader is restarted on the handler's
	 * thread; the first run comes after time ms and then every time ms.
	 */
	private void refreshMap(long time){
	  timer = new Timer();
	  timerTask = new TimerTask() {
		@Override
		public void run() {
			if(loadHandler!=null)
			loadHandler.sendEmptyMessage(MSG_REFRESH_MAP);
		}
	  };
	  if(timer != null&&timerTask!=null){
		   timer.schedule(timerTask, time, time);
	  }
	}
 
	/**
	 * Cancels and drops both the Timer and its task, so the MSG_LOADED_INFO handler can schedule a
	 * new one without stacking timers.
	 */
	private void destroyTimer(){
		if(timer!= null){
			timer.cancel();
			timer = null;
		}
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
	}
	
	/**
	 * These platform LocationListener callbacks, which AMapLocationListener requires, do nothing;
	 * positions are taken only in the AMapLocation and BDLocation overloads.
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
	public void onInfoWindowClick(Marker marker) {

	}

	/**
	 * Closes any open info window and restarts the 20 s countdown; the handler also calls it with
	 * a null point, which the method never reads.
	 */
	@Override
	public void onMapClick(LatLng point) {	
		if(DEBUG) Log.i(TAG, "--onMapClick--");
		//隐藏显示的InfoWindow
		if(listMap == null || listMap.size() == 0)return;
		for(int i = 0;i< listMap.size();i++){
			if(listMap.get(i).isInfoWindowShown()){
				listMap.get(i).hideInfoWindow();
			}
		}
		deleBeforeSendMsgDelay(MSG_REFRESH_SHOW_ALLCAR,TIME_REFRESH_TO_CAR);
	}
	
	/**
	 * Removes any pending message of the same kind before posting, so only the latest request
	 * counts, e.g. camera moves at 0 s and 5 s lead to one re-frame at 25 s.
	 */
	private void deleBeforeSendMsgDelay(int what,int milliSeconds){
		if(loadHandler != null){
		  Message msg = Message.obtain();
		  msg.what = what;
		  loadHandler.removeMessages(what);
		  loadHandler.sendMessageDelayed(msg, milliSeconds);
		}
	}

	/**
	 * A click on a marker whose window is open closes it. Otherwise the marker is remembered and
	 * its address is looked up asynchronously, and the window is opened in onRegeocodeSearched.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {  
		if(DEBUG) Log.i(TAG, "--onMarkerClick--");
		if(marker != null){
			if(marker.isInfoWindowShown()){
				marker.hideInfoWindow();
				return false;
			}
			
			currOpenMarker = marker;
			// Searches within 200 meters of the marker; GeocodeSearch.AMAP marks the input as AMap
			// coordinates, which is what getRealList converted the cars into.
			RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(marker.getPosition().latitude,marker.getPosition().longitude), 200,
						GeocodeSearch.AMAP);
			geocoderSearch.getFromLocationAsyn(query);
		}
		return false;  
	}
	
	/**
	 * Needs myPoint, which init creates; a fix is shown on the map only after the user has
	 * centered on their own position.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		this.location = location;
		myPoint.setLatitude(location.getLatitude());  
	    myPoint.setLongitude(location.getLongitude()); 
	    if(isShowMyLocation&&mListener !=null&&location!=null){
	    	mListener.onLocationChanged(location)	;
	    	if(imgBtn_my_location!=null && isMyLocation){
	    	    imgBtn_my_location.setBackgroundResource(R.drawable.map_carlocation_selector);
	    	}
	    }	
	}
	

	@Override
	public void onGeocodeSearched(final GeocodeResult result, int rCode) {  

	}
	
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only a code of 0 updates the marker; any other code is logged and no info window is
		// opened.
		if (rCode == 0) {  
			if (result != null && result.getRegeocodeAddress() != null  
					&& result.getRegeocodeAddress().getFormatAddress() != null) {  
				RegeocodeAddress  address = result.getRegeocodeAddress();
                // The parts are joined without separators, and a null part is added as the text
                // "null".
                String addressName = "" +address.getProvince() + address.getCity() + address.getDistrict() 
                        + address.getNeighborhood() + address.getTownship() + address.getStreetNumber().getStreet() 
                        + address.getBuilding();  
                
                if(DEBUG)Log.e(TAG, "search result addressName: "+ addressName);
                
                if(currOpenMarker != null){
                	String titleString = currOpenMarker.getTitle();
                	if(titleString != null){
                		// Titles made by displayMap contain line breaks, so index points at the
                		// start of the address line and substring keeps everything before it.
                		int index = titleString.lastIndexOf("\n");
                		// A title that already has an address line is left as it is, so repeated
                		// clicks reopen the window without another rewrite.
                		if(!titleString.contains("地址:")){
                			currOpenMarker.setTitle(titleString.substring(0, index) + "\n" +"地址:"+addressName);
                		}
                		try{
                			currOpenMarker.showInfoWindow();//打开
                		}catch(NullPointerException e){
                			if(DEBUG)Log.e(TAG, "open marker null.");
                		}
                	}else{
                	    if(DEBUG)Log.e(TAG, "currOpenMarker is null");
                	}             	                	
                }  
			}else{
				if(currOpenMarker != null){
                	String titleString = currOpenMarker.getTitle();
                	if(titleString != null){
                		int index = titleString.lastIndexOf("\n");
                		if(!titleString.contains("地址:")){
                			// When the result has no formatted address, the placeholder line is
                			// replaced by a no-address message instead.
                			currOpenMarker.setTitle(titleString.substring(0, index) + "\n" +"暂无地址信息");
                		}
                		try{
                			currOpenMarker.showInfoWindow();//打开
                		}catch(NullPointerException e){
                			if(DEBUG)Log.e(TAG, "open marker null.");
                		}
                	}
                	
                }   
			}  

		} else {  
			if(DEBUG)Log.e(TAG, "search rCode: "+ rCode);
		} 
	}

	/**
	 * AMap calls this once my-location is enabled; the listener it passes is what fixes are
	 * forwarded to.
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if(DEBUG) Log.i(TAG, "--activate--" + listener);
		startLocation();
	}
	 
	@Override
	public void deactivate() {
		if(DEBUG) Log.i(TAG, "--activate--" );
		stopLocation();
	}

	/**
	 * Sets the flag that moveInZoom waits for and then frames all markers for the first time.
	 */
	@Override
	public void onMapLoaded() {
		if(DEBUG) Log.i(TAG, "--onMapLoaded()--");
		hiddenZoomControls();
		isMapLoaded = true;
		moveInZoom();			
	}

	/**
	 * Returning null here is fine because getInfoWindow already supplies the whole window.
	 */
	@Override
	public View getInfoContents(Marker marker) {  
		return null;  
	}  

	/**
	 * Inflates a new view on each call and shows the marker's multi-line title at text size 12.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View view = null;
		if (marker != null) {
			view = LayoutInflater.from(ui).inflate(  
					R.layout.map_info_window, null);			
			String title = marker.getTitle();
			TextView titleUi = ((TextView) view.findViewById(R.id.title));
			titleUi.setText(title);
			titleUi.setTextSize(12);
		}
		return view;
	}  
	
	/**
	 * Sent as the carStatus filter in each car-list request.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getFilterEditNum() {
		return filterEditNum;
	}

	public void setFilterEditNum(String filterEditNum) {
		this.filterEditNum = filterEditNum;
	}

	/**
	 * MSG_REFRESH_MY_LOCATION comes from the GPS observer, MSG_REFRESH_MAP from the timer,
	 * MSG_REFRESH_SHOW_ALLCAR from the debounced idle countdown, and MSG_LOADED_INFO from the
	 * first successful load.
	 */
	Handler loadHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_REFRESH_MY_LOCATION:
				myLocationClick();				
				break;
			case MSG_REFRESH_MAP:
				restartLoader();
				break;
			case MSG_REFRESH_SHOW_ALLCAR:
				// The re-frame reposts itself, and its own camera move fires onCameraChange, which
				// posts it again, so after 20 s without interaction the view keeps returning to
				// all cars.
				moveInZoom();
				onMapClick(null);
				isMyLocation = false;
				deleBeforeSendMsgDelay(MSG_REFRESH_SHOW_ALLCAR,TIME_REFRESH_TO_CAR);
				imgBtn_my_location.setBackgroundResource(R.drawable.map_mylocation_selector);
				break; 
			case MSG_LOADED_INFO:
				if(DEBUG) Log.i(TAG, "test time-->" + time);
				if(DEBUG) Log.i(TAG, "Utils.refreshTimeSeconds time-->" + time);
				// Restarts the timer with the stored period, e.g. a stored 0 gives a 30000 ms
				// cycle.
				if(time==0) time = 30000;		
			    destroyTimer();  
			    refreshMap(time);
				break;	
			}
			super.handleMessage(msg);
		}		
	};
	
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		 // Any camera move, whether user-driven or programmatic, pushes the return to all cars 20
		 // s further away.
		 deleBeforeSendMsgDelay(MSG_REFRESH_SHOW_ALLCAR,TIME_REFRESH_TO_CAR);		 
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		
	}
	

	@Override
	protected void onStartLoader() {
	  // Sets the layout area used as the loader's wait view.
	  super.setWaitViewId(R.id.relative_show_all_car);  
	}
	
	/**
	 * 根据状态显示车辆---全部车辆 行驶车辆  停驶车辆 等状态
	 * @param type
	 */
	public void showTypeCar(int type){
		// Changes the status filter and reloads, e.g. type 1 requests only moving cars, using the
		// codes listed on the status field.
		setStatus(type);
		super.restartLoader(loader_id);
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		// Marks the map load as unfinished in shared preferences; onFinishedLoader sets it back to
		// true.
		SharePOperate.setIsMapLoadFinish(false);
		HttpTool http = super.getTaskLoader().getHttp();

		CarListparamBean  bean = new CarListparamBean();
	   	CocantBean cocantBean = new CocantBean();
		bean.setCompanyId(user.getCompanyID());
		bean.setCarNumber("");
		bean.setCarStatus(getStatus());
		bean.setOfflineTime(30);
		bean.setPageIndex(1);
		// One page of up to 10000 rows is requested, so a single request is meant to return the
		// company's whole fleet.
		bean.setPageSize(10000);
		bean.setIsApp(1);
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
		String loginurl = HTTPURL.getCarListUrl()+parame;
		// The signature covers the URL with its query parameters, not the POST body, and is
		// appended as the last query parameter.
		String sign = MD5.encode(loginurl,"YOUR_SIGN_KEY");
		String urlString = loginurl + "&" + "sign="+ sign;
		String urlParame = BeanTool.toURLEncoder(bean, "utf-8");
        byte[] urlPostParame = null;  
		urlPostParame = Charset.string2Bytes(urlParame, http.getConfig().getHeader().getCharset());	
		byte[] data = null;
		// The response is converted from the server charset to the local one and returned as
		// bytes; with no text, null is returned.
		String resultText = Charset.convertString(http.doPost(urlString, urlPostParame), HttpRam.getTextcharset(), HttpRam.getLocalcharset());
		if(resultText!=null){
			data = resultText.getBytes();
		}
		return data;
	}
	
	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {	
		// The loader is destroyed so the next startLoader or restartLoader builds a new one.
		super.destroyLoader();
		SharePOperate.setIsMapLoadFinish(true);
		String result = null;
		result = Charset.convertString(data, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
		if(result == null || result.length()==0){
			return;
			}
		NewsDetailBean bean = HttpOperate.getErrorMsg(context, result);  //获取json错误编码
		if(bean == null){
			if(DEBUG)Log.e(TAG, "json bean null error.");
			return;
		}
		String errorCode = bean.getCode();
		String errorText = bean.getMsg();
		// An error code of "0" means success; any other code shows a prompt, and a non-empty
		// message is also shown as wait text and passed to HttpOperate.
		if(errorCode.equals("0")){ //成功
			if(showCarInfoList!=null && showCarInfoList.size()!=0){
				showCarInfoList.clear();
			}
			// If "rows" is missing, showCarInfoList stays as the emptied list, so displayMap
			// removes all markers and draws none.
			JSONArray jsonArray = JSON.parseObject(result).getJSONArray("rows");
            if(jsonArray!=null ){ 
            	showCarInfoList =  JSON.parseArray(jsonArray.toJSONString(), CarListReturnBean.class); 
            }
            
            Log.i(TAG, "showCarInfoList==>" + showCarInfoList);
            getRealList(showCarInfoList);
            displayMap(aMap,showCarInfoList);
			// The first success starts the refresh timer after 100 ms through MSG_LOADED_INFO;
			// later loads re-frame the cars after 100 ms instead.
			if(FIRST_TIME_REFRESH){
				FIRST_TIME_REFRESH = false;

				currOpenMarker = null;					
				deleBeforeSendMsgDelay(MSG_LOADED_INFO,100);
			}else{
				deleBeforeSendMsgDelay(MSG_REFRESH_SHOW_ALLCAR,100);
			}
		}else{
		   Prompt.getInstance(ui).show(R.drawable.tools_prompt_warning, "获取数据失败！");	
		   if(errorText!=null && errorText.length() > 0){
              super.setWaitText(errorText); 
		      HttpOperate.handleHttpErrorCode(ui,errorCode, errorText);
		   }
		}
	}
	/**
	 * 用消息来更新地图上的标注车辆
	 */
	public void showAllCar(){
		// Posts the re-frame right away, in addition to any delayed one already queued.
		Message msg2 = new Message();
		msg2.what = MSG_REFRESH_SHOW_ALLCAR;
	    loadHandler.sendMessage(msg2);  
	}

	   private void getRealList(List<CarListReturnBean> list){
		   // Converts each car's coordinates in place from WGS-84 to the GCJ-02 system used by
		   // AMap; the call takes longitude first and returns [longitude, latitude].
		   if(list != null && list.size() != 0){	      	  
			    int size = list.size();
		    	int j = 0;
		    	for(int i=0 ;i<size;i++){
		        	double [] lnglat=ConvertGps.fromWgs84ToGcj02(list.get(i).getDD_Longitude(),list.get(i).getDD_Latitude());
	        		// A failed conversion sets the car to (0.0, 0.0) and counts it in j.
	        		if(lnglat==null){
		        		Log.i(TAG, "lnglat == null" + ++j);
		        		list.get(i).setDD_Longitude(0.0);
		        		list.get(i).setDD_Latitude(0.0);
		        		continue;
		        	}else{
		        	    list.get(i).setDD_Longitude(lnglat[0]);
		        	    list.get(i).setDD_Latitude(lnglat[1]);
		        	}
		        }
	      }
    }   
	
    
	private void InitLocation() {
        // Requests high-accuracy fixes with GPS every 5000 ms, in gcj02 coordinates so they match
        // the map, with no address lookup.
        if(mLocationClient == null){
        	if(DEBUG) Log.i(TAG, "mLocationClient == null");
        }else{
        	 LocationClientOption option = new LocationClientOption();
             option.setLocationMode(tempMode);//设置定位模式
             option.setCoorType(tempcoor);//设置返回的坐标类型
             int span = 5000;
             option.setOpenGps(true);//打开gps
             option.setScanSpan(span);//设置发起定位请求的间隔时间为5000ms
             option.setIsNeedAddress(false);//返回的定位结果不包含地址信息
             mLocationClient.setLocOption(option);
        }
       
    }


	@Override
	public void onReceiveLocation(BDLocation location) {
		if(DEBUG)Log.i(TAG, "onReceiveLocation---");
		// Copies the Baidu fix into myPoint and wraps it in a new AMapLocation with provider
		// "lbs", so it can be fed to AMap's location listener.
		if(myPoint != null && location != null ){
			if(DEBUG)Log.i(TAG, "test onReceiveLocation location.getLongitude()-->" + location.getLongitude());
			if(DEBUG)Log.i(TAG, "test onReceiveLocation location.getLatitude-->" + location.getLatitude());
         	myPoint.setLongitude(location.getLongitude());
        	myPoint.setLatitude(location.getLatitude());	
        	this.location = new AMapLocation("lbs");
        	this.location.setLatitude(myPoint.getLatitude());
    	    this.location.setLongitude(myPoint.getLongitude());
        }if(isShowMyLocation&&mListener !=null&&this.location!=null){
	    	mListener.onLocationChanged(this.location)	;
	    	if(imgBtn_my_location!=null && isMyLocation){
	    	    imgBtn_my_location.setBackgroundResource(R.drawable.map_carlocation_selector);
	    	}
	    }	
	}
	
}
