/*
 * Lets the user pick a start and end time, a report interval and a playback speed for one vehicle,
 * then asks the server for its track points and opens a map screen with them. Taps go through
 * btnOnClick, which stores the tapped field's id in picker_type and opens either the date wheel
 * sheet or the shared option wheel. selectPicker later reads that id to decide which value the
 * confirmed wheel position updates. The query button checks the range and the network before
 * starting the loader; its background step builds the GET request, and its finish step parses the
 * reply, converts WGS84 points to the chosen map's coordinates and hands the list to a map screen
 * through that screen's static field. Interval and speed choices are saved as indexes in shared
 * preferences and restored in initData.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.History2Bean;
import com.bravodex.huizusellv1.http.bean.HistoryTrack1Bean;
import com.bravodex.huizusellv1.http.bean.HistoryTrackSet2Bean;
import com.bravodex.huizusellv1.http.bean.ResultMsgBean;
import com.bravodex.huizusellv1.operate.HttpOperate;
import com.bravodex.huizusellv1.operate.MapChooseOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.bravodex.huizusellv1.ram.LoaderID;
import com.bravodex.huizusellv1.ram.SharePresSet;
import com.bravodex.huizusellv1.widget.wheel.OnWheelChangedListener;
import com.bravodex.huizusellv1.widget.wheel.WheelView;
import com.bravodex.huizusellv1.widget.wheel.adapters.AbstractWheelTextAdapter;
import com.bravodex.huizusellv1.widget.wheel.adapters.ArrayWheelAdapter;
import com.bravodex.huizusellv1.widget.wheel.adapters.NumericWheelAdapter;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.location.ConvertGps;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.share.SharePresSingle;
import com.tools.task.LoaderConfig;
import com.tools.util.DatetimeUtil;
import com.tools.widget.Prompt;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 功能：历史轨迹设置界面
 */
public class HistoryTrackSetUI extends AbsUI2 {

	/** Item: 轨迹查询菜单 **/
	TitleBar titleBar = null;
	/**
	 * Id handed to startLoader when a query passes validation.
	 */
	int loader_id = LoaderID.HistoryTrack_Loader_ID;
	/**
	 * currentDate and EndDate are the formatted range ends sent as btime and etime, and
	 * back_interval is sent as the interval; speed_adjust is only shown in its text field.
	 */
	private String currentDate, EndDate, back_interval, speed_adjust;
	TextView tv_PlateNumber;
	EditText edit_start_time, edit_end_time, edit_back_interval, edit_speed_adjust;
	private static final boolean DEBUG = true;
	public static final String TAG = HistoryTrackSetUI.class.getSimpleName();
	private static final boolean isTest = false;
	/** 地图Intent Key */
	public static final String KEY_PARCEBLE = "key_map_parceble";
	/** 车辆标识 */
	private int CarID;
	/** 车牌号码 */
	private String plateNumber = null;
	/** 以后最小年份 */
	private int startPickerTime = 2005;
	/** 以后最大年份 */
	private int endPickerTime = 2050;
	/**
	 * The day wheel treats index daysCount / 2 (183) as today, so its 367 items run from 183 days
	 * back to 183 days ahead.
	 */
	private final int daysCount = 366;// 上下浮动半年
	/** 历史轨迹list **/
	private List<HistoryTrackSet2Bean> resultList = null;
	/** Item: 初始化 */
	Prompt p = null;
	/** 日期对象 */
	private Calendar calendar_start_time = null;
	/**
	 * Each calendar holds the confirmed value for one end of the range; setDate reads it to
	 * position the wheels when that end's sheet opens.
	 */
	private Calendar calendar_end_time = null;
	/**
	 * Date copies of the two calendars, used for the 24-hour span check; initData and selectPicker
	 * keep them in step with the calendars.
	 */
	Date startDate = null;
	Date endDate = null;
	/**
	 * Option labels loaded from resources; selectIndex and speedIndex are positions in these
	 * arrays.
	 */
	String[] intervals;
	String[] speedAdjust;
	private int selectIndex = 0;
	private int speedIndex = 0;
	/** 日期选择时间控件 **/
	WheelView year, day, ampm, hour, mins;
	/**
	 * Holds the id of the edit field whose picker is open; image buttons are mapped to their edit
	 * field's id, so selectPicker only needs edit-field cases.
	 */
	private int picker_type = 0;
	RelativeLayout relative_dateSheet, relative_back_interval;
	Button btn_query, interval_Cancel, interval_Select;
	/**
	 * One wheel serves both the interval and the speed sheet; its adapter is swapped each time one
	 * of them opens.
	 */
	WheelView view_back_interval;

