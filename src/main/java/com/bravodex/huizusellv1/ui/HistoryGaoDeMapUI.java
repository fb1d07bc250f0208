/*
 * Replays a vehicle's recorded track on an AMap map from the static resultList: one marker per
 * valid point, a green polyline through all points, then a timed walk that opens each marker's
 * info window in turn. initMember sets things up in order (map, listeners, popup and speed, first
 * drawing), and background threads build the markers while the UI-thread handler drives playback
 * and camera fitting. State is shared between those threads and the handler through listMap,
 * listSecondMap and the flags isPlaying, isOperateInfo and isStopThread. A popup from the function
 * button switches between plain markers and markers with their time label drawn into the icon, and
 * shows or hides the polyline.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.HistoryPathReturnBean;
import com.bravodex.huizusellv1.ram.LoaderID;
import com.tools.amap.AMapTool;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.util.Log;
import com.tools.widget.PopupWindowExt;
import com.tools.widget.Prompt;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HistoryGaoDeMapUI extends AbsUI2 implements AMap.OnMapLoadedListener,AMap.OnMarkerClickListener, AMap.OnMapClickListener,GeocodeSearch.OnGeocodeSearchListener, AMap.InfoWindowAdapter ,AMap.OnInfoWindowClickListener{
	private static final boolean DEBUG = true;
	private static final String TAG = HistoryTrackMapUI.class.getSimpleName();
	private static final boolean isTest = false;

	public static final int requestCode_HistoryRoute = 1;//请求码
	
	/****************************车辆历史信息相关字段 *********************************/
	private String plateNumber = null;//车牌号
	private String startDate = null;//开始时间
	private String endDate = null;//结束时间
	private String carID = null;//车辆id
	private String interval = null;//间隔密度
	private String speedAdjust = null;//回放速度
	/************************************************************************/
	private double delayMillis = 500;//延时时间
	/**
	 * Handler message codes; the other three are consecutive offsets from this one, so all four
	 * are distinct.
	 */
	private static final int MSG_ZOOM_MAP = 0x10020;
	private static final int MSG_SPEED =MSG_ZOOM_MAP+1;
	private static final int MSG_OPERATE_INFO = MSG_ZOOM_MAP+2;
	private static final int MSG_IN_CENTER = MSG_ZOOM_MAP+3;
	/**
	 * Index into listMap of the next marker whose info window playback opens.
	 */
	private int windowInfoIndex = 0;

	/**
	 * True from startDrawLine until setOrderPlay runs past the last marker. While it is true the
	 * function button is refused and MSG_SPEED keeps rescheduling itself.
	 */
	private boolean isPlaying = false;

	/**
	 * True while a drawing thread or a marker-clearing loop is working, so the function popup
	 * cannot start a second rebuild over it.
	 */
	private boolean isOperateInfo = false;
	protected TitleBar titleBar;
	SupportMapFragment mapFragment;
	View popupView;
	AMap aMap;
	int popupInfo_width;
	PopupWindowExt popupWindowExt;
	TextView tv_show_time;
	TextView tv_show_path;
	LinearLayout linear_show_path;
	LinearLayout linear_show_time;
	ImageButton btn_zoom_big;
	ImageButton btn_zoom_small;
	ImageButton imgBtn_history_function;
	/**
	 * Set only in onDestroy; the drawing threads check it between steps, recycle the bitmap in
	 * hand and return.
	 */
	private boolean isStopThread = false;
	LinearLayout topView = null;
	ImageView imageView = null;
	LinearLayout linear_first = null;
	ImageView img_second = null;
	View custom_info_window = null;
	TextView titleUi = null;
	private List<LatLng> latLngs = null;
	Polyline polyline;
	/**
	 * Markers from displayMap, in point order; playback, onMapClick and moveInZoom read this list.
	 */
	private List<Marker> listMap = new ArrayList<Marker>();
	/**
	 * Markers whose titles showAllInfo reads by index. displayMap fills it from listMap only when
	 * it is empty, and showAllInfo appends its labelled markers to it.
	 */
	private List<Marker> listSecondMap =new ArrayList<Marker>();
	LatLng startLatLng = null;
	LatLng endLatLng = null;
	private boolean isShowPath = false;
	private boolean isShowWindowInfo = false;
	/**
	 * Must be filled before this screen starts; if it is null or empty, displayMap, drawLine and
	 * showAllInfo return and nothing is drawn.
	 */
	public static List<HistoryPathReturnBean> resultList = null;
	int loader_id = LoaderID.HistoryTrack_Loader_ID;
	/**
	 * Icon resources indexed by getBitmapByStatus: 0 blue, 1 gray, 2 red, 3 green.
	 */
	int[] history_icon_id = new int[]{R.drawable.history_icon_blue,R.drawable.history_icon_gray,R.drawable.history_icon_red,
			R.drawable.history_icon_green};

	Thread drawThread = null;

	private float car_zoom = 18f;//车地图区域显示的缩放级别

	Prompt prompt = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// initControl looks up the buttons with findViewById, which needs this layout already set.
		setContentView(R.layout.ui_history_track_map);
		if(DEBUG)Log.i(TAG, "HistoryTrackMapUI=====");
		super.onCreate(savedInstanceState);		
	}
	
	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		mapFragment = SupportMapFragment.newInstance();
		imgBtn_history_function = (ImageButton)findViewById(R.id.imgBtn_history_function);
		btn_zoom_big = (ImageButton)findViewById(R.id.btn_zoom_big);
		btn_zoom_small = (ImageButton)findViewById(R.id.btn_zoom_small);
	}

	@Override
	protected void initControlEvent() {
		//历史记录，进行相关功能操作
		imgBtn_history_function.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//正在回放中
				if(isPlaying){
					prompt.setIcon(R.drawable.tools_prompt_warning);
					prompt.setText("正在回放，请稍后");
					prompt.show();
					return;
				}
				
				// Also refused while markers are being removed or rebuilt, so two drawing threads
				// never fill the same lists at once.
				if(isOperateInfo){
					prompt.setIcon(R.drawable.tools_prompt_warning);
					prompt.setText("正在显示，请稍后");
					prompt.show();
					return;
				}
				
				if(popupView != null){
					// popupView is inflated once and reused; a view can have only one parent, so
					// it is detached from the previous popup before being wrapped again.
					if(popupView != null && popupView.getParent() != null) {
						ViewGroup viewGroup = (ViewGroup) popupView.getParent();
						viewGroup.removeAllViews();
					}
					popupWindowExt = new PopupWindowExt(popupView, popupInfo_width, getPopHeight());
					int location[] = new int[2];
					//获取控件在屏幕上的x y坐标
			    	v.getLocationOnScreen(location);
			    	
			    	//显示时间点击对应的点击事件
		    		linear_show_time.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//关闭弹框
							popupWindowExt.close();
							if(DEBUG)Log.i(TAG,"isShowWindowInfo  ===" + isShowWindowInfo);
							/********以下是控制按钮点击显示操作***************/
							if(isShowWindowInfo){
								isShowWindowInfo = false;
								//改变按钮文字
								tv_show_time.setText("显示时间");
								displayMap(aMap,resultList);

							}else {
								isShowWindowInfo = true;
								//改变按钮文字
								tv_show_time.setText("隐藏时间");
								showAllInfo(aMap,resultList);
							}
						}
					});
					
					//显示连线点击对应的点击事件
		    		linear_show_path.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//关闭弹框
							if(DEBUG)Log.i(TAG, "isShowPath  ===" + isShowPath);
							popupWindowExt.close();
							/********以下是控制按钮点击显示操作***************/
							if(isShowPath){
								if(DEBUG)Log.i(TAG, "isShowPath polyline-->" + polyline);
								if(polyline != null){
									tv_show_path.setText("显示连线");
									polyline.remove();
									isShowPath = false;
								}
							}else {
								if(latLngs != null){
									tv_show_path.setText("隐藏连线");
									//调用方法，绘制颜色路线
									drawLine(latLngs,getResources().getColor(R.color.green));
									isShowPath = true;
								}
							}
						}
					});
				    
		    		if(DEBUG)Log.i(TAG, "popupWindowExt.getWidth()--" + popupWindowExt.getWidth());
		    		if(DEBUG)Log.i(TAG, "popupWindowExt.getHeight()/2--" + popupWindowExt.getHeight()/2);
		    		//调整x y坐标，以便使之在需要的地方显示
		    		popupWindowExt.showAtLocation(v,Gravity.NO_GRAVITY	, location[0] - popupWindowExt.getWidth(), location[1]-(popupWindowExt.getHeight()/2 - v.getHeight()/2));
				}
			}
		});
		
		//点击放大地图
		btn_zoom_big.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zoomInAmap();
			}
		});
		
		//点击缩小地图
		btn_zoom_small.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zoomOutAmap();
			}
		});
	}

	@Override
	protected void initMember() {
		// Order matters: initMap sets aMap, which setMapListener dereferences. initData creates
		// prompt and popupInfo_width before startDrawLine starts drawing and before any click can
		// use them.
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);
		initMap();
		setMapListener();
		initData();
		startDrawLine();
	}

	@Override
	protected void onPause(){
		if(DEBUG)Log.i(TAG, "onPause");
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		if(DEBUG)Log.i(TAG, "onResume");
		//隐藏地图缩放
		hiddenZoomControls();
		super.onResume();
	}

	private void sendMsgDelay(int what,long delayMillis){
		// Taken from the message pool; when handler is null the message is dropped.
		Message msg = Message.obtain();
		msg.what = what;
		if(handler!=null){
			handler.sendMessageDelayed(msg, delayMillis);
		}
	}
	/**
	 * 获取弹框宽
	 * @return
	 */
	private int getPopWidth(){
		//弹框宽度
		int aw = 0;
		//窗口管理界面WindowManager  
		//默认显示器
		DisplayMetrics dm = new DisplayMetrics();
		ui.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A third of the screen width; on a 1080 px wide screen this gives 360 px, and info-window
		// titles use half of it, 180 px.
		aw = dm.widthPixels / 3;
		if(DEBUG)Log.i(TAG, "aw-->" + aw);
		return aw;
	}

	/**
	 * 获取弹框高
	 * @return
	 */
	private int getPopHeight(){
		//弹框高度
		int ah = 0;
		//窗口管理界面WindowManager
		//默认显示器
		DisplayMetrics dm = new DisplayMetrics();
		ui.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// An eighth of the screen height; for example, 1920 px gives 240 px.
		ah = dm.heightPixels / 8;
		if(DEBUG)Log.i(TAG, "ah-->" + ah);
		return ah;
	}

	/**
	 * One playback step. With 3 markers, successive calls open indices 0, 1 and 2 and each
	 * schedules the next step. The fourth call finds index 3 past the end, resets it to 0, clears
	 * isPlaying and schedules nothing, so the index stays at 1 after the increment.
	 */
	private void setOrderPlay(){
		if(listMap != null && listMap.size() != 0){
			//依次显示当前点的信息
			if(listMap.size() > windowInfoIndex){
				listMap.get(windowInfoIndex).showInfoWindow();
				if(aMap != null){
					aMap.animateCamera(CameraUpdateFactory.changeLatLng(
							new LatLng(listMap.get(windowInfoIndex).getPosition().latitude,listMap.get(windowInfoIndex).getPosition().longitude)));
				}
			}else {
				windowInfoIndex = 0;
				isPlaying = false;
			}
			windowInfoIndex++;
			if(isPlaying){
				sendMsgDelay(MSG_SPEED, (int) delayMillis);
			}
		}
	}

	private void initMap() {
		super.addFgm(R.id.frameLayout_mapcontent, mapFragment);
		try{
			MapsInitializer.initialize(context);
		}catch(RemoteException e) {
			e.printStackTrace();
		}
		//判断是否加载成功地图
		if(mapFragment.getMap() != null){
			Log.i(TAG, "map.getMap() != null");
			aMap=mapFragment.getMap();
		}
	}
	
	private void initData(){
		prompt = new Prompt(ui);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);
		
		String speedAdjust = getIntent().getStringExtra("key_speed_adjust");
		if(speedAdjust != null){
			setSpeedAdjust(speedAdjust);
		}
		
		if(getSpeedAdjust() != null){
			// For example, an extra of "4" gives 1000 / 4 = 250 ms per step, and "0.5" gives 2000
			// ms.
			delayMillis = 1000/(Double.valueOf(getSpeedAdjust()));
			if(DEBUG)Log.i(TAG, "delayMillis--" + delayMillis);
		}else {
			// No speed extra means no stepwise playback. An extra of "1000" also gives exactly 1
			// and takes the same branch.
			delayMillis = 1;
		}
		
		if(delayMillis == 0){
			delayMillis = 500;
		}
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Inflated without a parent; the function button's popup wraps this same view each time it
	    // opens.
	    popupView = inflater.inflate(R.layout.ui_popupwindow_history, null);
	    tv_show_time = (TextView) popupView.findViewById(R.id.tv_show_time);
	    tv_show_path = (TextView) popupView.findViewById(R.id.tv_show_path);
	    linear_show_time = (LinearLayout) popupView.findViewById(R.id.linear_show_time);
	    linear_show_path = (LinearLayout) popupView.findViewById(R.id.linear_show_path);
	    popupInfo_width = getPopWidth();
	}
	
	private void setMapListener() {
		// Needs a non-null aMap, so initMap must have run first.
		aMap.setOnMapClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setOnMapLoadedListener(this);
	}
	
	/**
	 * The flags are set after the drawing thread starts. This still works because the thread's
	 * MSG_ZOOM_MAP is handled on the UI thread, which cannot run until this method has returned
	 * and isPlaying is already true.
	 */
	private void startDrawLine(){
		displayMap(aMap,resultList);
		latLngs = getLatLngs(resultList);
		drawLine(latLngs,getResources().getColor(R.color.green));
		
		isShowWindowInfo = false;
		isShowPath = true;
		isPlaying = true;
		windowInfoIndex = 0;
	}
	
	/** 设置地图缩小 **/
	private void zoomOutAmap(){
		if(aMap != null){
			CameraUpdate update = CameraUpdateFactory.zoomOut();
			aMap.moveCamera(update);
		}
	}
	
	/** 设置地图放大 **/
	private void zoomInAmap(){
		if(aMap != null){
			CameraUpdate update = CameraUpdateFactory.zoomIn();
			aMap.moveCamera(update);
		}
	}

	/**
	 * 隐藏地图缩放控制，只保留地图比例尺控件
	 */
	private void hiddenZoomControls(){
		if(aMap == null){
			Log.i(TAG, "hiddenZoomControls aMap--" + aMap);
		}else {
			//控制高德地图控件
			UiSettings uiset = aMap.getUiSettings();
			Log.i(TAG, "uiset.isCompassEnabled()-->" + uiset.isCompassEnabled());
			//指南针控件
			if(uiset.isCompassEnabled()){
				uiset.setCompassEnabled(true);
			}
			
			//放大缩小控件
			uiset.setZoomControlsEnabled(false);
			//比例尺控件
			uiset.setScaleControlsEnabled(true);
		}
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
	 * 画线
	 * @param list
	 * @param color
	 */
	private void drawLine(List<LatLng> list,int color) {
		// Returns without drawing when there are no points or no map, leaving any existing
		// polyline in place.
		if(list == null|| list.size() == 0){
			return;
		}
		if(aMap == null){
			return;
		}
		PolylineOptions line = new PolylineOptions();
		line.addAll(list);
		//设置画笔颜色
		line.color(color);
		//设置画笔大小
		line.width(3);
		//清空原有线段显示
		if(polyline!=null){
			polyline.remove();
		}
		polyline = aMap.addPolyline(line);
		// Raises the line above overlays with a lower z-index.
		polyline.setZIndex(30);
	}

	/**
	 * 获取旋转后的车图片
	 * @param orig
	 * @param rotate
	 * @return
	 */
	public static Bitmap rotateCarBitmap(Bitmap orig,int rotate) {
		if(orig  == null){
			return null;
		}
		// Rotates about the origin; createBitmap sizes the result to the rotated bounds, so a
		// 40x20 icon rotated by 90 becomes 20x40.
		Matrix matrix = new Matrix();
		matrix.setRotate(rotate);// 围绕原地进行旋转
		Bitmap newBitmap = null;
		try
		{
			newBitmap = Bitmap.createBitmap(orig, 0, 0, orig.getWidth(), orig.getHeight(), matrix, true);
		}
		catch (OutOfMemoryError ee){
			Log.e(TAG, "数据量过大，内存溢出");
			System.gc();
		}
		return newBitmap;
	}

	@Override
	public void onBackPressed() {
		if(DEBUG)Log.i(TAG, "onBackPressed");
		super.onBackPressed();
	}

	@Override
	protected void onDestroy(){
		if(DEBUG)Log.i(TAG, "onDestroy");
		//控制绘图线程终止绘图
		isStopThread = true;
		super.onDestroy();
	}

	@Override
	public void onAttachedToWindow() {
		
		titleBar.setTitle("历史轨迹回放");
		// Left slot 1 of the title bar becomes a back button that finishes the activity.
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		super.onAttachedToWindow();
	}
	
	/**
	 * Returns one LatLng per bean in list order, with no range filtering, so the polyline can pass
	 * through points that the marker loops skip. Returns null for null or empty input.
	 */
	private List<LatLng> getLatLngs(final List<HistoryPathReturnBean> list){
		List<LatLng> latlngs = null;
		if(list== null||list.size()==0){
			return null;
		}
		latlngs = new ArrayList<LatLng>();
		latlngs.clear();
		int size = list.size();
		for(int i=0;i<size;i++){
			latlngs.add(new LatLng(list.get(i).getLat(),
					list.get(i).getLng()));
		}
		return latlngs;
	}
	
	/**
	 * 显示地图
	 * @param aMap
	 * @param list
	 */
	public void displayMap(final AMap aMap,final List<HistoryPathReturnBean> list) {
		// Rebuilds the plain track markers: clears both marker lists from the map, then a
		// background thread adds one marker per in-range point.
		if(DEBUG)Log.i(TAG, "---displayMap---");
		if(aMap == null){
			return;
		}
		if(list == null || list.size() == 0){
			return;
		}
		if(DEBUG)Log.i(TAG, "size---" + list.size());
		if(DEBUG)Log.i(TAG, "---aMap---" + aMap);
		// Each clearing loop marks work in progress and posts MSG_OPERATE_INFO after its last
		// removal; the handler clears isOperateInfo when that message arrives.
		if(listMap!=null){
			if(listMap.size()>0){
				if(DEBUG)Log.e(TAG, "删除图标");
				int size = listMap.size();
				for(int i=0;i<size;i++){
					isOperateInfo = true;
					AMapTool.clearMarker(listMap.get(i));
					if(i==size-1){
						//删除完最后一个覆盖物后，显示车辆信息
						handler.sendEmptyMessage(MSG_OPERATE_INFO);
					}
				}
				listMap.clear();
			}
		}

		if(listSecondMap!=null){
			if(listSecondMap.size()>0){
				if(DEBUG)Log.e(TAG, "删除图标");
				int size = listSecondMap.size();
				for(int i=0;i<size;i++){
					isOperateInfo = true;
					AMapTool.clearMarker(listSecondMap.get(i));
					if(i==size-1){
						//删除完最后一个覆盖物后，显示车辆信息
						handler.sendEmptyMessage(MSG_OPERATE_INFO);
					}
				}
				listSecondMap.clear();
			}
		}

		if(listMap == null){
			listMap = new ArrayList<Marker>();
		}
		listMap.clear();
		// Runs off the UI thread, so decoding an icon for every point does not block the screen.
		// Cancellation is checked at the start of each step and around the marker creation.
		drawThread = new Thread(){
			@Override
			public void run() {
				int listSize = list.size();
				for(int i=0;i<listSize;i++){
					isOperateInfo = true;
					//如果线程终止则退出循环
					if(isStopThread){
						return;
					}
					int bitmapId = getBitmapByStatus("Green",list.get(i));
					InputStream is = ui.getResources().openRawResource(bitmapId);
					HistoryPathReturnBean bean = list.get(i);
					BitmapFactory.Options options=new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					//默认是1，表示不缩放
					//如果设置为2，则表示宽高均变为原来的1/2，图片大小为原始大小的1/4
					//如果设置为0或负数,仍然看做是1处理
					options.inSampleSize = 2;
					Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
					// The first and last points get the start and end icons instead; a single
					// point ends up with the end icon.
					if(i == 0){
						bitmap = BitmapFactory.decodeResource(ui.getResources(), R.drawable.history_icon_begin);
					}
					
					if(i == listSize - 1){
						bitmap = BitmapFactory.decodeResource(ui.getResources(), R.drawable.history_icon_end);
					}
					if(bitmap == null){
						Log.i(TAG, "carRotate-->" + bitmap);
						continue;
					}else {
						if(isStopThread){
							if(bitmap != null && !bitmap.isRecycled()){
								bitmap.recycle();//回收bitmap空间
							}
							return;
						}
						try{
							// Points with latitude outside 0 to 90 or longitude outside 0 to 180
							// get no marker, so listMap can be shorter than the input list.
							if(bean.getLat() < 0 || bean.getLat() > 90){
								if(DEBUG)Log.i(TAG, "list.remove(i)纬度范围0-90");
								continue;
							}

							if(bean.getLng() < 0 || bean.getLng() > 180){
								if(DEBUG)Log.i(TAG, "list.remove(i)经度范围0-180");
								continue;
							}
						}catch (Exception e){

						}
						if(isStopThread){
							if(bitmap != null && !bitmap.isRecycled()){
								bitmap.recycle();//回收bitmap空间
							}
							return;
						}
						String gpsTime = list.get(i).getTim();
						// The title reads "time, newline, speed", for example "08:00:00\n40km/h".
						// getInfoWindow shows this text, and showAllInfo copies it into the icon.
						Marker marker = aMap.addMarker(new MarkerOptions()
								.position(new LatLng(bean.getLat(),bean.getLng()))
								.title(gpsTime+"\n"+bean.getSpd()+"km/h")
								.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
								.draggable(true));
						
						if(isStopThread){
							if(bitmap != null && !bitmap.isRecycled()){
								bitmap.recycle();//回收bitmap空间
							}
							return;
						}
						if(i!=0 && i!=listSize - 1){
							// Only middle points are rotated by their heading; for example, a
							// heading of 90 gives an angle of 270.
							marker.setRotateAngle(360-bean.getDire());
						}
						if(marker!=null){
							listMap.add(marker);
						}
						if(bitmap != null && !bitmap.isRecycled()){
							bitmap.recycle();//回收bitmap空间
						}
					}
				}
				// listSecondMap is filled only when it is empty, which after the clearing above is
				// always the case; showAllInfo later reads its titles from these markers.
				if(listSecondMap!=null){
					if(listSecondMap.size() == 0){
						if(listMap != null && listMap.size()!=0){
							listSecondMap.addAll(listMap);
						}
					}
				}
				//发送消息，开始回放
				isOperateInfo = false;
				// Playback is started via MSG_ZOOM_MAP 200 ms after the last marker is added.
				sendMsgDelay(MSG_ZOOM_MAP,200);
			}
		};
		drawThread.start();
		if(DEBUG)Log.i(TAG, "---listMap.size()---" + listMap.size());
		System.gc();
	}
	
	/**
	 * 显示所有时间信息气泡
	 * @param aMap
	 * @param list
	 */
	private void showAllInfo(final AMap aMap,final List<HistoryPathReturnBean> list){
		if(DEBUG)Log.i(TAG, "---showAllInfo---");
		if(aMap == null){
			return;
		}
		if(list == null || list.size() == 0){
			return;
		}
		if(DEBUG)Log.i(TAG, "size---" + list.size());
		if(DEBUG)Log.i(TAG, "---aMap---" + aMap);
		// Removes the current markers from the map before the labelled versions are drawn.
		if(listMap!=null){
			if(listMap.size()>0){
				if(DEBUG)Log.e(TAG, "删除图标");
				int size = listMap.size();
				for(int i=0;i<size;i++){
					isOperateInfo = true;
					AMapTool.clearMarker(listMap.get(i));
					if(i==size-1){
						//删除完最后一个覆盖物后，显示车辆信息
						handler.sendEmptyMessage(MSG_OPERATE_INFO);
					}
				}
				listMap.clear();
			}
		}
		
		// listSecondMap is not cleared, so the removed markers stay in it and supply the titles
		// read by index below; new labelled markers are appended after them.
		if(listSecondMap!=null){
			if(listSecondMap.size()>0){
				if(DEBUG)Log.e(TAG, "删除图标");
				int size = listSecondMap.size();
				for(int i=0;i<size;i++){
					isOperateInfo = true;
					AMapTool.clearMarker(listSecondMap.get(i));
					if(i==size-1){
						//删除完最后一个覆盖物后，显示车辆信息
						handler.sendEmptyMessage(MSG_OPERATE_INFO);
					}
				}
			}
		}
		
		if(listSecondMap == null){
			listSecondMap = new ArrayList<Marker>();
		}
		// Titles are read from listSecondMap's markers in list order, counting only the points
		// that got a marker.
		drawThread = new Thread(){
			@Override
			public void run() {
				int listSize = list.size();
				int markerIndex = 0;
				for(int i=0;i<listSize;i++){
					isOperateInfo = true;
					//如果线程终止则退出循环
					if(isStopThread){
						isOperateInfo = false;
						return;
					}
					int bitmapId = getBitmapByStatus("Green",list.get(i));
					InputStream is = ui.getResources().openRawResource(bitmapId);
					HistoryPathReturnBean bean = list.get(i);
					BitmapFactory.Options options=new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					//默认是1，表示不缩放
					//如果设置为2，则表示宽高均变为原来的1/2，图片大小为原始大小的1/4
					//如果设置为0或负数,仍然看做是1处理
					options.inSampleSize = 2;
					Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
					
					//设置旋转后车图片
					bitmap = rotateCarBitmap(bitmap,bean.getDire());
					
					if(i == 0){
						bitmap = BitmapFactory.decodeResource(ui.getResources(), R.drawable.history_icon_begin);
					}
					
					if(i == listSize - 1){
						bitmap = BitmapFactory.decodeResource(ui.getResources(), R.drawable.history_icon_end);
					}
					if(bitmap == null){
						Log.i(TAG, "carRotate-->" + bitmap);
						continue;
					}else {
						if(isStopThread){
							if(bitmap != null && !bitmap.isRecycled()){
								bitmap.recycle();//回收bitmap空间
							}
							return;
						}
						// The icon and its title bubble are combined into one view and rendered to
						// a bitmap, so every point shows its time without an open info window.
						View view = nowWindowInfo(listSecondMap.get(markerIndex));
						View newview = resourceToView(view, bitmap);
						bitmap = convertViewToBitmap(newview);
						try{
							if(bean.getLat() < 0 || bean.getLat() > 90){
								if(DEBUG)Log.i(TAG, "list.remove(i)纬度范围0-90");
								continue;
							}

							if(bean.getLng() < 0 || bean.getLng() > 180){
								if(DEBUG)Log.i(TAG, "list.remove(i)经度范围0-180");
								continue;
							}
						}catch (Exception e) {

						}
						if(isStopThread){
							if(bitmap != null && !bitmap.isRecycled()){
								bitmap.recycle();//回收bitmap空间
							}
							return;
						}
						markerIndex++;
						String gpsTime = list.get(i).getTim();
						// Speed comes first here; these titles are appended to listSecondMap but
						// are not read by this loop.
						Marker marker = aMap.addMarker(new MarkerOptions()
								.position(new LatLng(bean.getLat(),bean.getLng()))
								.title(bean.getSpd()+"km/h"+"\n"+gpsTime)
								.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
								.draggable(true));
						
						if(marker!=null){
							listSecondMap.add(marker);
						}
						if(bitmap != null && !bitmap.isRecycled()){
							bitmap.recycle();//回收bitmap空间
						}
						if(i == listSize - 1){
							isOperateInfo = false;
						}
						System.gc();
					}
				}
				isOperateInfo = false;
			}
		};
		drawThread.start();
	}
	
	/**
	 * 自定义信息气泡
	 * @return
	 */
	private View resourceToView(View innerview, Bitmap bitmap){
		// Inflates a new layout on each call, so each marker renders its own view. The info view
		// goes into the first row and the icon into the image below it.
		if(innerview == null){
			Log.i(TAG, "resourceToView view== null");
			return null;
		}

		if(bitmap == null){
			Log.i(TAG, "resourceToView drawable== null");
			return null;
		}
		
		// The fields are reset so that the inflate branch below always runs and no previous
		// marker's view is reused.
		topView = null;
		linear_first = null;
		img_second = null;
		if(topView == null){
			//将布局变为view
			topView = (LinearLayout)LayoutInflater.from(ui).inflate(R.layout.ui_map_windowinfo, null);
		}
		linear_first = (LinearLayout)topView.findViewById(R.id.linear_first);
		img_second = (ImageView)topView.findViewById(R.id.img_second);
		linear_first.removeAllViews();
		//将信息视图添加到第一层布局
		linear_first.addView(innerview);
		img_second.setImageBitmap(bitmap);
		return topView;
	}

	/**
	 * 显示内容信息
	 * @param m
	 * @return
	 */
	private View nowWindowInfo(Marker m){
		if(m == null){
			Log.i(TAG, "nowWindowInfo marker == null");
		}
		// Builds the same title bubble as getInfoWindow, using the marker's title and a width of
		// half the popup width.
		custom_info_window = getLayoutInflater().inflate(R.layout.custom_info_window, null);
		titleUi = ((TextView) custom_info_window.findViewById(R.id.title));

		titleUi.setWidth(popupInfo_width / 2);

		String title = m.getTitle();

		if (title == null) {
			title = "";
		}
		titleUi.setText(title);
		return custom_info_window;
	}
	
	/**
	 * 将View转为Bitmap
	 * @param view
	 * @return
	 */
	public Bitmap convertViewToBitmap(View view){
		if(view == null){
			return null;
		}
		// Measured with UNSPECIFIED, the view takes its natural size and is then laid out at the
		// origin. The returned bitmap is the view's drawing cache.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}
	
	/**
	 * 地图中心移动
	 */
	private void moveInZoom() {
		// With one marker, the map is centred on it at car_zoom (18).
		if (listMap != null && listMap.size() == 1) {
			if (aMap != null) {
				AMapTool.setCenterPoint(aMap,new LatLonPoint(listMap.get(0).getPosition().latitude,
								listMap.get(0).getPosition().longitude), car_zoom);
				return;
			}
		}
		// 如果所有点的经纬度相同，地图显示会有问题，直接设置地图中心点
		boolean isSaveLatLng = true;
		if (listMap == null || listMap.size() == 0) {
			return;
		} else {
			int size = listMap.size();
			// Compares each marker with the one before it and stops at the first difference. For
			// example, two markers both at (30.0, 120.0) keep isSaveLatLng true and are centred at
			// zoom 18.
			for (int i = 1; i < size; i++) {
				double lat1 = listMap.get(i).getPosition().latitude;
				double lng1 = listMap.get(i).getPosition().longitude;
				double lat2 = listMap.get(i - 1).getPosition().latitude;
				double lng2 = listMap.get(i - 1).getPosition().longitude;
				if (lat1 != lat2 || lng1 != lng2) {
					isSaveLatLng = false;
					break;
				}
			}
		}

		//车经纬度全部相同
		if (isSaveLatLng) {
			if (aMap != null) {
				AMapTool.setCenterPoint(aMap,new LatLonPoint(listMap.get(0).getPosition().latitude,
						listMap.get(0).getPosition().longitude), car_zoom);
			}
			return;
		}
		
		if (listMap == null || listMap.size() == 0) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < listMap.size(); i++) {
			
			builder.include(listMap.get(i).getPosition());
		}
		LatLngBounds bounds = builder.build();
		if (aMap != null) {
			// The camera fits all markers with 50 px of padding around them.
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
		}
	}
	
	/**
	 * 获取对应的资源
	 * 
	 * @param state
	 * @return
	 */
	private int getBitmapByStatus(String state,HistoryPathReturnBean bean) {
		int bitmapId;
		// Colour names match case-insensitively. A null state, a null bean or an unknown name
		// falls back to gray; both drawing loops pass "Green", which gives index 3.
		if (state == null) {
			bitmapId = history_icon_id[1];
		} else if (bean == null) {
			bitmapId = history_icon_id[1];
		} else if (state.equalsIgnoreCase("Blue")) {
			bitmapId = history_icon_id[0];
		} else if (state.equalsIgnoreCase("Gray")) {
			bitmapId = history_icon_id[1];
		} else if (state.equalsIgnoreCase("Red")) {
			bitmapId = history_icon_id[2];
		} else if (state.equalsIgnoreCase("Green")) {
			bitmapId = history_icon_id[3];
		} else {
			bitmapId = history_icon_id[1];
		}
		return bitmapId;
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
	public boolean onMarkerClick(Marker marker) {
		//对于时间按钮，更改状态
		if(isShowWindowInfo){
			if(marker != null && marker.isInfoWindowShown()){
				marker.hideInfoWindow();
			}
		}else {
			if(marker != null){
				marker.showInfoWindow();
			}
		}
		//根据点击的位置移动中心点
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(
				new LatLng(marker.getPosition().latitude,marker.getPosition().longitude)));
		// Returning true marks the click as handled.
		return true;
	}
	
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int errorCode) {
		
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = null;
		if(marker != null){
			// A new bubble for each marker, using its title at text size 9 and half the popup
			// width; a null marker gets null.
			infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);

			String title = marker.getTitle();

			TextView titleUi = ((TextView) infoWindow.findViewById(R.id.title));

			titleUi.setText(title);

			titleUi.setTextSize((float) 9);

			titleUi.setWidth(popupInfo_width / 2);
		}
		return infoWindow;
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		
	}
	
	@Override
	public void onMapClick(LatLng latlng) {
		if(DEBUG)Log.i(TAG, "--onMapClick--");
		//点击地图处，控制所有Marker的窗体，控其隐藏
		if(listMap != null && listMap.size() != 0){
			for(int i = 0;i < listMap.size();i++){
				if(listMap.get(i).isInfoWindowShown()){
					listMap.get(i).hideInfoWindow();
				}
			}
		}
	}
	
	/**
	 * 地图加载完毕，调整地图显示范围
	 */
	@Override
	public void onMapLoaded() {
		if(DEBUG)Log.i(TAG, "--onMapLoaded--");
		// Fits the camera now, and again after 1000 ms through MSG_IN_CENTER, so that markers the
		// drawing thread adds in between are included.
		moveInZoom();
		sendMsgDelay(MSG_IN_CENTER,1000);
	}

	/**
	 * Created as a field while the activity is built on the main thread, so every message runs on
	 * the UI thread even when a drawing thread sends it.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ZOOM_MAP:
				if (isPlaying) {
					// A real speed waits 1000 ms and then starts the MSG_SPEED chain. The sentinel
					// 1 instead opens the last marker's bubble and ends playback at once.
					if (delayMillis != 1) {
						sendMsgDelay(MSG_SPEED, 1000);
					} else {
						if (listMap != null && listMap.size() != 0) {
							Marker marker = listMap.get(listMap.size() - 1);
							marker.showInfoWindow();
							isPlaying = false;
						}
					}
				}
				break;
			case MSG_SPEED: {
				// Each step reschedules itself through sendMsgDelay for as long as isPlaying stays
				// true.
				setOrderPlay();
			}
				break;
			case MSG_OPERATE_INFO: {
				// Posted after a clearing loop ends, which unlocks the function popup.
				isOperateInfo = false;
			}
				break;
			case MSG_IN_CENTER: {
				moveInZoom();
			}
				break;
			default:
				break;
			}
		}
	};
}
