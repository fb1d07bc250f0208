/*
 * Plays back a vehicle's recorded track on a Baidu map, drawing one marker per point of the static
 * resultList, which must already hold the track when the map becomes ready. initControl creates
 * the map fragment, and initMember attaches it and calls initMap, which retries every 300 ms until
 * the fragment yields a BaiduMap, then registers listeners, reads the playback speed and calls
 * startDrawLine. displayMap adds markers on a background thread, then posts MSG_ZOOM_MAP and
 * MSG_IN_CENTER to the handler. The handler fits the view and either steps an info window through
 * every marker via setOrderPlay or jumps straight to the last one. A popup menu switches between
 * plain markers and markers with the time baked into their icon (showAllInfo) and toggles the
 * polyline, refusing while isPlaying or isOperateInfo is set; onDestroy sets isStopThread so the
 * drawing threads stop at their next point.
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
import com.bravodex.huizusellv1.http.bean.HistoryTrackSet2Bean;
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
 * @func 历史轨迹地图回放界面
 * */
public class HistoryTrackBaiduMapUI extends AbsUI2 implements OnGetGeoCoderResultListener, 
						BaiduMap.OnMarkerClickListener,BaiduMap.OnMapClickListener,InfoWindow.OnInfoWindowClickListener,BaiduMap.OnMapLoadedCallback, 
						BaiduMap.OnMapStatusChangeListener, BDLocationListener {
	
	private static final boolean DEBUG = true;
	// 日志标记
	private static final String TAG = HistoryTrackBaiduMapUI.class.getSimpleName();
	
	///////////////////////////////Control///////////////////////////////////////
	private static final int MSG_ZOOM_MAP = 0x10020;
	private static final int MSG_SPEED = 0x10021;
	private static final int MSG_OPERATE_INFO = 0x10022;
	private static final int MSG_IN_CENTER = 0x10023;
	private static final boolean isTest = false;
	// 请求参数 
	public static final int requestCode_HistoryRoute = 1;
	// 界面控件
	protected TitleBar titleBar;

	BaiduMap aMap;

	SupportMapFragment mapFragment;

	/** 保存车辆的轨迹点的集合 */
	public static List<HistoryTrackSet2Bean> resultList = null;
	
	ImageButton btn_zoom_small;//缩小
	ImageButton btn_zoom_big;//放大
	ImageButton imgBtn_history_function;
	
	/***********/
	/* 单独UI */
	/***********/
	PopupWindowExt popupWindowExt;// 功能菜单弹窗(显示时间、显示连线)
	
	View popupView;
	TextView tv_show_time;
	TextView tv_show_path;
	LinearLayout linear_show_time;
	LinearLayout linear_show_path;
	/**
	 * A third of the screen width from getPopWidth, used as the popup width and halved for the
	 * title width of info windows.
	 */
	int popupInfo_width;
	
	/**
	 * The single track polyline on the map; drawLine removes it before adding a new one.
	 */
	Polyline polyline;
	
	private String plateNumber = null;//车牌号
	private String startDate= null;//开始时间
	private String endDate= null;//结束时间
	private String carID= null;//车辆ID
	private String interval= null;//时间间隔
	// 回放速度
	private String speedAdjust = null;
	
	/**
	 * Milliseconds between playback steps, computed in initData as 1000 / speed; the value 1 means
	 * no speed was given, so MSG_ZOOM_MAP skips step-by-step playback.
	 */
	private double delayMillis = 500;//主要用来OrderPlay的方法循环显示的时间间隔
	/**
	 * Index of the next marker setOrderPlay will show; startDrawLine resets it to 0 before
	 * playback.
	 */
	private int windowInfoIndex = 0;//定义一个标志，指向showInfoWindow的下标  
	private boolean isPlaying =false;//是否正在显示
	/**
	 * Busy flag raised while markers are removed or added and cleared by the drawing threads or
	 * MSG_OPERATE_INFO; the menu button refuses to open while it is set.
	 */
	private boolean isOperateInfo =false;//是否正在操作marker
	/**
	 * Set only in onDestroy; both drawing threads check it before each point and stop early.
	 */
	private boolean isStopThread =false;
	
	LinearLayout topView = null;
	ImageView imageView = null;
	LinearLayout linear_first = null;
	ImageView img_second = null;
	View custom_info_window=null;
	TextView titleUi=null;
	
	ArrayList<InfoWindow>  listInfoWindow = new ArrayList<InfoWindow>();
	
	/**
	 * Coordinates of resultList in track order, kept so the path toggle can redraw the polyline.
	 */
	private List<LatLng> latLngs = null;
	/**
	 * Markers from displayMap in track order, minus out-of-range points; playback, centering and
	 * the final info window all read from it.
	 */
	private List<Marker> listMap  = new ArrayList<Marker>();
	/**
	 * Markers from showAllInfo; at the end of displayMap it receives a copy of listMap if it is
	 * empty, and showAllInfo reads titles from its earlier entries by index.
	 */
	private List<Marker> listSecondMap  = new ArrayList<Marker>();
	
	LatLng startPoint= null;
	LatLng endPoint= null;
	
	/**
	 * Whether the polyline is currently shown; startDrawLine sets it to true.
	 */
	private boolean isShowPath = false;
	/**
	 * True while the time-labelled markers of showAllInfo are shown instead of the plain ones.
	 */
	private boolean isShowWindowInfo = false;
	
	int loader_id= LoaderID.HistoryTrack_Loader_ID;
	
	/**
	 * Icons indexed by getBitmapByStatus: 0 blue, 1 gray, 2 red, 3 green.
	 */
	int[] history_icon_id = {R.drawable.history_icon_blue,R.drawable.history_icon_gray,R.drawable.history_icon_red,R.drawable.history_icon_green};
	
	Thread drawThread = null;
	
	private float car_zoom = 18;
	
	Prompt prompt = null;
	
	/** 回放及地图操作Handler */
	Handler handler = new Handler() {
		// Created as a field of the screen, so it handles messages on the main thread; the drawing
		// threads reach the map and playback logic by posting through sendMsgDelay.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ZOOM_MAP:
				// 地图显示
				if (isPlaying) {
					// A delayMillis of 1 marks that no speed was given, so there is no stepping:
					// only the last marker's info window is shown and playback ends at once. Any
					// other value starts setOrderPlay one second later.
					if(delayMillis != 1)
					{
						sendMsgDelay(MSG_SPEED, 1000);//導入显示线程
					}
					else
					{
						// The last entry of listMap is the end point of the track, unless that
						// point was skipped for being out of range.
						if (listMap != null && listMap.size() != 0) 
						{
							Marker mk = listMap.get(listMap.size() - 1);
							InfoWindow wow = new InfoWindow(getInfoWindow(mk),mk.getPosition(), HistoryTrackBaiduMapUI.this);
							aMap.showInfoWindow(wow);
							isPlaying = false;
						}
					}
				}
				break;
			case MSG_SPEED:
				setOrderPlay();//按顺序一点一点显示
				break;
			// Posted after the last marker is removed in displayMap or showAllInfo.
			case MSG_OPERATE_INFO:// 标记操作结束
				isOperateInfo = false;
				break;
			case MSG_IN_CENTER:// 响应移动地图中心
				moveInZoom();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 移动地图中心 
	 */
	private void moveInZoom() {
		//只有一个点位时，以这个点为中心点
		if (listMap != null && listMap.size() == 1) {
			// Chooses the view from the markers: one marker, or several at identical coordinates,
			// centers on the first; otherwise the camera fits a bounds box around all of them.
			// With no markers the map is left unchanged.
			if(aMap != null) {
				BMapTool.setCenterPoint(aMap, new LatLng(listMap.get(0).getPosition().latitude,listMap.get(0).getPosition().longitude));
			}
		} else {
			boolean isSaveLatLng = true;
			if (listMap == null || listMap.size() == 0) {
				
			} else {
				// Compares each marker with its predecessor; a single differing pair, e.g. (30.1,
				// 120.2) then (30.1, 120.3), ends the scan and selects the bounds fit.
				for (int i = 1; i < listMap.size(); i++) {
					
					double lat1 = listMap.get(i).getPosition().latitude;
					double lng1 = listMap.get(i).getPosition().longitude;

					double lat2 = listMap.get(i - 1).getPosition().latitude;
					double lng2 = listMap.get(i - 1).getPosition().longitude;

					if (lat1 != lat2 || lng1 != lng2) {
						isSaveLatLng = false;
						break;
					}
				}
				
				//当所有点位坐标一样时 
				if (isSaveLatLng) {
					// 中心点显示当前轨迹的第一个点位
					if(aMap != null) {
						BMapTool.setCenterPoint(aMap, new LatLng(listMap.get(0).getPosition().latitude,listMap.get(0).getPosition().longitude));
					}
					return;
				}

				if (listMap == null || listMap.size() == 0) {
					
				} else {
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					for (int i = 0; i < listMap.size(); i++) {
						builder.include(listMap.get(i).getPosition());
					}
					LatLngBounds bounds = builder.build();
					if(aMap != null) {
						MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngBounds(bounds); 
						aMap.setMapStatus(msu);
					}
				}
				
			}
		}
	}
	
	/**
	 * 轨迹连线OrderPlay
	 */
	private void setOrderPlay() {
		// One playback step: shows the info window of marker windowInfoIndex, centers on it, then
		// re-posts MSG_SPEED after delayMillis while isPlaying holds. With three markers the
		// windows appear for indexes 0, 1 and 2; at index 3 the index resets to 0 and isPlaying
		// drops, the increment leaves it at 1, and no further step is posted.
		InfoWindow window_info = null;
		if (listMap == null || listMap.size() == 0) {
			
		} else {
			if (listMap.size() > windowInfoIndex) {//初始windowInfoIndex=0
				window_info = new InfoWindow(getInfoWindow(listMap.get(windowInfoIndex)), 
						listMap.get(windowInfoIndex).getPosition(),HistoryTrackBaiduMapUI.this);//以这点为窗口
				// If showing the window throws, the step ends here without advancing or
				// re-posting, so playback stops.
				try 
				{
					aMap.showInfoWindow(window_info);
				}
				catch (Exception e) 
				{
					return;
				}
				
				if(aMap != null) {
					BMapTool.setCenterPoint(aMap, new LatLng(listMap.get(windowInfoIndex).getPosition().latitude,listMap.get(windowInfoIndex).getPosition().longitude));
				}
			} else 
			{
				windowInfoIndex = 0;// windowInfoIndex初值为0
				isPlaying = false;//初值为false
			}
			windowInfoIndex++;// 累加脚标
			if (isPlaying) {
				// The cast truncates fractional delays, e.g. speed 3 gives 333.33 ms and a 333 ms
				// post.
				sendMsgDelay(MSG_SPEED, (int)delayMillis);
			}
		}
	}

	/** 发送消息延迟 */
	private void sendMsgDelay(int what, long delayMillis) {
		// Message.obtain takes a message from the shared pool; nothing is sent when the handler is
		// null.
		Message message=Message.obtain();  
		message.what = what;
	    if (handler != null) {
	            handler.sendMessageDelayed(message, delayMillis);  
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//设置主界面
		setContentView(R.layout.ui_history_track_map);
		Log.i(TAG, "HistoryTrackBaiduMapUI=====");
		super.onCreate(savedInstanceState);
	}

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

	@Override
	protected void initControl() {
		
		// The Baidu SDK must be initialized with the application context before the map fragment
		// below is built; a failure is only printed.
		try 
		{
			SDKInitializer.initialize(getApplicationContext());
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		//以下为启用百度的地图
        MapStatus ms = new MapStatus.Builder().build();  
        //2.开放一些地图设置，比如指南针以及缩放控件  
        BaiduMapOptions bo = new BaiduMapOptions().mapStatus(ms).compassEnabled(true).zoomControlsEnabled(false);
        //3.使用地图设置开放类创建一个Fragment，用于设置显示  
        mapFragment =SupportMapFragment.newInstance(bo);  
        
		titleBar = new TitleBar();
		
		imgBtn_history_function = (ImageButton) findViewById(R.id.imgBtn_history_function);
		
		btn_zoom_big = (ImageButton) findViewById(R.id.btn_zoom_big);//放大
		btn_zoom_small = (ImageButton) findViewById(R.id.btn_zoom_small);//缩小
	}

	@Override
	protected void initControlEvent() {
		imgBtn_history_function.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu opens only when idle: during playback or while markers are being
				// redrawn, a warning prompt is shown instead. The prompt is created in initData,
				// so it exists only once the map is ready.
				if(isPlaying)
				{
					prompt.setIcon(R.drawable.tools_prompt_warning);
					prompt.setText("正在回放，请稍后");
					prompt.show();
					
					return;
				}
				else if(isOperateInfo)
				{
					prompt.setIcon(R.drawable.tools_prompt_warning);
					prompt.setText("正在显示，请稍后");
					prompt.show();
					
					return;
				}
				else
				{
					if (popupView != null) {
						// A new popup is built on every open, a third of the screen wide and an
						// eighth high, and its two rows get fresh listeners that close this popup.
						popupWindowExt = new PopupWindowExt(popupView, popupInfo_width, getPopHeight());
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						
						// 显示时间
						linear_show_time.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
								popupWindowExt.close();
								
								// Switches between the two marker sets: showing times hides any
								// open info window and redraws through showAllInfo; hiding them
								// redraws plain markers through displayMap, whose MSG_ZOOM_MAP
								// does not restart playback because isPlaying is false whenever
								// the menu can open.
								Log.i(TAG, "isShowWindowInfo  ===" + isShowWindowInfo);
								
								// 显示车辆详细信息、显示车辆显示
								if (isShowWindowInfo) 
								{
									isShowWindowInfo = false;
									tv_show_time.setText("显示时间");
									displayMap(aMap, resultList);
								} 
								else 
								{
									aMap.hideInfoWindow();
									isShowWindowInfo = true;
									tv_show_time.setText("隐藏时间");
									showAllInfo(aMap, resultList);
								}
							}
						});

						// 显示连线
						linear_show_path.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
								Log.i(TAG, "isShowPath  ===" + isShowPath);
								popupWindowExt.close();

									// Hiding needs an existing polyline and showing needs latLngs;
									// otherwise the click only closes the popup and the flag keeps
									// its value.
									if (isShowPath) {
										Log.i(TAG, "isShowPath polyline-->" + polyline);
										if (polyline != null) 
										{
											tv_show_path.setText("显示连线");
											polyline.remove();
											isShowPath = false;
										}
									} 
									else 
									{
										if (latLngs != null) 
										{
											tv_show_path.setText("隐藏连线");
											drawLine(latLngs, getResources().getColor(R.color.green));
											isShowPath = true;
										}
									}
							}
						});

						Log.i(TAG, "popupWindowExt.getWidth()--"+ popupWindowExt.getWidth());
						Log.i(TAG, "popupWindowExt.getHeight()/2--"+ popupWindowExt.getHeight() / 2);
						
						// Places the popup to the left of the button and centers it vertically on
						// it: with the button at y = 800, 100 px tall, and a 240 px popup, y = 800
						// - (120 - 50) = 730.
						popupWindowExt.showAtLocation(v, Gravity.NO_GRAVITY,
								location[0] - popupWindowExt.getWidth(),
								location[1] - (popupWindowExt.getHeight() / 2 - v.getHeight() / 2));
					}
				}
			}
		});

		//放大
		btn_zoom_big.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomInAmap();
			}
		});
		//缩小
		btn_zoom_small.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomOutAmap();
			}
		});
		
	}

	@Override
	protected void initMember() {
		
		// The title bar and map fragment are attached here. initMap then waits for the fragment's
		// map, and hiddenZoomControls has an effect only if the map was already available on that
		// first call.
		super.addFgm(R.id.titleBar, titleBar);
		super.addFgm(R.id.frameLayout_mapcontent, mapFragment);
		super.setSlideFinishEnabled(false);

		//初始化地图
		initMap();
		// 隐藏地图缩放控件
		hiddenZoomControls();
	}
	
	@Override
	protected void onPause() {
		if (DEBUG) Log.i(TAG, "onPause");
		super.onPause();
	}

	protected void onResume() {
		if (DEBUG) Log.i(TAG, "onResume");
		super.onResume();
	}
	
	/**
	 * A third of the screen width, e.g. 360 px on a display 1080 px wide.
	 */
	private int getPopWidth() { 
		DisplayMetrics dm = new DisplayMetrics();  
        ui.getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int aw = dm.widthPixels / 3;
        Log.i(TAG, "aw-->" +aw );
		return aw; 
    }
	
	/**
	 * An eighth of the screen height, e.g. 240 px on a display 1920 px tall.
	 */
	private int getPopHeight() { 
		DisplayMetrics dm = new DisplayMetrics();  
        ui.getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int ah = dm.heightPixels / 8;
        Log.i(TAG, "ah-->"+ah );
		return ah; 
	}
	
	/**
	 * 初始化地图所有数据
	 * **/
	private void initMap(){
		// Polls until the fragment has created its BaiduMap: while getBaiduMap returns null, the
		// method reschedules itself 300 ms later, so setup and drawing run once, on the first call
		// that finds the map.
		if (mapFragment == null) {
			Log.i(TAG, "test map-" + mapFragment);
			return;
		}
		
		Log.i(TAG, "test map.getMap()-" + mapFragment.getBaiduMap());
		if(mapFragment.getBaiduMap() == null){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					initMap();
				}
			}, 300);
		}else{
			Log.i(TAG, "map.getMap() != null");
			aMap = mapFragment.getBaiduMap();//获取地图管理器
			setMapListener();//设置监听事件
			
			initData();//初始化要用到的数据，PopupWindow的初始位置、获得接收参数、new prompt
			
			
			startDrawLine();
		}
	}
	
	private void initData() {
		
		// The prompt is created here, after the map is ready; the menu click handler depends on
		// it.
		prompt = new Prompt(ui);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);
		
		//参数设定：回放速度
		String speedAdjust = getIntent().getStringExtra("key_speed_adjust");//获取参数，key-value键值对
		
		if (speedAdjust != null) {
			this.setSpeedAdjust(speedAdjust);//SpeedAdjust设置成功
		}
		
		// The playback speed from the intent becomes the step delay: speed "2" gives 1000 / 2 =
		// 500 ms, and "4" gives 250 ms. A non-numeric string throws NumberFormatException from
		// Double.valueOf.
		if (getSpeedAdjust() != null) {
			// 按回放速度计算每个点的显示间隔，以毫秒为单位
			delayMillis = 1000/ Double.valueOf(getSpeedAdjust());
			Log.i(TAG, "delayMillis--"+delayMillis);
		} else {
			//未设置回放速度时直接显示终点
			delayMillis = 1;
		}
		
		// A computed delay of 0 falls back to 500 ms.
		if(delayMillis == 0){
			delayMillis = 500;
		}
		
		popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.ui_popupwindow_history, null);
		
		tv_show_time = (TextView) popupView.findViewById(R.id.tv_show_time);
		tv_show_path = (TextView) popupView.findViewById(R.id.tv_show_path);
		linear_show_time = (LinearLayout) popupView.findViewById(R.id.linear_show_time);
		linear_show_path = (LinearLayout) popupView.findViewById(R.id.linear_show_path);
		popupInfo_width = getPopWidth();
	}
	
	/**
	 * 设置地图监听事件
	 * **/
	private void setMapListener() {
		// These listeners route marker taps to onMarkerClick; the other map callbacks only log or
		// do nothing.
		if(aMap != null){
			aMap.setOnMapLoadedCallback(this);//监听地图加载完成事件
			aMap.setOnMapClickListener(this);//地图监听事件
			aMap.setOnMarkerClickListener(this);//标记点击
			aMap.setOnMapStatusChangeListener(this);//地图改变监听事件
		}
	}
	
	/**
	 * 开始画线
	 * **/
	private void startDrawLine(){
		
		// Sets up the first playback. Markers are drawn asynchronously and the polyline
		// immediately. isPlaying and index 0 are set in the same main-thread turn, so they are
		// already in place when the handler later processes MSG_ZOOM_MAP from the drawing thread.
		displayMap(aMap, resultList);//在地图中画点
		latLngs = getLatLngs(resultList);//取到轨迹的所有坐标点集合
		drawLine(latLngs, getResources().getColor(R.color.green));//画线并连接串好所有的点
		
		isShowWindowInfo = false;
		isShowPath = true;//初始时显示连线
		isPlaying =true;
		windowInfoIndex =0;//初值为0
	}
	
    
	/**
	 * 缩小地图
	 */
	private void zoomOutAmap() {
		if(aMap != null) {
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomOut();  
			aMap.setMapStatus(msu);  
		}
	}
	
	/**
	 * 放大地图
	 * **/
	private void zoomInAmap() {
		if(aMap != null) {
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomIn();  
			aMap.setMapStatus(msu);  
		}
	}
	
	/**
	 * 隐藏地图的缩放按键
	 * **/
	private void hiddenZoomControls() {
		
		// Zoom gestures are disabled so the zoom level changes only through the two zoom buttons,
		// and the compass stays on. Nothing happens when this is called before the map exists.
		if (aMap == null) {
			Log.i(TAG, "hiddenZoomControls aMap--"+ aMap);
			return;
		}
			
		UiSettings uiset = aMap.getUiSettings();
		
		Log.i(TAG, "uiset.isCompassEnabled()-->"+ uiset.isCompassEnabled());
		
		if (uiset.isCompassEnabled()) {
			uiset.setCompassEnabled(true);
		}
		
		uiset.setZoomGesturesEnabled(false);// 禁用缩放手势
		uiset.setCompassEnabled(true);
		
		
	}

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
	 * 将集合中的坐标点以线段连接起来
	 * 
	 * @param latLngs
	 * @param color
	 */
	private void drawLine(List<LatLng> latLngs, int color) {
		
		// Draws the whole list as one polyline of width 3 at z-index 30; an empty list or a
		// missing map leaves any existing line untouched.
		if (latLngs == null || latLngs.size() == 0  ) {
			return;
		}
		
		if (aMap == null) {
			return;
		}
		 
		PolylineOptions line = new PolylineOptions();
		
		//画线
		line.points(latLngs);// 上一个末尾点作为下一个划线的起始点
		line.color(color);
		line.width(3);
		
		// Removing the previous line first keeps a single path on the map when the toggle redraws
		// it.
		if(polyline != null){
			polyline.remove();
		}
		
		Overlay overlay = aMap.addOverlay(line);
		
			if(overlay instanceof Polyline){
				polyline= (Polyline) overlay;
			}
		polyline.setZIndex(30);
	}
	