	/**
	 * Prompt used for validation and result messages; it is created in initData, so it exists
	 * before any query can run.
	 */
	Prompt prompt = null;
	/** 回放速度 Intent Key **/
	public static final String KEY_SPEED_ADJUST = "key_speed_adjust";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup made from within it finds
		// the views.
		setContentView(R.layout.ui_history_track_set);
		Log.i(TAG, "HistoryTrackSetUI=====");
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
		ampm = (WheelView) findViewById(R.id.ampm);
		hour = (WheelView) findViewById(R.id.hour);
		mins = (WheelView) findViewById(R.id.mins);

		relative_back_interval = (RelativeLayout) findViewById(R.id.relative_back_interval);
		view_back_interval = (WheelView) findViewById(R.id.view_back_interval);

		interval_Cancel = (Button) findViewById(R.id.interval_Cancel);
		interval_Select = (Button) findViewById(R.id.interval_Select);

	}

	@Override
	protected void initControlEvent() {

		year.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Log.i(TAG, "addChangingListener  newValue==" + newValue);
				// newValue is a wheel index, so adding startPickerTime gives the year; index 0
				// gives 2005.
				Calendar calendar1 = setYear(newValue + startPickerTime); //当前日期换成所选年份
				// The day adapter is rebuilt around a calendar in the chosen year, so the day
				// labels show dates in that year while keeping today's month and day as the centre
				// item.
				DayArrayAdapter dayAdapter1 = new DayArrayAdapter(HistoryTrackSetUI.this, calendar1);
				dayAdapter1.setItemTextResource(R.id.text);
				dayAdapter1.setTextSize(12);
				day.setViewAdapter(dayAdapter1);
				day.setCyclic(true);
				day.invalidate();
			}
		});
	}

	@Override
	protected void initMember() {

		super.addFgm(R.id.titleBar, titleBar);

		// 封装错误提示控件
		p = new Prompt(ui);
		p.setBackgroundResource(R.drawable.tools_prompt);

		// initDatePicker positions the wheels at the current time; initData then fills the range
		// fields, the saved choices and the prompt.
		initDatePicker();
		initData();// init other date

		// A loading dialog is shown while the request runs, and the user can close it.
		LoaderConfig loaderConfig = new LoaderConfig();// 设置任务执行时的动态条loadening参数信息
		loaderConfig.setDialogCloseable(true);
		loaderConfig.setDialogShowable(true);
		super.setLoaderConfig(loaderConfig);
	}
	@Override
	protected void onStartLoader() {
	}
	@Override
	protected byte[] doInBackgroundLoader() {

		HistoryTrack1Bean carBean = new HistoryTrack1Bean();
		// Null fields are sent as empty strings, so every parameter is present in the request.
		carBean.setPlateNumber(getPlateNumber() == null ? "" : getPlateNumber());
		carBean.setBtime(getCurrentDate() == null ? "" : getCurrentDate());
		carBean.setEtime(getEndDate() == null ? "" : getEndDate());
		carBean.setInterval(getBack_interval() == null ? "" : getBack_interval());
		HttpTool http = super.getTaskLoader().getHttp();
		if (DEBUG) {
			Log.i(TAG, "SessionId HttpRam.getSessionId() set");
		}
		// The session id from HttpRam is attached so the request carries the logged-in session.
		http.setSessionId(HttpRam.getSessionId());

		// The bean's fields are URL-encoded with the configured URL charset and appended directly
		// to the history-track base URL.
		String text = BeanTool.toURLEncoder(carBean, HttpRam.getUrlcharset());
		String url = new StringBuilder(String.valueOf(HTTPURL.getCar_history_track())).append(text).toString();
		Log.e(TAG, "url :" + url);
		byte[] json = http.doGet(url, null);

		return json;
	}
	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {

		super.destroyLoader();
		// The raw reply is turned into text using the text and local charsets held in HttpRam.
		String result = Charset.convertString(bytes, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
		if (DEBUG)
			Log.i(TAG, "show result===" + result);

		// The reply is first read only for its status fields; on success the same text is parsed
		// again into History2Bean for the track points.
		ResultMsgBean bean = GJson.parseObject(result, ResultMsgBean.class);// 获取结果公共实体类解析
		if (bean == null) {
			Log.e(TAG, "json bean null error.");
			prompt.setIcon(R.drawable.tools_prompt_warning);
			prompt.setText("无数据");
			prompt.show();
		}
		else {
			String resultCode = bean.getResult();
			String resultInfo = bean.getResultInfo();
			if ("success".equalsIgnoreCase(resultCode)) {//返回状态成功

				History2Bean resultBean = GJson.parseObject(result, History2Bean.class);
				// A null or zero-length data array counts as no data, and no screen is opened.
				if (resultBean.getData() == null || resultBean.getData().length == 0) {
					prompt.setIcon(R.drawable.tools_prompt_warning);
					prompt.setText("无数据");
					prompt.show();
				}
				else {
					resultList = new ArrayList<HistoryTrackSet2Bean>(Arrays.asList(resultBean.getData()));
					//对返回的轨迹点数据进行判断，数据太多的时候应该做预期警告	
					if (resultList.size() > 1000) {
						Prompt.showToast(ui, "数据量过大，请缩短时间或调高回传间隔重新查询");
						resultList.clear();
					}
					else {
						// Coordinates are converted in place before the list is handed to a map
						// screen.
						getRealList(resultList);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The playback multiplier comes from getSpeedNum, not from the speed label
						// text.
						intent.putExtra(KEY_SPEED_ADJUST, getSpeedNum(speedIndex));
						intent.putExtras(bundle);

						// Map choice 1 opens the Baidu screen; 0 and any other value open
						// HistoryTrackMapUI.
						int currUseMapType = MapChooseOperate.getMapChoose();//	获取当前配置
						if (currUseMapType == 0) {// 高德
							if (HistoryTrackMapUI.resultList == null) {//判断集合是否为空
								HistoryTrackMapUI.resultList = new ArrayList<HistoryTrackSet2Bean>();
							}
							// The previous list is emptied, then the static field is pointed at
							// this result, so the screen started next holds only the new points.
							HistoryTrackMapUI.resultList.clear();
							HistoryTrackMapUI.resultList = resultList;
							AbsUI2.startUI(context, HistoryTrackMapUI.class, intent);

						}
						else if (currUseMapType == 1) {//百度
							if (HistoryTrackBaiduMapUI.resultList == null) {//判断集合是否为空
								HistoryTrackBaiduMapUI.resultList = new ArrayList<HistoryTrackSet2Bean>();
							}
							HistoryTrackBaiduMapUI.resultList.clear();
							HistoryTrackBaiduMapUI.resultList = resultList;
							AbsUI2.startUI(context, HistoryTrackBaiduMapUI.class, intent);
						}
						else {// 高德

							if (HistoryTrackMapUI.resultList == null) {
								HistoryTrackMapUI.resultList = new ArrayList<HistoryTrackSet2Bean>();
							}
							HistoryTrackMapUI.resultList.clear();
							HistoryTrackMapUI.resultList = resultList;
							AbsUI2.startUI(context, HistoryTrackMapUI.class, intent);
						}
					}
				}
			}
			else if (resultCode.equalsIgnoreCase(ResultMsgBean.VALUE_FAILURE)) { // 返回相应提示
				if (!isEmptyString(resultInfo)) {
					Prompt.getInstance(ui).show(R.drawable.tools_prompt_warning, resultInfo);
				}
				else {
					Prompt.getInstance(ui).show(R.drawable.tools_prompt_warning, "返回失败");
				}
			}
			else if (resultCode.equalsIgnoreCase(ResultMsgBean.VALUE_ERROR)
					&& !"请先登录".equalsIgnoreCase(resultInfo)) {// 返回相应提示
				if (!isEmptyString(resultInfo)) {
					Prompt.getInstance(ui).show(R.drawable.tools_prompt_warning, resultInfo);
				}
				else {
					Prompt.getInstance(ui).show(R.drawable.tools_prompt_warning, "返回错误");
				}
			}
			else {// 公共错误提示的调用
		
				// Codes other than success, failure and error, plus the login error, set the wait
				// text and go to HttpOperate's common handler.
				super.setWaitText(resultInfo);
				HttpOperate.handleHttpErrorCode(ui, resultCode, resultInfo);
			}
		}
	}

	private Calendar setYear(int year) {
		// Returns a calendar for now with only the year replaced; month, day and time stay
		// current.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.set(Calendar.YEAR, year);

		return calendar;
	}

	/**
	 * 
	 * 功能: 轨迹点数据转换，将WGS84坐标转换成当前所用地图(高/百)的坐标
	 */
	private void getRealList(List<HistoryTrackSet2Bean> result) {
		// A null or empty list is left untouched.
		if (result != null && !(result.size() == 0)) {

			int currUseMapType = MapChooseOperate.getMapChoose();//	获取当前配置
			int size = result.size();
			int i;
			for (i = 0; i < size; ++i) {
				double point[];
				// Map type 0 converts to GCJ-02, and every other value converts to BD-09.
				if (currUseMapType == 0) {//高德
					point = ConvertGps.fromWgs84ToGcj02(result.get(i).getLng(), result.get(i).getLat());
				}
				else {//百度
					point = ConvertGps.fromWgs84ToBd09(result.get(i).getLng(), result.get(i).getLat());
				}
				// A point the converter cannot handle is set to 0,0 rather than removed, so the
				// point count is unchanged.
				if (point == null) {
					Log.i(TAG, "list.getPlateNumber" + result.get(i).getPlateNumber());
					result.get(i).setLng((double) 0);
					result.get(i).setLat((double) 0);
				}
				else {
					result.get(i).setLng(point[0]);
					result.get(i).setLat(point[1]);
				}

			}
		}

	}

	public void btnOnClick(View view) {
		// The tapped view's id is stored first; the image cases then overwrite it with the
		// matching edit field's id.
		picker_type = view.getId();

		switch (view.getId()) {
			case R.id.edit_start_time:// 开始时间选择
				if (DEBUG) {
					Log.i(TAG, "calendar_start_time==" + calendar_start_time.getTime());
				}
				setDate(calendar_start_time);
				showDatePicker();
				break;
			case R.id.img_start_time:// start_time
				picker_type = edit_start_time.getId();
				setDate(calendar_start_time);
				showDatePicker();
				break;
			case R.id.edit_end_time:// end_time
				setDate(calendar_end_time);
				showDatePicker();
				break;
			case R.id.img_end_time:// end_time
				picker_type = edit_end_time.getId();
				setDate(calendar_end_time);
				showDatePicker();
				break;
			case R.id.edit_back_interval:// back_interval，回传间隔选择
				setIntervalAdapter();
				break;
			case R.id.img_back_interval:// back_interval
				picker_type = edit_back_interval.getId();
				setIntervalAdapter();
				break;
			case R.id.edit_speed_adjust:// speed_adjust，回放速度选择
				setSpeedAdjustAdapter();
				break;
			case R.id.img_speed_adjust:// speed_adjust
				picker_type = edit_speed_adjust.getId();
				setSpeedAdjustAdapter();
				break;
			case R.id.btn_query:// 开始查询并验证

			{

				// Both sheets are closed before validating, so a failed check leaves no sheet
				// open.
				if (relative_back_interval != null) {
					relative_back_interval.setVisibility(View.GONE);
				}
				if (relative_dateSheet != null) {
					relative_dateSheet.setVisibility(View.GONE);
				}
				if (DEBUG) {
					Log.i(TAG, "dateTime- getEndDate()-" + getEndDate());
					Log.i(TAG, "dateTime- getCurrentDate()-" + getCurrentDate());
					Log.i(TAG, "dateTime calendar_start_time.getTime()--" + startDate.getTime());
					Log.i(TAG, "dateTime calendar_end_time.getTime()--" + endDate.getTime());
				}

				// The formatted strings are compared lexicographically, not the Date values; equal
				// start and end times pass.
				if (getEndDate().compareTo(getCurrentDate()) < 0) {//日期判断
					prompt.setIcon(R.drawable.tools_prompt_warning);
					prompt.setText("结束时间不能小于开始时间");
					prompt.show();
					return;
				}

				// A span over 86,400,000 ms is rejected and exactly 24 hours is allowed; for
				// example, 00:00 to 00:01 the next day is 86,460,000 ms and fails.
				if (Math.abs(endDate.getTime() - startDate.getTime()) > 86400000) {// 86400000为一天
					prompt.setIcon(R.drawable.tools_prompt_warning);
					prompt.setText("起止时间不能超过24小时");
					prompt.show();
					return;
				}

				NetworkState ns = new NetworkState(ui);//判断网络

				boolean isConnect = ns.isConnected();

				// The loader only starts when NetworkState reports a connection; otherwise an
				// error prompt is shown.
				if (isConnect) {

					super.startLoader(loader_id);

				}
				else {
					prompt.setIcon(R.drawable.tools_prompt_error);
					prompt.setText("无网络连接");
					prompt.show();
				}
			}
				break;

			default:
				break;
		}

	}

	public void selectPicker(View view) {
		DatetimeUtil.toDatetimeString(startDate);
		DatetimeUtil.toDatetimeString(endDate);

		switch (picker_type) {
			case R.id.edit_start_time:// 日期选择获取――开始时间
				// getDate builds the value from the wheels, and the calendar, the Date copy and
				// the formatted string are all updated together.
				calendar_start_time = getDate();
				startDate = calendar_start_time.getTime();
				String currentDate = DatetimeUtil.toDatetimeString(startDate);
				setCurrentDate(currentDate);
				edit_start_time.setText(getCurrentDate());

				relative_dateSheet.setVisibility(View.GONE);

				break;

			case R.id.edit_end_time:// 日期选择获取――结束时间
				calendar_end_time = getDate();

				endDate = calendar_end_time.getTime();

				String Endtime = DatetimeUtil.toDatetimeString(endDate);
				relative_dateSheet.setVisibility(View.GONE);
				setEndDate(Endtime);
				edit_end_time.setText(getEndDate());
				break;
			case R.id.edit_back_interval:// 轨迹回传间隔时间
				selectIndex = view_back_interval.getCurrentItem();
				// The wheel position indexes intervals, because setIntervalAdapter loaded that
				// array into the shared wheel.
				String select_interval = intervals[selectIndex];
				edit_back_interval.setText(select_interval + "个");
				// Integer.valueOf needs a numeric label and throws NumberFormatException
				// otherwise; both the index, which initData restores, and the numeric value are
				// saved.
				int selectNum = Integer.valueOf(select_interval);
				setBack_interval(select_interval);
				SharePresSingle.getInstance().putInteger(SharePresSet.keyBackIntervalIndex(), selectIndex);
				SharePresSingle.getInstance().putLong(SharePresSet.keyBackIntervalNum(), selectNum);
				relative_back_interval.setVisibility(View.GONE);
				break;
			case R.id.edit_speed_adjust:// 回放速度
				// Reads the shared wheel, which setSpeedAdjustAdapter loaded with the speed
				// labels; the index is saved so initData restores it.
				speedIndex = view_back_interval.getCurrentItem();
				String select_speedAdjust = speedAdjust[speedIndex];
				edit_speed_adjust.setText(select_speedAdjust);
				setSpeed_adjust(select_speedAdjust);
				SharePresSingle.getInstance().putInteger(SharePresSet.keySpeedAdjustIndex(), speedIndex);
				relative_back_interval.setVisibility(View.GONE);
				break;

			default:
				break;
		}

	}

	/**
	 * 
	 * 功能: 根据下标获取回放速度倍数
	 */
	private String getSpeedNum(int index) {

		// Index 0 gives "0.5", 1 to 3 give "1", "2" and "3", and any other index gives null; these
		// values are fixed here and do not depend on the speedAdjust array.
		String speed = null;
		if (index == 0) {
			speed = "0.5";
		}
		else if (index == 1) {
			speed = "1";
		}
		else if (index == 2) {
			speed = "2";
		}
		else if (index == 3) {
			if (DEBUG) {
				Log.i(TAG, "getSpeedNum speedAdjust[3]");
			}
			speed = "3";
		}
		return speed;

	}

	private void setIntervalAdapter() {

		ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(this, intervals);
		adapter1.setItemResource(R.layout.tools_wheel_text_item);
		adapter1.setItemTextResource(R.id.text);
		adapter1.setTextSize(15);
		// Shows as many rows as there are interval options.
		view_back_interval.setVisibleItems(intervals.length);
		view_back_interval.setViewAdapter(adapter1);
		view_back_interval.setCyclic(false);
		view_back_interval.setSoundEffectsEnabled(true);
		// Opens on the previously chosen interval.
		view_back_interval.setCurrentItem(selectIndex);
		showBackInterval();

	}

	private void setSpeedAdjustAdapter() {
		ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(this, speedAdjust);
		adapter1.setItemResource(R.layout.tools_wheel_text_item);
		adapter1.setItemTextResource(R.id.text);
		adapter1.setTextSize(15);
		// The visible-item count is not set here, so the wheel keeps whatever count it already
		// has.
		view_back_interval.setViewAdapter(adapter1);
		view_back_interval.setCyclic(false);
		view_back_interval.setSoundEffectsEnabled(true);
		view_back_interval.setCurrentItem(speedIndex);
		showBackInterval();

	}

	private void initData() {

		// 起止时间初始化：当天零点到当前时间
		calendar_start_time = setBeginDate();
		calendar_end_time = Calendar.getInstance(Locale.CHINA);

		// The start is reset to 00:00:00 today; the end keeps the current date and time.
		calendar_start_time.set(calendar_start_time.get(Calendar.YEAR), calendar_start_time.get(Calendar.MONTH),
				calendar_start_time.get(Calendar.DATE), 0, 0, 0);
		calendar_end_time.set(calendar_end_time.get(Calendar.YEAR), calendar_end_time.get(Calendar.MONTH),
				calendar_end_time.get(Calendar.DATE), calendar_end_time.get(Calendar.HOUR_OF_DAY),
				calendar_end_time.get(Calendar.MINUTE), calendar_end_time.get(Calendar.SECOND));
		// *********************回传间隔
		intervals = getResources().getStringArray(R.array.back_interval);
		// selectIndex初始化：没有保存时默认下标2
		selectIndex = SharePresSingle.getInstance().getInteger(SharePresSet.keyBackIntervalIndex(), 2);
		// 回放速度
		speedAdjust = getResources().getStringArray(R.array.speed_adjust); // speed_adjust
		// Defaults to index 1 when nothing is saved, with the same range rule for speedAdjust.
		speedIndex = SharePresSingle.getInstance().getInteger(SharePresSet.keySpeedAdjustIndex(), 1);
		Intent intent = getIntent();
		// Missing extras give CarID 0 and category 1, so the label reads as a small car.
		int carIDInt = intent.getIntExtra("CarID", 0);
		int columnType = intent.getIntExtra("Cate", 1);

		String plateNumber = intent.getStringExtra("PlateNumber");
		setCarID(carIDInt);
		// Without a plate number the field stays null, the plate label is not filled and the
		// request sends an empty plate.
		if (plateNumber != null) {
			setPlateNumber(plateNumber);
		}
		setCurrentDate(DatetimeUtil.toDatetimeString(calendar_start_time.getTime()));
		// The end string comes from DatetimeUtil's current time rather than from
		// calendar_end_time.
		setEndDate(DatetimeUtil.getCurrentDatetime());
		setBack_interval(String.valueOf(intervals[selectIndex]));
		setSpeed_adjust(String.valueOf(speedAdjust[speedIndex]));

		// 初始化View
		if (tv_PlateNumber != null && getPlateNumber() != null) {

			String carType = getCarType(columnType);
			tv_PlateNumber.setText(carType + ":" + getPlateNumber());
		}
		if (edit_start_time != null && getCurrentDate() != null) {
			edit_start_time.setText(getCurrentDate());

		}
		if (edit_end_time != null && getEndDate() != null) {
			edit_end_time.setText(getEndDate());

		}
		if (edit_back_interval != null && getBack_interval() != null) {
			edit_back_interval.setText(getBack_interval() + "个");

		}
		if (edit_speed_adjust != null && getSpeed_adjust() != null) {
			edit_speed_adjust.setText(getSpeed_adjust());
		}
		startDate = calendar_start_time.getTime();
		endDate = calendar_end_time.getTime();
		// 封装错误提示控件
		prompt = new Prompt(ui);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_successed);

	}

	private String getCarType(int columnType) {
		String carType;
		// 1:小车,2：客车,3：货车，其他为小车
		switch (columnType) {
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

	/**
	 * 获取当天零点
	 */
	private Calendar setBeginDate() {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);

		// HOUR 0 with AM_PM 0 gives midnight in 12-hour fields; the date and the milliseconds stay
		// as they are now.
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.AM_PM, 0);
		return calendar;
	}

	private void setDate(Calendar date) {
		Log.i(TAG, "calendar.get(Calendar.YEAR)-->" + date.get(Calendar.YEAR));
		// Year index is the year minus 2005, matching the year adapter's range.
		year.setCurrentItem(date.get(Calendar.YEAR) - startPickerTime);
		Log.i(TAG, "calendar.get year=" + year.getCurrentItem());
		// Calendar.HOUR runs 0 to 11, matching the hour wheel, where index 0 is labelled "12".
		hour.setCurrentItem(date.get(Calendar.HOUR));
		mins.setCurrentItem(date.get(Calendar.MINUTE));
		ampm.setCurrentItem(date.get(Calendar.AM_PM));
		Calendar todayCalendar = Calendar.getInstance(Locale.CHINA);
		// Day index is 183 plus the difference in day-of-year from today; a date 5 days before
		// today gives 178.
		day.setCurrentItem(daysCount / 2 + date.get(Calendar.DAY_OF_YEAR) - todayCalendar.get(Calendar.DAY_OF_YEAR));
		year.invalidate();
	}

	private Calendar getDate() {
		// Starts from now, so the seconds and the date before the roll come from the current time.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);

		calendar.set(Calendar.YEAR, year.getCurrentItem() + startPickerTime);
		calendar.set(Calendar.HOUR, hour.getCurrentItem());
		calendar.set(Calendar.MINUTE, mins.getCurrentItem());
		calendar.set(Calendar.AM_PM, ampm.getCurrentItem());
		// The offset from the centre item is rolled onto the day of year; roll wraps within the
		// year instead of changing it, so January 1 rolled back one day gives December 31 of the
		// same year.
		calendar.roll(Calendar.DAY_OF_YEAR, day.getCurrentItem() - daysCount / 2);

		return calendar;
	}

	public void showDatePicker() {
		// Only one sheet is visible at a time; opening one hides the other.
		relative_back_interval.setVisibility(View.GONE);
		relative_dateSheet.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(HistoryTrackSetUI.this, R.anim.tools_push_up_in);
		relative_dateSheet.startAnimation(animation);
	}

	private void showBackInterval() {
		relative_dateSheet.setVisibility(View.GONE);
		relative_back_interval.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(HistoryTrackSetUI.this, R.anim.tools_push_up_in);
		relative_back_interval.startAnimation(animation);

	}

	public void hideDatePicker(View view) {
		switch (view.getId()) {
			// The sheet is set to GONE before the slide-out animation starts on it.
			case R.id.dateCancel:// 时间按钮 动画移除dateSheet
				relative_dateSheet.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(HistoryTrackSetUI.this, R.anim.tools_push_down_out);
				relative_dateSheet.startAnimation(animation);
				break;
			case R.id.interval_Cancel:
				relative_back_interval.setVisibility(View.GONE);
				Animation animation2 = AnimationUtils.loadAnimation(HistoryTrackSetUI.this, R.anim.tools_push_down_out);
				relative_back_interval.startAnimation(animation2);
				break;
			default:
				break;
		}

	}

	private void initDatePicker() {
		Time time = new Time();
		time.setToNow();
		int timeYear = time.year;
		Log.e(TAG, "time.year-->" + timeYear);
		// year
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, startPickerTime, endPickerTime, "%4d");
		numericWheelAdapter1.setItemResource(R.layout.wheel_text_item);
		numericWheelAdapter1.setItemTextResource(R.id.text);
		numericWheelAdapter1.setTextSize(12);
		year.setViewAdapter(numericWheelAdapter1);
		year.setCyclic(true);// 是否可循环滑动
		// hour
		ArrayWheelAdapter<String> arrayWheelAdapter2 = new ArrayWheelAdapter<String>(this, new String[] { "12", "1",
				"2", "3", "4", "5", "6", "7", "8", "9", "10", "11" });
		arrayWheelAdapter2.setItemResource(R.layout.wheel_text_item);
		arrayWheelAdapter2.setItemTextResource(R.id.text);
		arrayWheelAdapter2.setTextSize(12);
		hour.setViewAdapter(arrayWheelAdapter2);
		hour.setCyclic(true);

		// mins
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(this, 0, 59, "%02d");
		numericWheelAdapter3.setItemResource(R.layout.wheel_text_item);
		numericWheelAdapter3.setItemTextResource(R.id.text);
		numericWheelAdapter3.setTextSize(12);
		mins.setViewAdapter(numericWheelAdapter3);
		mins.setCyclic(true);

		// ampm
		String ampm_items[] = { "上午", "下午" };
		ArrayWheelAdapter<String> arrayWheelAdapter4 = new ArrayWheelAdapter<String>(this, ampm_items);
		arrayWheelAdapter4.setItemResource(R.layout.wheel_text_item);
		arrayWheelAdapter4.setItemTextResource(R.id.text);
		arrayWheelAdapter4.setTextSize(12);
		ampm.setViewAdapter(arrayWheelAdapter4);

		//day
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		DayArrayAdapter dayAdapter = new DayArrayAdapter(this, calendar);
		dayAdapter.setItemTextResource(R.id.text);
		dayAdapter.setTextSize(12);
		day.setViewAdapter(dayAdapter);
		day.setCyclic(true);// 是否可循环滑动	
		// Positions every wheel at the current date and time.
		setDate(calendar);
	}

	/**
	 * Supplies day labels relative to its calendar; the text is set in getItem, so getItemText
	 * returns an empty string.
	 */
	private class DayArrayAdapter extends AbstractWheelTextAdapter {
		// Calendar 日期列表
		Calendar calendar;

		protected DayArrayAdapter(Context context, Calendar calendar) {
			super(context, R.layout.time2_day, 0);
			this.calendar = calendar;

			setItemTextResource(R.id.time2_monthday);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Converts the item index into an offset in days from the centre item; index 0 gives
			// -183.
			int day = index - daysCount / 2;// 相对今天的偏移天数
			// Cloned so that rolling does not move the calendar shared by all items.
			Calendar newCalendar = (Calendar) calendar.clone();
			newCalendar.roll(Calendar.DAY_OF_YEAR, day);

			View view = super.getItem(index, cachedView, parent);

			TextView monthday = (TextView) view.findViewById(R.id.time2_monthday);
			monthday.setGravity(Gravity.CENTER);

			// The centre item always reads "Today", even when the adapter's calendar was moved to
			// another year by the year wheel.
			if (day == 0) {
				monthday.setText("Today");
				monthday.setTextColor(0xFF0000F0);
				monthday.setTextSize(15);
			}
			else {
				// Month abbreviation and day number, formatted in the device's default locale.
				DateFormat formatter = new SimpleDateFormat("MMM d");
				monthday.setText(formatter.format(newCalendar.getTime()));

				monthday.setTextColor(0xFF111111);
				monthday.setTextSize(15);
			}

			return view;
		}

		@Override
		public int getItemsCount() {

			// One item per offset from -183 to +183, the centre included.
			return daysCount + 1;

		}

		@Override
		protected CharSequence getItemText(int item) {
			return "";
		}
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
		EndDate = endDate;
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

	@Override
	public void onBackPressed() {
		// The interval sheet is checked first; each press closes one open sheet, and only with no
		// sheet open does back leave the screen.
		if (relative_back_interval.isShown()) {
			relative_back_interval.setVisibility(View.GONE);
		}
		else if (relative_dateSheet.isShown()) {
			relative_dateSheet.setVisibility(View.GONE);
		}
		else {
			super.onBackPressed();
		}
	}

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("轨迹查询");
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back);
		// The title bar's left view at index 1 becomes a back button that closes this screen.
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		super.onAttachedToWindow();
	}
}
