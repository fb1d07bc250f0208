/*
 * A history track query screen: the user picks start and end times on year/day/hour/minute wheels,
 * and a report interval and playback speed on one shared wheel, then a signed request is posted
 * from a background loader. initMember builds the wheels and seeds defaults from the launching
 * Intent and shared preferences. btnOnClick opens the pickers, or validates the range and starts
 * the loader. selectPicker writes the wheel choice back to the field named by picker_type.
 * onFinishedLoader parses the JSON reply, converts coordinates from WGS-84 and hands the list
 * through a static field to a map screen, sending the speed factor as an Intent extra.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.HistoryParamBean;
import com.bravodex.huizusellv1.http.bean.HistoryPathReturnBean;
import com.bravodex.huizusellv1.http.bean.KucunBean;
import com.bravodex.huizusellv1.http.bean.ResultMsgBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.HttpOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.bravodex.huizusellv1.ram.LoaderID;
import com.bravodex.huizusellv1.ram.SharePresSet;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.bravodex.huizusellv1.widget.wheel.OnWheelChangedListener;
import com.bravodex.huizusellv1.widget.wheel.WheelView;
import com.bravodex.huizusellv1.widget.wheel.adapters.AbstractWheelTextAdapter;
import com.bravodex.huizusellv1.widget.wheel.adapters.ArrayWheelAdapter;
import com.bravodex.huizusellv1.widget.wheel.adapters.NumericWheelAdapter;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.location.ConvertGps;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.share.SharePresSingle;
import com.tools.task.LoaderConfig;
import com.tools.util.DatetimeUtil;
import com.tools.widget.Prompt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**轨迹查询*/
public class MapQueryHistoryPathUI extends AbsUI2{
	public static final String TAG = HistoryTrackSetUI.class.getSimpleName();
	
	public static final String KEY_PARCEBLE = "key_map_parceble";
	/**
	 * Intent extra key under which the speed factor string from getSpeedNum is sent to the map
	 * screen.
	 */
	public static final String KEY_SPEED_ADJUST = "key_speed_adjust";
	private static final boolean DEBUG = true;//debug调试
	private static final boolean isTest = false;
	
	/**WheelView：滚动组件*/
	WheelView year;
	/**
	 * Day wheel with daysCount + 1 rows centred on today, where row 183 is today; its adapter is
	 * rebuilt whenever the year wheel changes.
	 */
	WheelView day;
	WheelView hour;
	WheelView mins;
	/**
	 * One wheel serves both the interval picker and the speed picker; it holds whichever adapter
	 * setIntervalAdapter or setSpeedAdjustAdapter set last, and selectPicker reads its current row
	 * according to picker_type.
	 */
	WheelView view_back_interval;
	
	TitleBar titleBar = null;
	TextView tv_PlateNumber;//车牌号
	EditText edit_start_time; //开始时间 
	EditText edit_end_time;//结束时间
	EditText edit_back_interval;//回传间隔
	EditText edit_speed_adjust;//速度调整
	Button btn_query;//查询
	RelativeLayout relative_dateSheet;
	RelativeLayout relative_back_interval;
	Button interval_Cancel;
	Button interval_Select;
	String[] intervals;
	String[] speedAdjust;
	
	private int CarID;
	private String plateNumber = null;
	/**
	 * Start time as a DatetimeUtil datetime string; sent as sTime and compared with EndDate by
	 * String.compareTo in btnOnClick.
	 */
	private String currentDate;
	/**
	 * Chosen entry of R.array.back_interval; doInBackgroundLoader runs Integer.parseInt on it, so
	 * the entries must be plain integers.
	 */
	private String back_interval;
	private String speed_adjust;
	private String EndDate;
	protected GetTokenTask tokenTask;
	int loader_id = LoaderID.HistoryTrack_Loader_ID;
	