/**
 * Returns a filtered copy of the bitmap rotated by the given degrees; null gives null, and if
 * memory runs out the unrotated input is returned.
 */
public static Bitmap rotateCarBitmap(Bitmap bitmap, int orientationDegree) {
		
		if (bitmap == null) {
			return null;
		}

		Matrix matrix = new Matrix();
		matrix.setRotate(orientationDegree);
		try {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError ex) {
			
		}
		
		return bitmap;

	}
	
	public void onBackPressed() {
		if (DEBUG) Log.i(TAG, "onBackPressed");
		super.onBackPressed();
	};
	
	@Override
	protected void onDestroy() {
		if (DEBUG) Log.i(TAG, "onDestroy");
		// Stops the drawing threads at their next point and keeps later playback steps from
		// re-posting.
		isStopThread = true;
		isPlaying = false;
		super.onDestroy();
	}
	
	@Override
	public void onAttachedToWindow() {
		// Title bar setup runs when the window attaches, after initMember has added the title bar
		// fragment; the left view acts as a back button that finishes the screen.
		titleBar.setTitle("历史轨迹回放");
		super.setViewVisibility(titleBar.getLeftView(1), true);//设置标题栏左侧View可视化
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		super.onAttachedToWindow();
	}

	/**
	 * 从list中取出轨迹的多个点
	 */
	private List<LatLng> getLatLngs(List<HistoryTrackSet2Bean> list) {
		// Converts track beans to LatLngs in order; null or empty input returns null, which
		// drawLine and the path toggle treat as nothing to draw.
		List<LatLng> latLngs = null;
		if (list == null || list.size() == 0) {
			return latLngs;
		} else {
			latLngs = new ArrayList<LatLng>();
			latLngs.clear();
			//读出list中的所有点坐标
			for (int i = 0, size = list.size(); i < size; i++) {
				latLngs.add(new LatLng(list.get(i).getLat(), list.get(i).getLng()));
			}
			return latLngs;
		}
	}
	
	/********************************************************************************/
	
	/**
	 * 在地图中画图形
	 * **/
	public void displayMap(final BaiduMap aMap, final List<HistoryTrackSet2Bean> list) {
		// Replaces the plain markers: removes the markers of both lists from the map, then a
		// background thread adds one marker per track point and finally posts the follow-up
		// messages. The method returns before that thread finishes; listMap is cleared here and
		// filled by the thread.
		Log.i(TAG, "---displayMap---");
		
		if (aMap == null) {
			return;
		}

		if (list == null || list.size() == 0) {
			return;
		}

		Log.i(TAG, "size---" + list.size());
		Log.i(TAG, "---aMap---" + aMap);
		
		if (listMap != null && listMap.size() > 0) 
		{
			Log.e(TAG, "删除图标");
			isOperateInfo = true;

			int size = listMap.size();
			for (int j = 0; j < size; j++) {
				
				BMapTool.clearMarker(listMap.get(j));//移除标点
				// MSG_OPERATE_INFO is sent after the last removal and clears isOperateInfo on the
				// main thread.
				if(j == (size-1)){
					handler.sendEmptyMessage(MSG_OPERATE_INFO);
				}
			}
			
			listMap.clear(); //清空集合
		}
		
		// 清除全部信息窗
		if (listSecondMap != null && listSecondMap.size() > 0) 
		{
			Log.e(TAG, "删除图标");
			isOperateInfo = true;

			int size = listSecondMap.size();
			for (int j = 0; j < size; j++) {
				
				BMapTool.clearMarker(listSecondMap.get(j));//移除标点
				if(j == (size-1)){
					handler.sendEmptyMessage(MSG_OPERATE_INFO);
				}
			}
			
			listSecondMap.clear();
		}
	
		if (listMap == null) 
		{
			listMap = new ArrayList<Marker>();
		}

		listMap.clear();
		

		// 在子线程中逐个添加标记
		drawThread = new Thread() {
			
			public void run() {

				Marker marker = null;
				int size = list.size();
				
				for (int i = 0; i < size; i++) 
				{
					//图标头像
					isOperateInfo = true;
					
					// Checked on each iteration so that a closing screen stops adding markers.
					if(isStopThread)
					{
						return;
					}

					// The icon is chosen by status, then overridden for the first point (start
					// icon) and the last point (end icon); a one-point track gets the end icon.
					Bitmap bitmap = BitmapFactory.decodeResource(
							ui.getResources(), getBitmapByStatus(list.get(i).getStatus(), list.get(i)));
					if(i == 0)
					{
						//绘制起点
						bitmap = BitmapFactory.decodeResource(
								ui.getResources(), R.drawable.history_icon_begin);
					}
					if(i == (size-1))
					{
						//绘制终点
						bitmap = BitmapFactory.decodeResource(
								ui.getResources(), R.drawable.history_icon_end);
					}
						
					
					try 
					{
						// Points outside latitude 0 to 90 or longitude 0 to 180 get no marker, so
						// listMap can be shorter than the track and its indexes then differ from
						// resultList.
						if ( list.get(i).getLat()< 0 || list.get(i).getLat() > 90) 
						{
							//纬度范围0-90
							Log.i(TAG, "list.remove(i)纬度范围0-90");
							continue;
						}
						else if( list.get(i).getLng() < 0 || list.get(i).getLng() > 180)
						{
							//经度范围0-180
							Log.i(TAG, "list.remove(i)经度范围0-180");
							
							continue;
						}
					} 
					catch (Exception e1) 
					{
						Log.d(TAG, list.get(i).getPlateNumber() + "  经纬度坐标有问题");
					}
					
					String gpsTime =list.get(i).getTime();

					marker = (Marker) aMap.addOverlay(new MarkerOptions()
							.position(new LatLng(list.get(i).getLat(), list.get(i).getLng()))
							.title(gpsTime + "\n" + list.get(i).getSpeed() + "km/h")
							.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
							.draggable(true));// 实例化一个带属性的Marker
					
					// Intermediate markers are rotated by 360 minus the heading, e.g. heading 90
					// gives 270; start and end icons are not rotated.
					if(i != 0 && i != (size -1)) {
						marker.setRotate(360.0F - list.get(i).getDir());
					}
					
					if (marker != null) {
						
						listMap.add(marker);
					}
					
					if(bitmap != null && !bitmap.isRecycled()){
						bitmap.recycle();
					}
				}
				
				// Finishing the loop clears the busy flag and, after 200 ms, hands
				// control to MSG_ZOOM_MAP, which decides whether playback runs.
				isOperateInfo = false;
				sendMsgDelay(MSG_ZOOM_MAP, 200);
				
				// listSecondMap gets a copy only when it is empty, giving showAllInfo a set of
				// titled markers to read from on its first run.
				if (listSecondMap != null && listSecondMap.size() == 0 && listMap != null && listMap.size() != 0) {
					listSecondMap.addAll(listMap);
				}
				
				// Posted with no delay, so centering is handled before the 200 ms MSG_ZOOM_MAP.
				sendMsgDelay(MSG_IN_CENTER, 0);
			}

		};
		drawThread.start();

		Log.i(TAG, "---listMap.size()---" + listMap.size());
		System.gc();
		
	}

	/**
	 * 在地图中画图形-信息窗
	 * **/
	 private void showAllInfo(final BaiduMap aMap, final List<HistoryTrackSet2Bean> list) {
		
		// Replaces the plain markers with markers whose icon is an image of a time label above the
		// car icon. It removes both marker sets from the map but does not clear listSecondMap, so
		// new markers are appended after the old entries, whose titles feed the labels by index.
		Log.i(TAG, "---showAllInfo---");
		
		if (aMap == null) {
			return;
		}

		if (list == null || list.size() == 0) {
			return;
		}

		Log.i(TAG, "size---" + list.size());
		Log.i(TAG, "---aMap---" + aMap);
		
		// 仅仅清除显示点
		if (listSecondMap != null && listSecondMap.size() > 0) 
		{
			Log.e(TAG, "删除图标");
			isOperateInfo = true;
			
			int size = listSecondMap.size();
			for (int j = 0; j < size; j++) {
				
				BMapTool.clearMarker(listSecondMap.get(j));
				if(j == (size-1)){
					handler.sendEmptyMessage(MSG_OPERATE_INFO);
				}
			}
		}

		// 清除全部信息窗
		if (listMap != null && listMap.size() > 0) 
		{
			Log.e(TAG, "删除图标");
			isOperateInfo = true;
			
			int size = listMap.size();
			for (int j = 0; j < size; j++) {
				
				BMapTool.clearMarker(listMap.get(j));
				
				if(j == (size-1)){
					handler.sendEmptyMessage(MSG_OPERATE_INFO);
				}
			}
		}
		
		if (listSecondMap == null) 
		{
			listSecondMap = new ArrayList<Marker>();
		}
		// 在子线程中逐个添加带信息窗的标记
		drawThread = new Thread() {

			public void run() {

				Marker marker = null;
				int markerIndex = 0;
				// markerIndex advances only for points that get a marker, walking the older
				// entries of listSecondMap in step with the drawn points.
				for (int i = 0, size = list.size(); i < size; i++) {
					isOperateInfo = true;
					
					if(isStopThread)
					{
						isOperateInfo = false;
						break;
					}
					
					Bitmap bitmap = BitmapFactory.decodeResource(
							ui.getResources(), getBitmapByStatus(list.get(i).getStatus(), list.get(i)));
					// Intermediate points use the icon rotated on the bitmap by their heading;
					// start and end points use the unrotated start and end icons.
					Bitmap carRotate = HistoryTrackBaiduMapUI.rotateCarBitmap(bitmap, (int)list.get(i).getDir());
							
					if(i == 0)
					{
						//绘制起点
						bitmap = BitmapFactory.decodeResource(
								ui.getResources(), R.drawable.history_icon_begin);
						carRotate = bitmap;
					}
					if(i == (size-1))
					{
						//绘制终点
						bitmap = BitmapFactory.decodeResource(
								ui.getResources(), R.drawable.history_icon_end);
						carRotate = bitmap;
					}
					
					// The label text comes from the title of entry markerIndex of listSecondMap,
					// that is, the time and speed of an earlier marker, not from list.get(i).
					View customInfoWindow = nowWindowInfo(listSecondMap.get(markerIndex));
					
					// Stacks the label view over the icon and renders the stack to a bitmap; a
					// null result skips the point without advancing markerIndex.
					View view_window = resourceToView(customInfoWindow, carRotate);
					carRotate = convertViewToBitmap(view_window);
					
					if(carRotate == null){
						Log.i(TAG, "carRotate-->"+carRotate );
						continue;
					}
					else
					{
						Log.i(TAG, "list.get("+ i + ")--" + list.get(i));
						Log.i(TAG, "list.get(i).getLat()--" + list.get(i).getLat());
						Log.i(TAG, "list.get(i).getLng()--" + list.get(i).getLng());
						Log.i(TAG, "-----------------------------" );
						try 
						{
							if ( list.get(i).getLat()< 0 || list.get(i).getLat() > 90) 
							{
								//纬度范围0-90
								Log.i(TAG, "list.remove(i)纬度范围0-90");
								
								continue;
							}
							else if( list.get(i).getLng() < 0 || list.get(i).getLng() > 180)
							{
								//经度范围0-180
								Log.i(TAG, "list.remove(i)经度范围0-180");
								continue;
							}
						} 
						catch (Exception e1) 
						{
							Log.d(TAG, list.get(i).getPlateNumber() + "  经纬度坐标有问题");
						}
						
						markerIndex++;
						String gpsTime =list.get(i).getTime();
	
						marker = (Marker) aMap.addOverlay(new MarkerOptions()
								.position(new LatLng(list.get(i).getLat(), list.get(i).getLng()))
								.title(gpsTime + "\n" + list.get(i).getSpeed() + "km/h")
								.icon(BitmapDescriptorFactory.fromBitmap(carRotate))
								.draggable(true));// 实例化一个带属性的Marker
					
						if (marker != null) {
							
							listSecondMap.add(marker);
						}
					}
					
					if(carRotate != null && !carRotate.isRecycled()){
						carRotate.recycle();
					}
					
					if(i == (size-1)){
						isOperateInfo = false;
					}
					
					System.gc();
				}
				// Cleared again after the loop so that a stop by isStopThread or an early skip
				// also leaves the menu usable.
				isOperateInfo = false;
			}

		};
		drawThread.start();
	}

	/**
	 * Inflates a fresh ui_map_windowinfo layout on every call, because the fields are nulled
	 * first, so the null check always inflates. It places the label view in linear_first and the
	 * icon in img_second; a null view or bitmap returns null.
	 */
	private View resourceToView(View view_window, Bitmap drawable) {
		if(view_window == null){
			Log.i(TAG, "resourceToView view== null");
			return null;
		}
		
		if(drawable == null){
			Log.i(TAG, "resourceToView drawable== null");
			return null;
		}
		
		topView = null;
		linear_first = null;
		img_second = null;
		
			if(topView == null)
			{
				topView =  (LinearLayout) LayoutInflater.from(ui).inflate(R.layout.ui_map_windowinfo, null);
			}
			linear_first = (LinearLayout) topView.findViewById(R.id.linear_first);
			img_second = (ImageView) topView.findViewById(R.id.img_second);
			
			linear_first.removeAllViews();
			linear_first.addView(view_window);
			
			img_second.setImageBitmap(drawable);
			
			return topView;
	}

	/**
	 * 设置窗口信息
	 * **/
	private View nowWindowInfo(Marker marker) {
		
		// Builds the label view for a marker: its title, or empty text if it has none, in a
		// TextView half the popup width wide.
		if(marker == null)
		{
			Log.i(TAG, "nowWindowInfo marker == null");
		}
		Log.i(TAG, marker.toString());
		custom_info_window=getLayoutInflater().inflate(R.layout.custom_baidu_info_window, null);
		
		titleUi = ((TextView)custom_info_window.findViewById(R.id.title));
		titleUi.setWidth(popupInfo_width/2);
		
		String title = marker.getTitle();
		if(title == null)
		{
			title = "";
		}
		Log.i(TAG, title);
		titleUi.setText(title);
		
		return custom_info_window;
	}
	
	/**
	 * view转bitmap的代码
	 * @param view
	 * @return
	 */
	public Bitmap convertViewToBitmap(View view){
		// Measures the view with UNSPECIFIED specs so it takes its natural size, lays it out at
		// that size and returns its drawing-cache bitmap; null input gives null.
		if(view == null){
			return null;
		}
        
       view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
               View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
       view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
       view.buildDrawingCache();
       
       Bitmap bitmap = view.getDrawingCache();
      
       return bitmap;
   }


	@Override
	public void onReceiveLocation(BDLocation arg0) {
		
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {
		
	}
	
	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {
		
	}

	
	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {
		
	}

	/**
	 * Tapping any marker shows its time-and-speed info window and centers the map on it; returning
	 * true marks the tap as handled.
	 */
	@Override
	public boolean onMarkerClick(Marker arg0) {
		// 单个标记信息窗显示	
		InfoWindow wow = new InfoWindow(getInfoWindow(arg0),
				arg0.getPosition(), this);
		if(aMap != null){
			aMap.showInfoWindow(wow);//显示此信息窗
		}
		
		BMapTool.setCenterPoint(aMap, new LatLng(arg0.getPosition().latitude,arg0.getPosition().longitude));
		
		return true;
	}

	@Override
	public void onMapClick(LatLng arg0) {
		Log.i(TAG, "--onMapClick--");
		if (listMap != null && listMap.size() == 0	) {
			return;
		}
	}

	
    @Override  
    public boolean onMapPoiClick(MapPoi poi) {  
        return false;  
    }  


	@Override
	public void onInfoWindowClick() {
		
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
		
	}

	@Override
	public void onMapLoaded() {
		if (DEBUG) Log.i(TAG, "--onMapLoaded--");
		
	}
	
	/**
	 * Builds the info-window view used by playback and marker taps: the marker's title in 9 sp
	 * text, half the popup width wide. A null marker gives a null view.
	 */
	public View getInfoWindow(Marker marker) {
		
		View viewInfo = null;
		if (marker != null) {
		
			viewInfo = getLayoutInflater().inflate(R.layout.custom_baidu_info_window, null);
			
			String title = marker.getTitle();
			TextView titleUi = ((TextView)viewInfo.findViewById(R.id.title));
			titleUi.setText(title);
			titleUi.setTextSize(9);
			titleUi.setWidth(popupInfo_width/2);
			
		}
		return viewInfo;
	}
	
	/**
	 * Maps the status string, ignoring case, to an icon: "Blue", "Gray", "Red" and "Green" to
	 * their own icons, while a null status, a null bean or any other value uses the gray icon.
	 */
	private int getBitmapByStatus(String status,HistoryTrackSet2Bean history)
	{
		if(status == null)
		{
			return history_icon_id[1];
		}
		
		if(history == null)
		{
			return history_icon_id[1];
		}
		
		if(status.equalsIgnoreCase("Blue"))
		{
			return history_icon_id[0];
		}
		if(status.equalsIgnoreCase("Gray"))
		{
			return history_icon_id[1];
		}
		if(status.equalsIgnoreCase("Red"))
		{
			return history_icon_id[2];
		}
		if(status.equalsIgnoreCase("Green"))
		{
			return history_icon_id[3];
		}
		
		//其他状态默认使用灰色图标
		return history_icon_id[1];
	}
	
}