	/**
	 * Year wheel row 0 is startPickerTime, so row = year - 2005; for example, 2024 is row 19.
	 */
	private int startPickerTime = 2005; //默认开始年份
	private int endPickerTime = 2050; //默认结束年份
	/**
	 * 366 gives 367 day rows (indexes 0 to 366); the centre row 366 / 2 = 183 is today, which is
	 * why 183 appears in setDate, getDate and DayArrayAdapter.
	 */
	private final int daysCount = 366 * 1; //选择天数天，天数范围前后各{daysCount}/2。
	private List<HistoryPathReturnBean> resultList = null;
	Prompt p = null;
	private Calendar calendar_start_time = null;
	private Calendar calendar_end_time = null;
	/**
	 * Date copies of the two calendars, used for the millisecond range check in btnOnClick;
	 * selectPicker keeps them in step with the calendars.
	 */
	Date startDate = null;
	Date endDate = null;
	/**
	 * View id of the field whose picker is open; the img_* buttons map onto the matching edit_*
	 * id, so selectPicker only switches on edit ids.
	 */
	private int picker_type = 0;
	/**
	 * Saved rows of the interval and speed wheels, restored in initData (defaults 2 and 1) and
	 * stored again by selectPicker.
	 */
	private int selectIndex = 0;//默认选择第几个
	private int speedIndex = 0;
	/**
	 * Value of the ISSXWY extra; 1 widens the allowed query span to 7 days, any other value limits
	 * it to 24 hours.
	 */
	private int issxwy = 0;
	Prompt prompt = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_history_track_set);
		if (DEBUG) {
			Log.i(TAG, "HistoryTrackSetUI=====");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		tv_PlateNumber = (TextView) findViewById(R.id.tv_PlateNumber);
		edit_start_time = (EditText) findViewById(R.id.edit_start_time);
		edit_end_time = (EditText) findViewById(R.id.edit_end_time);
		edit_back_interval = (EditText) findViewById(R.id.edit_back_interval);
		
		edit_speed_adjust = (EditText) findViewById(R.id.edit_speed_adjust);
		btn_query = (Button) findViewById(R.id.btn_query);
		relative_dateSheet = (RelativeLayout) findViewById(R.id.dateSheet);
		year = (WheelView) findViewById(R.id.year);
		day = (WheelView) findViewById(R.id.day);
		hour = (WheelView) findViewById(R.id.hour);
		mins = (WheelView) findViewById(R.id.mins);
		relative_back_interval = (RelativeLayout) findViewById(R.id.relative_back_interval);
		view_back_interval = (WheelView) findViewById(R.id.view_back_interval);
		interval_Cancel = (Button) findViewById(R.id.interval_Cancel);
		interval_Select = (Button) findViewById(R.id.interval_Select);
	}

	@Override
	protected void initControlEvent() {
		// When the year wheel moves, the day wheel gets a new adapter built from a calendar set to
		// the chosen year, so the day labels follow that year; row 19, for example, gives 2024.
		year.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
				Log.i(TAG, "addChangingListener  newValue==" + newValue);
				Calendar calendar = setYear(newValue + startPickerTime);
				//重新设置当年每天日期内容
				DayArrayAdapter dayArrayAdapter = new DayArrayAdapter(MapQueryHistoryPathUI.this,
						calendar);
				dayArrayAdapter.setItemTextResource(R.id.text);
				dayArrayAdapter.setTextSize(12);
				day.setViewAdapter(dayArrayAdapter);
				day.setCyclic(true);

				day.invalidate();
			}

		});

	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		p = new Prompt(ui);
		p.setBackgroundResource(R.drawable.tools_prompt);
		// The wheels get their adapters and are set to the current time first; initData then seeds
		// the calendars, field texts and prompt.
		initDatePicker();
		initData();
		
		LoaderConfig loaderConfig = new LoaderConfig();
		loaderConfig.setDialogCloseable(true);// 设置进度对话框可关闭
		loaderConfig.setDialogShowable(true);// 设置进度对话框可见

		super.setLoaderConfig(loaderConfig);
	}

	@Override
	protected void onStartLoader() {

	}

	/**
	 * 后台请求历史轨迹数据，请求地址附带签名
	 */
	@Override
	protected byte[] doInBackgroundLoader() {
		HttpTool http = super.getTaskLoader().getHttp();
				HistoryParamBean bean = new HistoryParamBean();
				CocantBean cocantBean = new CocantBean();
				
				// Request body fields: car id, start and end strings (empty when unset), the
				// interval parsed from the chosen string, and a fixed offline time of 30.
				bean.setDDH_CarID(this.getCarID());
				bean.seteTime(this.getEndDate()==null?"":getEndDate());
				
				bean.setInterval(Integer.parseInt(getBack_interval()));
				bean.setOfflineTime(30);
				bean.setsTime(getCurrentDate()==null?"":getCurrentDate());
				// The URL query carries cs and the stored token; the MD5 of the full URL is
				// appended as sign, so any change to the URL text changes the signature.
				cocantBean.setCs("6");
				cocantBean.setToken(SharePOperate.getTokeString());
				String param = BeanTool.toURLEncoder(cocantBean, "utf-8");
				String loginurl = HTTPURL.getCarHistroyPathUrl()+param;
				String sign = MD5.encode(loginurl, "YOUR_SIGN_KEY");
				loginurl = loginurl + "&sign=" + sign ;
				
				// History parameters go in the POST body, URL-encoded and then converted to the
				// charset of the HTTP config header.
				String paramJson =  BeanTool.toURLEncoder(bean, "utf-8");
				byte databyte[] = null;
				byte[] poststrings = Charset.string2Bytes(paramJson, http.getConfig().getHeader().getCharset());
				byte[] jsonBytes = http.doPost(loginurl, poststrings);
				// The reply is converted from the server text charset to the local charset and
				// returned as bytes, or null when the conversion gives null.
				String resultStr = Charset.convertString(jsonBytes, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
					databyte=resultStr != null ? resultStr.getBytes() : null;

		return databyte;
	}


	/******************************************************************************
	 * 在异步线程完成后返回当前主线程完成更新UI操作
	 *****************************************************************************/
	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] resultByte) {
		super.destroyLoader();

		int total = 0;
		// The bytes are converted again with the same charset pair; null or empty text ends
		// handling without any message.
		String resultStr = Charset.convertString(resultByte, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
		if (null == resultStr || resultStr.length() <= 0) {
			return;
		}
		//状态码100、200：服务器处理失败，重新获取token
		if (resultStr.equals("100") ||resultStr.equals("200")){
			tokenTask = new GetTokenTask(ui);
			if (tokenTask != null) {
				tokenTask.getToken();
			}
			Prompt.showWarning(ui, "获取数据失败！");
			return;
		}
	
		// HttpOperate parses the reply into a KucunBean holding code, msg and total; a null bean
		// shows "无数据".
		KucunBean kucunBean = HttpOperate.getKucunBean(context, resultStr);
		if (null == kucunBean) {
			Log.e(TAG, "json bean null error.");
			prompt.setIcon(R.drawable.tools_prompt_warning);
			prompt.setText("无数据");
			prompt.show();
			return;
		}
		String status =kucunBean.getCode();
		String lastText = kucunBean.getMsg();
		total = kucunBean.getTotal();
		// 判断状态码，网络访问是否正常
		if (status != null && status.equals("0")) {
			//total 数量大于多少无法显示，提示
			if (total > 150) {
				Prompt.showToast(ui, "数据量过大，请缩短时间或调高回传间隔重新查询");
			}else {
				// Track points are read from the "rows" array of the same JSON text and bound to
				// HistoryPathReturnBean by fastjson.
				JSONObject jsonObject = JSON.parseObject(resultStr);
				JSONArray array = jsonObject.getJSONArray("rows");
				if (array == null || array.size() == 0) {//判断服务器返回的数据是否为空
					prompt.setIcon(R.drawable.tools_prompt_warning);
					prompt.setText("无数据");
					prompt.show();
					return;
				}
				resultList = JSON.parseArray(array.toJSONString(), HistoryPathReturnBean.class);
				//是否存在数据判断
				if (resultList == null) {
					Prompt.showWarning(ui, "获取数据失败！");
					return;
				}
				//数据量过大时，提示客户
				if (resultList.size()>150) {
					Prompt.showToast(ui, "数据量过大，请缩短时间或调高回传间隔重新查询");
					resultList.clear();
					return;
				}
				// Coordinates are converted in place before the list is handed on.
				getRealList(resultList);
				
				//轨迹地图
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The speed factor comes from the saved speed row; row 1, for example, sends "1".
				// The empty Bundle adds no extras.
				intent.putExtra(KEY_SPEED_ADJUST, getSpeedNum(speedIndex));
				intent.putExtras(bundle);
				// currUseMapType selects the map screen: 0 opens HistoryGaoDeMapUI, 1 opens
				// HistoryBaiDuMapUI, and any other value falls back to HistoryGaoDeMapUI.
				int currUseMapType = 0;
				if (currUseMapType == 0) {//高德地图
					// The list goes to the map screen through its static resultList field rather
					// than the Intent; the previous list object is emptied and the field then
					// points at this list, so both screens share one object.
					if (null == HistoryGaoDeMapUI.resultList) {
						HistoryGaoDeMapUI.resultList = new ArrayList<HistoryPathReturnBean>();
					}
					HistoryGaoDeMapUI.resultList.clear();
					HistoryGaoDeMapUI.resultList =resultList;
					
					AbsUI2.startUI(context, HistoryGaoDeMapUI.class, intent);
				} else if (currUseMapType == 1) {//百度地图
					if (null == HistoryBaiDuMapUI.resultList) {
						HistoryBaiDuMapUI.resultList = new ArrayList<HistoryPathReturnBean>();
					}
					HistoryBaiDuMapUI.resultList.clear();
					HistoryBaiDuMapUI.resultList =resultList;
									
					AbsUI2.startUI(context, HistoryBaiDuMapUI.class, intent);
				}else {
					if (null == HistoryGaoDeMapUI.resultList) {
						HistoryGaoDeMapUI.resultList = new ArrayList<HistoryPathReturnBean>();
					}
					HistoryGaoDeMapUI.resultList.clear();
					HistoryGaoDeMapUI.resultList =resultList;
					
					AbsUI2.startUI(context, HistoryGaoDeMapUI.class, intent);
				}
			}
		
			
			
		} else if (status.equalsIgnoreCase(ResultMsgBean.VALUE_FAILURE)) {
			if (!isEmptyString(lastText)) {
				Prompt.getInstance(ui).show(R.drawable.tools_prompt_warning,
						lastText);
			} else {
				Prompt.getInstance(ui).show(R.drawable.tools_prompt_warning,
						"返回失败");
			}

		} else if (status.equalsIgnoreCase(ResultMsgBean.VALUE_ERROR)
				&& !"请先登录".equalsIgnoreCase(lastText)) {
			if (!isEmptyString(lastText)) {
				Prompt.getInstance(ui).show(R.drawable.tools_prompt_warning,
						lastText);
			} else {
				Prompt.getInstance(ui).show(R.drawable.tools_prompt_warning,
						"返回错误");
			}
		} else {
			//其他错误（如未登录）交由统一处理
			setWaitText(lastText);
			// Remaining codes, including the login-required case, set the wait text and go to
			// HttpOperate.handleHttpErrorCode.
			HttpOperate.handleHttpErrorCode(ui, status, lastText);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//根据选择的年份生成日历
	private Calendar setYear(int newYear) {
		// Returns now with only the year replaced, so month, day and time of day stay today's; on
		// Mar 5, choosing 2020 gives Mar 5 2020.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.set(Calendar.YEAR, newYear);
		return calendar;
	}
	
	//平台数据经度、纬度为wgs84坐标系
	private void getRealList(List<HistoryPathReturnBean> list) {
		// Converts each point in place from WGS-84 to GCJ-02 for map type 0 or BD-09 otherwise; a
		// null conversion sets the point to 0,0. A null or empty list is left as is.
		if (list == null || list.size() == 0) {
			return;
		}
		int currUseMapType = 0;//高德地图0  百度地图1
		int  size=list.size();
		for (int i = 0; i < size; i++) {
			double[] realPoint = null;
			if (currUseMapType == 0) {//高德地图
				realPoint = ConvertGps.fromWgs84ToGcj02(list.get(i).getLng(), list.get(i).getLat());
			}else {
				realPoint = ConvertGps.fromWgs84ToBd09(list.get(i).getLng(), list.get(i).getLat());
			}
			if (realPoint == null) {
				list.get(i).setLng(0.0);
				list.get(i).setLat(0.0);
			}else {
				list.get(i).setLng(realPoint[0]);
				list.get(i).setLat(realPoint[1]);
			}
		}
	}
	
	/******************************************************************************
	 * 点击事件
	 ******************************************************************************/
	public void btnOnClick(View v) {
		// picker_type records the clicked id first; the img_* cases then overwrite it with the
		// matching edit_* id.
		picker_type = v.getId();
		switch (v.getId()) {
		case R.id.edit_start_time:
			//展示日期控件
			Log.i(TAG, "calendar_start_time==" + calendar_start_time.getTime() );
			// The wheels are placed on the stored start calendar before the sheet opens.
			setDate(calendar_start_time);
			showDatePicker();
			
			break;
		case R.id.img_start_time:
			picker_type = edit_start_time.getId();
			setDate(calendar_start_time);
			showDatePicker();
			break;
		case R.id.edit_end_time:

			setDate(calendar_end_time);
			showDatePicker();
			
			break;
		case R.id.img_end_time:
			picker_type = edit_end_time.getId();
			
			setDate(calendar_end_time);
			showDatePicker();
			break;
		case R.id.edit_back_interval:
			
			setIntervalAdapter();
			break;
		case R.id.img_back_interval:
			picker_type = edit_back_interval.getId();
			
			setIntervalAdapter();
			break;
		case R.id.edit_speed_adjust:
			
			setSpeedAdjustAdapter();
			break;
		case R.id.img_speed_adjust:
			picker_type = edit_speed_adjust.getId();
			
			setSpeedAdjustAdapter();
			break;
		case R.id.btn_query:
			
			// Any open picker sheet is hidden before validation.
			if (null != relative_back_interval) {
				relative_back_interval.setVisibility(View.GONE);
			}
			if (null != relative_dateSheet) {
				relative_dateSheet.setVisibility(View.GONE);
			}
			
			if (DEBUG) {
				Log.i(TAG, "dateTime- getEndDate()-" + getEndDate());
				Log.i(TAG, "dateTime- getCurrentDate()-" + getCurrentDate());
				Log.i(TAG, "dateTime calendar_start_time.getTime()--" + startDate.getTime());
				Log.i(TAG, "dateTime calendar_end_time.getTime()--" + endDate.getTime());
			}
			
			//设置查询条件
			//1、结束时间判断
			if (getEndDate().compareTo(getCurrentDate()) < 0) {
				prompt.setIcon(R.drawable.tools_prompt_warning);
				prompt.setText("结束时间不能小于开始时间");
				prompt.show();
				return;
			}
			//2、判断时间间隔
			if (issxwy == 1) {//ISSXWY为1时可查询7天
				// With ISSXWY 1 the span may reach 7 days = 604,800,000 ms, which fits in an int;
				// the difference here is signed, while the 24-hour branch uses Math.abs.
				if (endDate.getTime()-startDate.getTime() > 1000*60*60*24*7) {
					prompt.setIcon(R.drawable.tools_prompt_warning);
					prompt.setText("起止时间不能超过7天");
					prompt.show();
					return;
				}
			}else {
				// Otherwise the span is limited to 86,400,000 ms, so a span of exactly 24 hours
				// passes.
				if (Math.abs(endDate.getTime()-startDate.getTime()) > 1000*60*60*24) {  
					prompt.setIcon(R.drawable.tools_prompt_warning);
					prompt.setText("起止时间不能超过24小时");
					prompt.show();
					return;
				}
			}
			
			//3、判断手机网络连接
			NetworkState state = new NetworkState(ui);
			boolean isConnect = state.isConnected();
			if (!isConnect) {
				prompt.setIcon(R.drawable.tools_prompt_error);
				prompt.setText("无网络连接");
				prompt.show();
				return;
			}
			//4、开始查询数据
				startLoader(loader_id);
			break;
		default:
			break;
		}
	}
	
	public void selectPicker(View v) {
		DatetimeUtil.toDatetimeString(startDate);
		DatetimeUtil.toDatetimeString(endDate);
		// Applies the wheel value of the open picker to the field named by picker_type.
		switch (picker_type) {
		case R.id.edit_start_time:
			//1、获取选取后的开始时间
			calendar_start_time = getDate();
			startDate = calendar_start_time.getTime();
			String paramStartTiem = DatetimeUtil.toDatetimeString(startDate);
			setCurrentDate(paramStartTiem);// 初始化时间
			
			edit_start_time.setText(getCurrentDate());//当前时间
			
			relative_dateSheet.setVisibility(View.GONE);
			break;
		case R.id.edit_end_time:
			calendar_end_time = getDate();
			endDate = calendar_end_time.getTime();
			String paramEndTime = DatetimeUtil.toDatetimeString(endDate);
			relative_dateSheet.setVisibility(View.GONE);

			setEndDate(paramEndTime);//结束时间
			edit_end_time.setText(getEndDate());
			break;
		case R.id.edit_back_interval:
			
			// The interval row is saved both as an index and as its number, so the next launch
			// restores the same row; Integer.valueOf needs the entry to be a plain integer.
			selectIndex = view_back_interval.getCurrentItem();
			String select_interval = intervals[selectIndex];
			edit_back_interval.setText(select_interval + "个");
			int selectNum = Integer.valueOf(select_interval).intValue();
			setBack_interval(select_interval);//返回间隔
			SharePresSingle.getInstance().putInteger(SharePresSet.keyBackIntervalIndex(), selectIndex);
			SharePresSingle.getInstance().putLong(SharePresSet.keyBackIntervalNum(), selectNum);
			
			relative_back_interval.setVisibility(View.GONE);
			break;
		case R.id.edit_speed_adjust:
			// The speed row is read from the shared wheel, which holds the speed adapter after
			// setSpeedAdjustAdapter.
			speedIndex = view_back_interval.getCurrentItem();
			String select_speedAdjust = speedAdjust[speedIndex];
			edit_speed_adjust.setText(select_speedAdjust );
			
			setSpeed_adjust(select_speedAdjust);//倍速
			SharePresSingle.getInstance().putInteger(SharePresSet.keySpeedAdjustIndex(), speedIndex);
			
			relative_back_interval.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}

	}
	
	private String getSpeedNum(int index){
		// Maps the speed wheel row to the factor sent to the map screen: 0 gives "0.5", 1 gives
		// "1", 2 gives "2", 3 gives "3". Any other row gives null.
		String num = null;
		if (index == 0) {//0.5
			num = "0.5";
		}else if(index == 1){//1
			num = "1";
		}else if (index == 2) {//2
			num = "2";
		}else if (index == 3) {
			if (DEBUG) {
				Log.i(TAG, "getSpeedNum speedAdjust[3]");
			}
			num = "3";
		}
		
		return num;
	}
	
	/**
	 * Fills the shared wheel with the interval entries, shows all of them at once, restores the
	 * saved row and opens the sheet.
	 */
	private void setIntervalAdapter() {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				MapQueryHistoryPathUI.this, intervals);
		adapter.setItemResource(R.layout.tools_wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		adapter.setTextSize(15);
		view_back_interval.setVisibleItems(intervals.length);
		view_back_interval.setViewAdapter(adapter);
		view_back_interval.setCyclic(false);
		view_back_interval.setSoundEffectsEnabled(true);
		view_back_interval.setCurrentItem(selectIndex);
		
		showBackInterval();
	}
	
	private void setSpeedAdjustAdapter(){
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				MapQueryHistoryPathUI.this, speedAdjust);
		adapter.setItemResource(R.layout.tools_wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		adapter.setTextSize(15);
		// Same steps as setIntervalAdapter but with the speed entries and speedIndex; the visible
		// item count stays as last set.
		view_back_interval.setViewAdapter(adapter);
		view_back_interval.setCyclic(false);
		view_back_interval.setSoundEffectsEnabled(true);
		view_back_interval.setCurrentItem(speedIndex);
		
		showBackInterval();
	}
	
	//一系列初始化控件，和数据
	private void initData() {
		// Start defaults to today at 00:00:00 and end to now; at 14:30, for example, the default
		// range is 00:00 to 14:30 of the same day, inside the 24-hour limit.
		calendar_start_time = setBeginDate();
		calendar_end_time = Calendar.getInstance(Locale.CHINA);
		
		calendar_start_time.set(calendar_start_time.get(Calendar.YEAR), calendar_start_time.get(Calendar.MONTH), 
				calendar_start_time.get(Calendar.DAY_OF_MONTH), 
				0, 0, 0);
		
		calendar_end_time.set(calendar_end_time.get(Calendar.YEAR),calendar_end_time.get(Calendar.MONTH),
				calendar_end_time.get(Calendar.DAY_OF_MONTH),
				calendar_end_time.get(Calendar.HOUR_OF_DAY),
				calendar_end_time.get(Calendar.MINUTE),
				calendar_end_time.get(Calendar.SECOND));
		intervals = getResources().getStringArray(R.array.back_interval);
		// Saved rows default to 2 for the interval and 1 for the speed; they index the resource
		// arrays, so each array needs more entries than the saved index.
		selectIndex = SharePresSingle.getInstance().getInteger(
				SharePresSet.keyBackIntervalIndex(), 2);
		speedAdjust = getResources().getStringArray(R.array.speed_adjust);
		speedIndex = SharePresSingle.getInstance().getInteger(
				SharePresSet.keySpeedAdjustIndex(), 1);
		
		Intent intent = getIntent();
		if (intent != null) {
			// CarID falls back to -1 when the extra is absent.
			int carID = intent.getIntExtra("CarID", -1);
			intent.getIntExtra("Cate", 1);
			String cateName = intent.getStringExtra("CateName");
			issxwy = intent.getIntExtra("ISSXWY", 0);//0或1，为1时可查询7天内轨迹
			String plateNumber = intent.getStringExtra("PlateNumber");
			setCarID(carID);
			if (plateNumber != null) {
				setPlateNumber(plateNumber);
			}
			String start = DatetimeUtil.toDatetimeString(calendar_start_time.getTime());
			setCurrentDate(start);// 初始化时间
			// The end string comes from DatetimeUtil.getCurrentDatetime, not from
			// calendar_end_time.
			setEndDate(DatetimeUtil.getCurrentDatetime());
			setBack_interval(String.valueOf(intervals[selectIndex]));
			setSpeed_adjust(String.valueOf(speedAdjust[speedIndex]));
			
			//初始化
			if (tv_PlateNumber != null && getPlateNumber() != null && cateName != null) {//车量名称
				tv_PlateNumber.setText(cateName + ":" + getPlateNumber());
			}
			if (edit_start_time != null && getCurrentDate() != null) {
				edit_start_time.setText(getCurrentDate());//开始时间
			}

			if (edit_end_time != null && getEndDate() != null) {
				edit_end_time.setText(getEndDate());//结束时间
			}
			if (edit_back_interval != null && getBack_interval() != null) {
				edit_back_interval.setText(getBack_interval() + "个");//信号回传间隔
			}
			
			if (edit_speed_adjust != null && getSpeed_adjust() != null) {
				edit_speed_adjust.setText(getSpeed_adjust());//速度调整
			}
			
			// startDate, endDate and prompt are set only inside this block, so they stay null when
			// getIntent returns null.
			startDate = calendar_start_time.getTime();
			endDate = calendar_end_time.getTime();
			prompt = new Prompt(ui);
			prompt.setBackgroundResource(R.drawable.tools_prompt);
			prompt.setIcon(R.drawable.tools_prompt_successed);
		}

	}
	
	//获取车型
	private String getCarType(int role) {
		// Maps role 1, 2 or 3 to a vehicle type label; any other value gives the role-1 label.
		String carType;
		switch (role) {
		case 1:
			carType = "小车";
			break;
		case 2:
			carType = "客车";
			break;
		case 3:
			carType = "货车";
			break;
		default:
			carType = "小车";
			break;
		}
		return carType;
	}
	
	private Calendar setBeginDate() {
		// Returns the current time; initData then sets its time of day to 00:00:00.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		return calendar;
	}
	
	
		/********************************************************************
		 *  Method set the date of month or hour titles 
		 *********************************************************************/
	private void setDate(Calendar calendar) {
		// set year
		if (DEBUG) {
			Log.i(TAG, "calendar.get(Calendar.YEAR)-->" + calendar.get(Calendar.YEAR));
		}
		year.setCurrentItem(calendar.get(Calendar.YEAR) - startPickerTime);
		if (DEBUG) {
			Log.i(TAG, "calendar.get year=" + year.getCurrentItem());
		}
		// 设置小时 hour
		hour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		// set minute
		mins.setCurrentItem(calendar.get(Calendar.MINUTE));
		// day 设置日期，今天位于第183项
		Calendar current = Calendar.getInstance(Locale.CHINA);
		// Day row = target day of year + 183 - today's day of year; a target on day 40 with today
		// on day 45 gives row 178, five rows above today.
		day.setCurrentItem((calendar.get(Calendar.DAY_OF_YEAR) + 183) - current.get(Calendar.DAY_OF_YEAR));
		year.invalidate();
	}
		
	//以指定参数生成一个calendar
	private Calendar getDate() {
		//以当前时间为基准，调整滚轮时间
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		// Builds a date relative to now: year from its row, hour and minute from theirs, then
		// DAY_OF_YEAR rolled by row - 183. The roll wraps within the year, so row 185 moves two
		// days later. Seconds keep the current value.
		calendar.set(Calendar.YEAR, year.getCurrentItem() + startPickerTime);
		calendar.set(Calendar.HOUR_OF_DAY, hour.getCurrentItem());
		calendar.set(Calendar.MINUTE, mins.getCurrentItem());
		calendar.roll(Calendar.DAY_OF_YEAR, day.getCurrentItem() - 183);
		return calendar;
	}
		
	/**
	 * Day wheel adapter: row i shows the date i - 183 days from the given calendar, rolled within
	 * its year, as "MMM d"; row 183 is labelled Today in blue.
	 */
	private class DayArrayAdapter extends AbstractWheelTextAdapter {
			Calendar calendar;

			protected DayArrayAdapter(Context context, Calendar calendar) {
				super(context, R.layout.time2_day, 0);
				this.calendar = calendar;

				setItemTextResource(R.id.time2_monthday);
			}

			@Override
			public View getItem(int index, View cachedView, ViewGroup parent) {
				// day (today is zero)
				int day = index - 183;
				Calendar newCalendar = (Calendar) calendar.clone();
				newCalendar.roll(Calendar.DAY_OF_YEAR, day);

				View view = super.getItem(index, cachedView, parent);
				TextView weekday = (TextView) view
						.findViewById(R.id.time2_monthday);
				weekday.setGravity(Gravity.CENTER);
				if (day == 0) {
					weekday.setText("Today");
					weekday.setTextColor(0xFF0000F0);
					weekday.setTextSize(15);
				} else {
					// case month translate
					SimpleDateFormat format = new SimpleDateFormat("MMM d");
					weekday.setText(format.format(newCalendar.getTime()));
					weekday.setTextColor(0xFF111111);
					weekday.setTextSize(15);
				}

				return view;
			}

			@Override
			public int getItemsCount() {
				// 367 rows, indexes 0 to 366.
				return daysCount + 1;
			}

			@Override
			// 文字由getItem设置，此处返回空串
			protected CharSequence getItemText(int index) {
				return "";
			}
	}
		
	/**
	 * 显示选择日期
	 */
	public void showDatePicker() {
		// Only one sheet is visible at a time, so the other sheet is hidden first.
		relative_back_interval.setVisibility(View.GONE);
		relative_dateSheet.setVisibility(View.VISIBLE);
		relative_dateSheet.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.tools_push_up_in));
	}
	
	private void showBackInterval() {
		relative_dateSheet.setVisibility(View.GONE);
		relative_back_interval.setVisibility(View.VISIBLE);
		relative_back_interval.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.tools_push_up_in));
	}
	
	/**
	 * 隐藏控件
	 */
	public void hideDatePicker(View v) {
		// Cancel hides the sheet and leaves the field values unchanged.
		switch (v.getId()) {
		case R.id.dateCancel:
			relative_dateSheet.setVisibility(View.GONE);
			relative_dateSheet.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.tools_push_down_out));
			break;
		case R.id.interval_Cancel:
			relative_back_interval.setVisibility(View.GONE);
			relative_back_interval.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.tools_push_down_out));
			break;
		default:
			break;
		}

	}
	
	 /********************************************************************
	 * 初始化datepicker 组件
	 **********************************************************************/
	private void initDatePicker() {
		Time time = new Time();
		time.setToNow();
		
		int time_year = time.year;
		Log.e(TAG, "time.year-->" + time_year);

		// Year rows cover 2005 through 2050, 46 rows in all.
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(this, startPickerTime,
				endPickerTime, "%4d");
		yearAdapter.setItemResource(R.layout.wheel_text_item);
		yearAdapter.setItemTextResource(R.id.text);
		yearAdapter.setTextSize(12);
		year.setViewAdapter(yearAdapter);
		year.setCyclic(true);
		
		ArrayWheelAdapter<String> hourAdapter = new ArrayWheelAdapter<String>(
				this, new String[] { "0", "1", "2", "3", "4", "5", "6", "7",
						"8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
						"18", "19", "20", "21", "22", "23" });
		hourAdapter.setItemResource(R.layout.wheel_text_item);
		hourAdapter.setItemTextResource(R.id.text);
		hourAdapter.setTextSize(12);
		hour.setViewAdapter(hourAdapter);
		hour.setCyclic(true);

		NumericWheelAdapter minAdapter = new NumericWheelAdapter(this, 0, 59,
				"%02d");
		minAdapter.setItemResource(R.layout.wheel_text_item);
		minAdapter.setItemTextResource(R.id.text);
		minAdapter.setTextSize(12);
		mins.setViewAdapter(minAdapter);
		mins.setCyclic(true);

		// The day wheel is built around now, and setDate(now) places every wheel on the current
		// time.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		DayArrayAdapter dayArrayAdapter = new DayArrayAdapter(this, calendar);
		dayArrayAdapter.setItemTextResource(R.id.text);
		dayArrayAdapter.setTextSize(12);
		day.setViewAdapter(dayArrayAdapter);
		day.setCyclic(true);

		setDate(calendar);
	}
	 
	public int getCarID() {
		return CarID;
	}

	public void setCarID(int carID) {
		this.CarID = carID;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		this.EndDate = endDate;
	}
	
	public String getBack_interval() {
		return back_interval;
	}

	public void setBack_interval(String back_interval) {
		this.back_interval = back_interval;
	}
	
	public String getSpeed_adjust() {
		return speed_adjust;
	}

	public void setSpeed_adjust(String speed_adjust) {
		this.speed_adjust = speed_adjust;
	}
	
	/**
	 * 添加返回按钮的点击事件
	 */
	@Override
	public void onBackPressed() {
		// Back closes an open sheet first, the interval/speed sheet taking priority; only when no
		// sheet is open does it close the screen.
		if (relative_back_interval.isShown()) {
			relative_back_interval.setVisibility(View.GONE);
		}else if (relative_dateSheet.isShown()) {
			relative_dateSheet.setVisibility(View.GONE);
		}else {
			AbsUI2.stopUI(ui);
		}

	}
	
	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("轨迹查询");
		// Left view 1 of the title bar becomes a back button that closes the screen without
		// checking for open sheets.
		super.setViewVisibility(titleBar.getLeftView(1),true);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AbsUI2.stopUI(ui);
			}
			
		});
		super.onAttachedToWindow();
	}
	
}
