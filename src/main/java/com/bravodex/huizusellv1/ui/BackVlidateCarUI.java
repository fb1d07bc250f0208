/*
 * Runs the screen where staff inspect a rental car on return: it reads the order from the
 * launching Intent, shows the vehicle and the scheduled return time, and collects actual return
 * time, mileage, fuel level, inspector, inspection time, returned accessories and damaged parts
 * with photos. On start it fetches the accessories recorded at pickup, and when that result
 * reaches the handler it starts a second request for the pickup damage records; the handler
 * formats both into text views. Time and fuel pickers are prebuilt views shown as dialogs, while
 * inspector, accessories and damaged parts come back from child screens through onActivityResult
 * into man, listGoods and ss_datas. The title bar's submit button validates with checkData, builds
 * listHarm with bindData, and posts a signed JSON body through uploadData; handleData closes the
 * screen with RESULT_OK when the server answers with a positive number.
 */
package com.bravodex.huizusellv1.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.AppHarmPartEntity;
import com.bravodex.huizusellv1.http.bean.CarGoodsBean;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.CompanyManBean;
import com.bravodex.huizusellv1.http.bean.Direction2;
import com.bravodex.huizusellv1.http.bean.GetGoodsBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.http.bean.OldHeartBean;
import com.bravodex.huizusellv1.http.bean.OrderReturnBean;
import com.bravodex.huizusellv1.http.bean.Register2Bean;
import com.bravodex.huizusellv1.http.bean.ResultMsgBean;
import com.bravodex.huizusellv1.http.bean.TakeCarStatus;
import com.bravodex.huizusellv1.http.bean.ValidateParamsBean;
import com.bravodex.huizusellv1.http.bean.XRReturnBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.HttpOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.bravodex.huizusellv1.utill.PictureUtil;
import com.bravodex.huizusellv1.wheel.AbAppUtil;
import com.bravodex.huizusellv1.wheel.AbDialogUtil;
import com.bravodex.huizusellv1.wheel.AbWheelAdapter;
import com.bravodex.huizusellv1.wheel.AbWheelUtil;
import com.bravodex.huizusellv1.wheel.AbWheelView;
import com.bravodex.huizusellv1.widget.CustomShowView;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.tools.util.VerifyUtil;
import com.tools.widget.Prompt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
  * @ClassName: BackVlidateCarUI 
  * @Description: 还车检验页面
  * 
 */
public class BackVlidateCarUI extends AbsUI2 implements OnClickListener{
	/**
	 * 日志标记
	 */
	public static final String TAG = BackVlidateCarUI.class.getSimpleName();
	/**
	 * Handler message codes. 1 to 3 report the pickup damage request (rows parsed, no usable data,
	 * server error code) and 4 to 6 report the pickup accessory request in the same way.
	 */
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	public static final int MSG_4 = 4;
	public static final int MSG_5 = 5;
	public static final int MSG_6 = 6;
	/** 
	 * 请求码
	 */
	public static final int VALIDATE_MAN = 100;
	/**
	 * Request codes for the accessory picker and the damaged-part picker, which onActivityResult
	 * tells apart from VALIDATE_MAN.
	 */
	public static final int XN_REQUESTCODE = 11;
	public static final int SS_REQUESTCODE = 12;
	/**
	 * Photo bounds used to choose a decode sample size: a landscape image is scaled against the
	 * 320 width and a portrait image against the 480 height.
	 */
	public static final int WITCH = 320;
	public static final int HEIGHT = 480;			// pic's height 
	protected TitleBar titleBar;
	DisplayMetrics displayMetrics;
	UserMSg user;
	InputMethodManager manager ;
	/**
	 * The order passed in the Intent. Every request builder and checkData read it, so initMember
	 * must set it before any of them run.
	 */
	OrderReturnBean param;
	ValidateParamsBean validatebean;
	/**
	 * Set only when the inspector screen returns a result; initValidateBean reads its item value.
	 */
	CompanyManBean man;
	/**
	 * Damage entries built by bindData just before a submit. Each failed path clears it, so
	 * repeated submit taps do not stack duplicate entries.
	 */
	List<AppHarmPartEntity> listHarm;
	/**
	 * Accessory ids from the accessory picker. The list is replaced whole on each non-empty
	 * result.
	 */
	List<Integer> listGoods;
	private String PhotoPath;
	/**
	 * Last selections returned by the accessory and damaged-part pickers; ss_datas stays
	 * index-aligned with the children of validate_container.
	 */
	ArrayList<XRReturnBean> xr_datas;
	ArrayList<XRReturnBean> ss_datas;
	LinearLayout validate_ss_choose;
	ImageView validate_xr_add;
	ImageView validate_ss_add;
	
	LayoutInflater mInflater; 
	/**
	 * 获取信息的task
	 */
	protected AbsTaskHttpWait<String , String , String> task;
	/**
	 * oldtask loads pickup damage records and xrtask loads pickup accessories; task submits the
	 * inspection.
	 */
	protected AbsTaskHttpWait<String , String , String> oldtask;
	protected AbsTaskHttpWait<String , String , String> xrtask;
	/**
	 * 获取Token的task
	 */
	protected GetTokenTask tokenTask;
	
	
	TextView validate_car;
	TextView validate_back_time;
	TextView validate_sj_back_car;
	EditText validate_gl;
	TextView validate_yl;
	TextView validate_car_man;
	TextView validate_car_result;
	TextView validate_car_choose;
	TextView validate_car_xr;
	TextView validate_car_ss;
	TextView takecar_status;
	TextView xr_tv;
	List<CarGoodsBean> goods;
	
	/**
	 * Parsed pickup damage rows, filled by handleTakeCarStutas and read when MSG_1 arrives.
	 */
	List<TakeCarStatus> status;
	/**
	 * Parallel lists. statusList holds a "part-direction-" prefix and statusList2 at the same
	 * index holds that entry's damage types, each ending in "、".
	 */
	List<String> statusList = new ArrayList<String>();
	List<String> statusList2 = new ArrayList<String>();
	
	private View wheelTakeTimeView  = null;
	private View wheelGasView  = null;
	private View wheelValidateView  = null;
	LinearLayout validate_container;
	/**
	 * Accumulated display text for pickup damage and pickup accessories; both are also searched to
	 * skip entries already shown.
	 */
	String takecar_statusstring = "";
	String takecar_goods = "";
	/**
	 * Nine fuel labels shown by the fuel wheel. A label's position plus one is the value gusValue
	 * sends.
	 */
	String[] gasStrings  = {"满油","少于1/8","1/8到2/8之间","2/8到3/8之间","3/8到4/8之间","4/8到5/8之间","5/8到6/8之间","6/8到7/8之间","7/8到8/8之间"};
	/**
	 * Mileage recorded at pickup; checkData rejects a current mileage below it.
	 */
	int TakeCarKilometres;
	/**
	 * Set by bindData when a damaged part lacks a type or a direction; the submit handler resets
	 * both before each attempt.
	 */
	boolean typeIsNull = false;
	boolean dirctonIsNull = false;
	/**
	 * Runs on the UI thread and turns the two load results into text. MSG_4 also starts the second
	 * request, so the damage load always follows a successful accessory load.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_1:
				// 取车时状态
				if(status != null){
					if(status.size() > 0 ){
						for(int i=0;i<status.size();i++)
						    doWhitData(status.get(i));
						// Merges duplicates. For ("A-前-", "划痕、") at i and ("A-前-", "划痕、凹陷、") at j,
						// the types split into [划痕, 划痕, 凹陷], the repeat is blanked, and index i
						// becomes "划痕、凹陷、" while index j is blanked in both lists.
						for(int i =0;i<statusList.size();i++){
							for(int j=i+1;j<statusList.size();j++){
							    if(statusList.get(i).equals(statusList.get(j))){
							        statusList.set(j, "");
							    	List<String> list1 = Arrays.asList(statusList2.get(i).split("、"));
							    	List<String> list2 = Arrays.asList(statusList2.get(j).split("、"));
							    	List<String> list3 = new ArrayList<String>();
							    	list3.addAll(list1);
							    	list3.addAll(list2);
							    	for(int k=0;k<list3.size();k++)
							    		for(int l=k+1;l<list3.size();l++)
							    			if(list3.get(k).equals(list3.get(l)))
							    				list3.set(l, "");
							    	
							    	StringBuilder sb = new StringBuilder();
							    	for(int m=0;m<list3.size();m++){
							    		if(!list3.get(m).equals(""))
							    			sb.append(list3.get(m)+"、");
							    	}
							    	String str = sb.toString().trim();
							    	statusList2.set(i, str);
							    	statusList2.set(j, "");
							    }
							}
						}
						// Blank prefixes mark entries merged into an earlier one and are skipped.
						for(int i =0;i<statusList.size();i++)
						    if(!statusList.get(i).equals("")){
						    	String str = (statusList.get(i) + statusList2.get(i)).trim();
						    	// Drops the final character, the trailing "、", so the example
						    	// above prints "A-前-划痕、凹陷" followed by two spaces.
						    	if(str.contains("、"))
						    		str = str.substring(0, str.length()-1);
						        takecar_statusstring += str+"  ";
						    }
						takecar_status.setText(takecar_statusstring);
					}
				}else
					Prompt.showError(context, "未成功获取取车时状态！");
				break;
			case MSG_2:
				Prompt.showError(context, "未成功获取取车时状态！");
				break;
			case MSG_3:
				Prompt.showError(context,"未成功获取取车时状态！");
				break;
			case MSG_4:
				// 取车时随行物品
				if(goods != null ){
					getTakeCarStatus();
					if(goods.size() > 0){
						for(int i=0;i<goods.size();i++)
						    doGoodsData(goods.get(i));
						xr_tv.setText(takecar_goods);
					}
				}else
					Prompt.showError(context, "未成功获取取车时状态！");
				break;
			case MSG_5:
				Prompt.showError(context, "未成功获取取车时状态！");
				break;
			case MSG_6:
				Prompt.showError(context,"未成功获取取车时状态！");
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first so the views looked up in initControl exist whenever it runs.
		setContentView(R.layout.backcar_ui_layout);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		user = UserOperate.getCurrentUserInfo();
		manager =(InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		displayMetrics = AbAppUtil.getDisplayMetrics(context);
		mInflater = LayoutInflater.from(this);
		user = UserOperate.getCurrentUserInfo();
		listGoods = new ArrayList<Integer>();
		listHarm = new ArrayList<AppHarmPartEntity>();
		displayMetrics = AbAppUtil.getDisplayMetrics(context);
		// The picker views are inflated once and reused each time their dialog opens; the two time
		// pickers share one layout but are separate instances.
		wheelTakeTimeView  = mInflater.inflate(R.layout.choose_three,null);
		wheelGasView  = mInflater.inflate(R.layout.choose_one,null);
		wheelValidateView  = mInflater.inflate(R.layout.choose_three,null);
		validate_car = (TextView) findViewById(R.id.validate_car);
		validate_back_time  = (TextView) findViewById(R.id.validate_back_time);
		validate_sj_back_car = (TextView) findViewById(R.id.validate_sj_back_car);
		validate_gl = (EditText) findViewById(R.id.validate_gl);
		validate_yl = (TextView) findViewById(R.id.validate_yl);
		validate_car_man = (TextView) findViewById(R.id.validate_car_man);
		validate_car_result = (TextView) findViewById(R.id.validate_car_result);
		takecar_status = (TextView) findViewById(R.id.takecar_status);
		xr_tv = (TextView) findViewById(R.id.xr_tv);
		validate_car_xr = (TextView) findViewById(R.id.validate_car_xr);
		validate_car_choose = (TextView) findViewById(R.id.validate_car_choose);
		validate_car_ss = (TextView) findViewById(R.id.validate_car_ss);
		validate_ss_choose = (LinearLayout) findViewById(R.id.validate_ss_choose);
		validate_xr_add = (ImageView) findViewById(R.id.validate_xr_add);
		validate_ss_add = (ImageView) findViewById(R.id.validate_ss_add);
		validate_container = (LinearLayout) findViewById(R.id.validate_container);
	}
	
	
	@Override
	protected void initControlEvent() {
		// Touching the mileage field closes any open picker dialog. Returning false lets the
		// EditText still take focus and handle the touch.
		validate_gl.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				AbDialogUtil.removeDialog(BackVlidateCarUI.this);
				
				return false;
			}
		});
		validate_sj_back_car.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before opening a picker dialog so the keyboard does not
				// cover it.
				if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null) 
					 manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				
				AbDialogUtil.showFragment(wheelTakeTimeView );
				
			}
		});
		validate_yl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null) 
					 manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				AbDialogUtil.showFragment(wheelGasView);
			}
		});
		validate_car_result.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null) 
					 manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				AbDialogUtil.showFragment(wheelValidateView);
			}
		});
		validate_car_man.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the inspector list; the choice arrives in onActivityResult under
				// VALIDATE_MAN.
				Intent intent = new Intent(BackVlidateCarUI.this,ValidateManUI.class);
				startActivityForResult(intent, VALIDATE_MAN);
				AbDialogUtil.removeDialog(BackVlidateCarUI.this);
			}
		});
		validate_car_xr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BackVlidateCarUI.this,BackCarXRUI.class);
				// The accessory picker gets the order id. The label and the add icon open the same
				// screen with the same request code.
				intent.putExtra(BackCarXRUI.TAG, param.getId());
				startActivityForResult(intent, XN_REQUESTCODE);
				AbDialogUtil.removeDialog(BackVlidateCarUI.this);
			}
		});
		validate_xr_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BackVlidateCarUI.this,BackCarXRUI.class);
				intent.putExtra(BackCarXRUI.TAG, param.getId());
				startActivityForResult(intent, XN_REQUESTCODE);
				AbDialogUtil.removeDialog(BackVlidateCarUI.this);
			}
		});
		validate_car_ss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The damaged-part picker is opened without extras; both the label and the add
				// icon use SS_REQUESTCODE.
				Intent intent = new Intent(BackVlidateCarUI.this,ChooseCarSSUI.class);
				startActivityForResult(intent, SS_REQUESTCODE);
				AbDialogUtil.removeDialog(BackVlidateCarUI.this);
			}
		});
		validate_ss_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BackVlidateCarUI.this,ChooseCarSSUI.class);
				startActivityForResult(intent, SS_REQUESTCODE);
				AbDialogUtil.removeDialog(BackVlidateCarUI.this);
			}
		});
	}

	
	@Override
	protected void initMember() {
		// Mounts the title bar fragment created in initControl and turns off slide-to-close.
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);
		Intent intent = getIntent();
		if(intent != null ){
			// A String extra under this screen's TAG means the caller stored the order under
			// OrderQueryUI.TAG; otherwise it is read under BackVlidateCarFgm.TAG.
			if(intent.getStringExtra(TAG) != null){
				param = intent.getParcelableExtra(OrderQueryUI.TAG);
			}else
			    param = intent.getParcelableExtra(BackVlidateCarFgm.TAG);
			validate_car.setText(param.getVehicleTypeName()+"/"+param.getCarNumber());
			// The scheduled return time arrives as "yyyy-MM-dd HH:mm" text and is reformatted for
			// display.
			validate_back_time.setText(DatetimeUtil.toDatetimeString2(DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm",param.getReturnCarDate())));
            TakeCarKilometres = param.getTakeCarKilometres();
		}
		// The actual-return and inspection-time pickers write into their own text views; the fuel
		// picker writes into validate_yl.
		initWheelTime(wheelTakeTimeView,validate_sj_back_car);
		initWheelData1(wheelGasView);
		initWheelTime(wheelValidateView,validate_car_result);	
		// Starts the load chain: accessories first, then damage records from the handler.
		getXrDatas();
	}
	
    /**
     * 获取取车时随行物品列表
     */
    private void getXrDatas(){
		// With no network only a warning is shown and neither pickup list loads.
		NetworkState nState = new NetworkState(ui);
		boolean isConnected = nState.isConnected();
		if(!isConnected){
			Log.d(TAG, "NetworkState isConnected(): " + isConnected);
			Prompt.showWarning(ui,"请检查网络");
		}else{
			createXrTask();
			if(xrtask != null){
				// Shows a wait dialog the user cannot dismiss while the accessory list loads.
				xrtask.setDialogShowable(true);
				xrtask.setDialogCloseable(false);
				xrtask.execute("");
			}
		}
    }
	
	/**
	 * 获取取车时随行物品任务
	 */
	private void createXrTask(){
		// doInBackground performs the request off the UI thread and onPostExecute passes the text
		// to handleListGoods. Transport failures are ignored here, so they arrive as a null or
		// empty result.
		this.xrtask = new AbsTaskHttpWait<String , String , String>(ui){
			@Override
			protected String doInBackground(String... params) {
				return getLisGoodsData(this.http);
			}
			@Override
			protected void onHttpFailed(HttpTool.Error e, Exception ex, int statusCode, byte[] content) {
			}
			@Override
			protected void onPostExecute(String result) {
				handleListGoods(result);
				super.onPostExecute(result);
			}
		};
	}
	/**
	 * 设置随行物品数据
	 * @param result
	 */
	protected void handleListGoods(String result){
		// Empty or null input reports MSG_5. "100" and "200" start a token refresh but parsing
		// still goes on with that same text.
		if(result != null && result.length() > 0){
		   if(result.equals("100") || result.equals("200")){
		    	tokenTask = new GetTokenTask(ui);
		    	   if(tokenTask != null)
		    		   tokenTask.getToken();  // 重新获取token
		     }
			NewsDetailBean bean = HttpOperate.getErrorMsg(context, result);
			if(bean != null){
				String msg = bean.getMsg();
				// Code "0" means success; the "rows" array is parsed into CarGoodsBean objects.
				if(bean.getCode() != null && bean.getCode().equals("0")){
					JSONObject json = JSON.parseObject(result);
				    JSONArray contactArray =json.getJSONArray("rows");
					if(contactArray != null ){
						goods = JSON.parseArray(contactArray.toJSONString(),CarGoodsBean.class);
						handler.sendEmptyMessage(MSG_4);
					}
					else
						handler.sendEmptyMessage(MSG_5);
				}else{
					Message mes = Message.obtain();
					mes.obj = msg;
					mes.what = MSG_6;
					handler.sendMessage(mes);
				}
			}else
				handler.sendEmptyMessage(MSG_5);
		}else
			handler.sendEmptyMessage(MSG_5);
	}
	
	/**
	 * 获取取车时随行物品
	 * @param http
	 * @return
	 */
	protected String getLisGoodsData(HttpTool http){
		// Builds the query as base URL plus the cs and token pair plus the order id, signs that
		// full URL with MD5, and only then appends the sign parameter, so the signature covers
		// every parameter before it.
		GetGoodsBean bean = new GetGoodsBean();
		CocantBean cocantBean = new CocantBean();
		bean.setOrderId(param.getId());
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		String parame = BeanTool.toURLEncoder(cocantBean,"utf-8");
	    String urlParame = BeanTool.toURLEncoder(bean,"utf-8");
	    String loginurl = HTTPURL.getCarGoodstUrl()+ parame+"&"+urlParame;
	    String sign =  MD5.encode(loginurl, "SIGN_KEY_PLACEHOLDER");
	    String urlString = loginurl+"&sign="+sign;
	    byte[]  resultString = http.doGet(urlString);
		// The body is decoded with the platform default charset; a null body becomes a null
		// result.
		return resultString != null ?  new String(resultString) : null;
	}
	private void getTakeCarStatus(){
		createOldTask();
		if(oldtask != null){
			// Runs without a dialog, following the accessory request that already showed one.
			oldtask.setDialogShowable(false);
			oldtask.setDialogCloseable(false);
			oldtask.execute("");
		}
	}
	/**
	 * 获取取车状态任务
	 */
	private void createOldTask(){
		this.oldtask = new AbsTaskHttpWait<String , String , String>(ui){
			@Override
			protected String doInBackground(String... params) {
				return getData(this.http);
			}
			@Override
			protected void onHttpFailed(HttpTool.Error e, Exception ex, int statusCode, byte[] content) {
			}
			@Override
			protected void onPostExecute(String result) {
				handleTakeCarStutas(result);
				super.onPostExecute(result);
			}
		};
	}
	
	/**
	 * 获取取车时车辆状态
	 * @param http
	 * @return
	 */
	protected String getData(HttpTool http){
		// Same signing scheme as getLisGoodsData, but keyed by the vehicle id instead of the order
		// id.
		OldHeartBean bean = new OldHeartBean();
		CocantBean cocantBean = new CocantBean();
		bean.setVehicleId(param.getDAVehicleId());
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		String parame = BeanTool.toURLEncoder(cocantBean,"utf-8");
	    String urlParame = BeanTool.toURLEncoder(bean,"utf-8");
	    String loginurl = HTTPURL.getTakeCarStutasUrl()+ parame+"&"+urlParame;
	    String sign =  MD5.encode(loginurl, "SIGN_KEY_PLACEHOLDER");
	    String urlString = loginurl+"&sign="+sign;
	    byte[]  resultString = http.doGet(urlString);
		return resultString != null ?  new String(resultString) : null;
	}
	
	/**
	 * 设置取车车况
	 * @param result
	 */
	protected void handleTakeCarStutas(String result){
		if(result != null && result.length() > 0){
		   // Only "100" triggers a token refresh here, while the other two handlers also react to
		   // "200".
		   if(result.equals("100")){
		    	tokenTask = new GetTokenTask(ui);
		    	   if(tokenTask != null)
		    		   tokenTask.getToken();  // 重新获取token
		     }
			NewsDetailBean bean = HttpOperate.getErrorMsg(context, result);
			if(bean != null){
				String msg = bean.getMsg();
				if(bean.getCode() != null && bean.getCode().equals("0")){
					JSONObject json = JSON.parseObject(result);
				    JSONArray contactArray =json.getJSONArray("rows");
					if(contactArray != null ){
						status = JSON.parseArray(contactArray.toJSONString(),TakeCarStatus.class);
						handler.sendEmptyMessage(MSG_1);
					}
					else
						handler.sendEmptyMessage(MSG_2);
				}else{
					Message mes = Message.obtain();
					mes.obj = msg;
					mes.what = MSG_3;
					handler.sendMessage(mes);
				}
			}else
				handler.sendEmptyMessage(MSG_2);
		}else
			handler.sendEmptyMessage(MSG_2);
	}
	
	/**
	 * Submits the inspection; without a network it shows an error and leaves listHarm as bindData
	 * filled it.
	 */
	protected void uploadData(){
		NetworkState nState = new NetworkState(ui);
		boolean isConnected = nState.isConnected();
		if(!isConnected){
			Log.d(TAG, "NetworkState isConnected(): " + isConnected);
			Prompt.showError(ui,"请检查网络");
		}else{
			createTask();
			if(this.task != null){
				this.task.setDialogShowable(true);
				this.task.setDialogCloseable(false);
				this.task.execute("");
			}
		}
	}
	
	/**
	 * Appends list2 onto list1, blanks later duplicates and joins the rest with no separator:
	 * ["a","b"] and ["b","c"] give "abc". list1 is changed in place and must support add, so a
	 * list from Arrays.asList cannot be passed.
	 */
	protected String dealwithData(List<String> list1,List<String> list2){
		for(int j=0;j<list2.size();j++)
			list1.add(list2.get(j));
		for(int k=0;k<list1.size();k++)
			for(int l=k+1;l<list1.size();l++)
				if(list1.get(k).equals(list1.get(l)))
					list1.set(l, "");
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<list1.size();i++)
		   sb.append(list1.get(i));
		String str = sb.toString();
		return str;
	}	
	
	/**
	 * Adds the goods name plus two spaces unless that exact text is already present, so a repeated
	 * name appears once.
	 */
	protected void doGoodsData(CarGoodsBean bean){
		String goodString = bean.getGoodsName()+"  ";
		if(!takecar_goods.contains(goodString))
		   takecar_goods += goodString;
	}
	/**
	 * 取车车况
	 * @param bean
	 */
	protected void doWhitData(TakeCarStatus bean){
		// Adds one prefix and type entry per direction record, skipping any combination already
		// found in takecar_statusstring.
		List<Direction2> list = Arrays.asList(bean.getHarmDirection());
		for(int i=0;i<list.size();i++){
			String status = bean.getHarmPart() + "-";
			status += harmDirection(list.get(i).getHarmDirection())+"-";
			String two = harmType(list.get(i).getHarmType());
			if(!takecar_statusstring.contains(status+""+two)){
				statusList.add(status);
				statusList2.add(two);;
			}
		}
	}
	
	
	/**
	 * Maps direction codes 1 to 8 to their labels; any other code returns null.
	 */
	private String harmDirection(int code){
		if(code == 1)
			return "前";
		else if(code == 2)
			return "后";
		else if(code == 3)
			return "左";
		else if(code == 4)
			return "右";
		else if(code == 5)
			return "左前";
		else if(code == 6)
			return "右前";
		else if(code == 7)
			return "左后";
		else if(code == 8)
			return "右后";
		return null;
	}
	
	/**
	 * Joins the label of each known code with a trailing "、" and skips unknown codes: [1, 4] gives
	 * "划痕、凹陷、", and an empty array gives "".
	 */
	private String  harmType(int[] arrs){
		String str = "";
		for(int i=0;i<arrs.length;i++){
			int code = arrs[i];
			if(code==1)
				str += "划痕、";
			else if(code==2)
				str += "划伤、";
			else if(code==3)
				str += "擦伤、";
			else if(code==4)
				str += "凹陷、";
			else if(code==5)
				str += "裂痕、";
			else if(code==6)
				str += "脱落、";
		}
		return str;
	}
	
	/**
	 * On a transport failure listHarm is cleared so the next submit rebuilds it from the screen.
	 */
	private void createTask(){
		this.task = new AbsTaskHttpWait<String , String , String>(ui,R.string.comit){
			@Override
			protected String doInBackground(String... params) {
				return upload(this.http);
			}
			@Override
			protected void onHttpFailed(HttpTool.Error e, Exception ex, int statusCode, byte[] content) {
				listHarm.clear();
			}
			@Override
			protected void onPostExecute(String result) {
				handleData(result);
				super.onPostExecute(result);
			}
		};
	}
	/**
	 * 还车检验信息提交
	 * @param http
	 * @return
	 */
	protected String upload(HttpTool http){
		// Only cs and token go into the signed query string; the form data travels as the JSON
		// body built from the current screen values.
		ValidateParamsBean bean = initValidateBean();
		CocantBean cocantBean = new CocantBean();
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		String parame = BeanTool.toURLEncoder(cocantBean,"utf-8");
	    String loginurl = HTTPURL.getValidateCarUrl()+ parame;
	    String sign =  MD5.encode(loginurl, "SIGN_KEY_PLACEHOLDER");
	    String urlString = loginurl+"&sign="+sign;
	    String json =  GJson.toJsonString(bean);
		String resultText = http.post(urlString, json);
		return resultText;
	}
	/**
	 * 提交成功 处理
	 * @param result
	 */
	protected void handleData(String result){
		// Cleared first so a later submit starts from a fresh list whatever the outcome.
		listHarm.clear();
		if(result!=null&&result.length()!=0){
			if(result.equals("100") || result.equals("200")){
		    	tokenTask = new GetTokenTask(ui);
		    	   if(tokenTask != null)
		    		   tokenTask.getToken();  // 重新获取token
		     }
			Register2Bean newsBean = GJson.parseObject(result, Register2Bean.class);
			if(newsBean != null){
				String resultinfo = newsBean.getMsg();
				String code = newsBean.getCode();
				String data = newsBean.getData();
				if(code != null && code.equals(ResultMsgBean.VALUE_SUCCESS)){
					if(data != null){
						// Data "-2" means the order cannot be returned. A positive number sets the
						// five change flags, shows success and finishes with RESULT_OK; zero or
						// another negative value shows nothing.
						if(data.equals("-2")){
							Prompt.showError(context, "该订单不能还车!");
						}else if(Integer.parseInt(data) >0 ){
							SharePOperate.setIsAllChange(true);
							SharePOperate.setIsCarDispathChange(true);
							SharePOperate.setIsTakeCarChange(true);
							SharePOperate.setIsBackCarChange(true);
							SharePOperate.setIsAccCarChange(true);
							Prompt.showSuccessful(context, "提交成功！");
							setResult(RESULT_OK);
							ui.finish();
						}
					}
				}else if( (resultinfo != null) && !resultinfo.equals("")){
					Prompt.showError(context,resultinfo);
				}else
					Prompt.showError(context, "提交失败!");
			}else
				Prompt.showError(context, "提交失败!");
		}else{
			Log.e(TAG, "login error. result null");
			Prompt.showError(context, "提交失败！");
		}
	}
	
	/**
	 * Reads the form as it stands. man is non-null here because checkData rejects an empty
	 * inspector label, and that label is only filled when man is set.
	 */
	private ValidateParamsBean initValidateBean(){
		validatebean = new ValidateParamsBean();
		validatebean.setCompanyId(user.getCompanyID());
		validatebean.setSLOrderId(param.getId());
		validatebean.setDAVehicleId(param.getDAVehicleId());
		validatebean.setValidateType(2);
		validatebean.setKilometres(validate_gl.getText().toString().trim());
		validatebean.setCheckCarUser(man.getItemValue());
		// The pickers give minute precision, so ":00" is appended to form a full timestamp.
		validatebean.setCheckCarTime(validate_car_result.getText().toString().trim()+":00");
		validatebean.setRealCarDate(validate_sj_back_car.getText().toString().trim()+":00");
		validatebean.setCreateUser(user.getUserID());
		validatebean.setNeedlePositiion(gusValue());
		validatebean.setListGoods(listGoods);
		validatebean.setListHarm(listHarm);
		return validatebean;
	}
	
	/**
	 * Pairs each CustomShowView child with the ss_datas entry at the same index, relying on
	 * onActivityResult adding them in the same order.
	 */
	private void bindData(){
		for(int i =0;i<validate_container.getChildCount();i++){
            CustomShowView itemLayout = (CustomShowView)validate_container.getChildAt(i);
		    AppHarmPartEntity entity = new AppHarmPartEntity();
		    entity.setHarmPart(ss_datas.get(i).getItemText());
		    entity.setHarmPosition(ss_datas.get(i).getItemValue());
		    entity.setHarmDirection(itemLayout.numberPositions());
		    entity.setImagesList(itemLayout.getImage());
		    if(ss_datas != null && ss_datas.size()>0 && itemLayout.numberPositions().size()<=0 )
		    	dirctonIsNull = true;
		    if(itemLayout.typeISNull())
		    	typeIsNull = true;
		    listHarm.add(entity);
		}
	}
	
	/**
	 * Matches the fuel label to its position plus one: "满油" gives 1 and "7/8到8/8之间" gives 9. Text
	 * matching no label gives -1.
	 */
	private int gusValue(){
		String gasString = validate_yl.getText().toString().trim();
		for(int i=0;i<gasStrings.length;i++)
			if(gasString.equals(gasStrings[i]))
				return i+1;
		return -1;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case VALIDATE_MAN:
			if(resultCode == Activity.RESULT_OK && data != null){
				 man = data.getParcelableExtra(ValidateManUI.TAG);
				 validate_car_man.setText(man.getItemText());
			}
			break;
		case XN_REQUESTCODE:
			if(resultCode == Activity.RESULT_OK && data != null){
				String str = "";
				// An empty or missing list keeps the previous selection. Otherwise the list is
				// rebuilt, each item value is parsed with Integer.valueOf, and the choose view
				// replaces the label.
				xr_datas = data.getParcelableArrayListExtra(BackCarXRUI.TAG);
				if(xr_datas != null && xr_datas.size() > 0){
					listGoods.clear();
					validate_car_xr.setVisibility(View.GONE);
					validate_car_choose.setVisibility(View.VISIBLE);
					validate_xr_add.setVisibility(View.VISIBLE);
					for(int i=0;i<xr_datas.size();i++){
						str += xr_datas.get(i).getItemText()+"  ";	
						listGoods.add(Integer.valueOf(xr_datas.get(i).getItemValue()));
					}
					validate_car_choose.setText(str);
				}
			}
			break;
		case SS_REQUESTCODE:
			if(resultCode == Activity.RESULT_OK && data != null){
				// A non-empty result rebuilds both containers, adding one orange label and one
				// CustomShowView per part in the same order, and clears listHarm built from the
				// old parts.
				ss_datas = data.getParcelableArrayListExtra(ChooseCarSSUI.TAG);
				if(ss_datas != null && ss_datas.size() > 0){
					listHarm.clear();
					validate_container.removeAllViews();
					validate_ss_choose.removeAllViews();
					validate_car_ss.setVisibility(View.GONE);
					validate_ss_choose.setVisibility(View.VISIBLE);
					validate_ss_add.setVisibility(View.VISIBLE);
					for(int i=0;i<ss_datas.size();i++){
						TextView text = new TextView(ui);
						text.setText(ss_datas.get(i).getItemText());
						text.setTextColor(Color.parseColor("#FF8808"));
						text.setTextSize(14);
						text.setPadding(15, 0, 0, 0);
						validate_ss_choose.addView(text);
						CustomShowView itemLayout = new CustomShowView(ui);
						LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
						itemLayout.setLayoutParams(params);
						itemLayout.setType(ss_datas.get(i).getItemText());
						validate_container.addView(itemLayout);
					}
				}
			}
			break;
		// The camera result carries no path, so cameraCamera reads the stored path from
		// SharePOperate.
		case 65282:   //     拍照
			if (resultCode == RESULT_OK){
				cameraCamera(data);
			}
			break;
		case 65281:    //    从相册
			if (resultCode == RESULT_OK) { 
				if (data != null) {
				    Uri uri = data.getData();  
				    // The picked image's file path comes from the MediaStore DATA column of the
				    // first row; the cursor is closed whether or not a row was found.
				    Cursor cursor = this.getContentResolver().query(uri, null, null, null, null); 
				    if(cursor != null && cursor.moveToFirst()){
				        String idx = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)); 
				        Bitmap bitmap =  getimage(idx);
				        if(bitmap != null)
				            showImgs(bitmap);
				    }
				    if(cursor != null)
				        cursor.close();
				}
			}
			break;
		default:
			break;
		}
		// The base class still gets every result after the cases above are handled.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 将拍摄的照片加入相册，压缩后显示
	 * @param data
	 */
	private void cameraCamera(Intent data){
		// Registers the saved photo with the gallery, then decodes a scaled and compressed copy
		// for display.
		PhotoPath = SharePOperate.getPicAdreess();
		PictureUtil.galleryAddPic(this,PhotoPath);
		Bitmap bitmap =  getimage(PhotoPath);
		showImgs(bitmap);
	}
	
	/**
	 * Re-encodes at quality 100 and, above 50 KB (say 80 KB), again at 50. It reads the bounds of
	 * those bytes, samples as getimage does, and passes the result to compressImage.
	 */
	private  Bitmap comp(Bitmap image) {  

        ByteArrayOutputStream baos = new ByteArrayOutputStream();     
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);   
        if( baos.toByteArray().length / 1024>50) {    
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos); 
        }  
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
        BitmapFactory.Options newOpts = new BitmapFactory.Options();  
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);   
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;  
        int h = newOpts.outHeight;

        float hh = HEIGHT;
        float ww = WITCH;
        int be = 1;
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);  
        } else if (w < h && h > hh) {  
            be = (int) (newOpts.outHeight / hh);  
        }  
        if (be <= 0)  be = 1;  
        newOpts.inSampleSize = be;
        isBm = new ByteArrayInputStream(baos.toByteArray());  
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);  
        return compressImage(bitmap);
    }  
	
	/**
	 * Reads the bounds first without decoding pixels. A 3264x2448 landscape image gets sample
	 * 3264/320 = 10, a 2448x3264 portrait one gets 3264/480 = 6, and a square image keeps 1.
	 */
	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = HEIGHT;
		float ww = WITCH;
		int be = 1;

		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {  
			be = (int) (newOpts.outHeight / hh);  
		}
		if (be <= 0)  be = 1;
		newOpts.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		if (bitmap == null)
			return null;
		return  compressImage(bitmap);
	}
	
	private Bitmap compressImage(Bitmap image) {  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;  
        // Quality drops in steps of 10 (90, 80, ...) until the JPEG is at most 20 KB in integer
        // KB, which means fewer than 21504 bytes, or quality reaches 0.
        while ( baos.toByteArray().length / 1024>20 && options > 0) {
            baos.reset();     
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);  
        }  
        // Decodes the final JPEG bytes into a new bitmap; if closing the streams throws, null is
        // returned instead.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        try {  
            baos.reset();
            baos.close();
            isBm.close();
        } catch (Exception e) {  
        	bitmap = null;
        }
        return bitmap;  
    }
	
	/**
	 * Adds the photo to the view whose type equals the part stored in SharePOperate.
	 */
	private void showImgs(Bitmap bitmap){
		for(int i =0;i<validate_container.getChildCount();i++){
			CustomShowView view = (CustomShowView)validate_container.getChildAt(i);
			if(SharePOperate.getPhotoShowString().equals(view.getType())){
				   // A view already holding three photos shows a warning, and the method returns
				   // at once without checking later views.
				   if(view.getPhotoCount() > 2){
					   Prompt.showWarning(context, "最多上传三张图片！");
					   return ;
				   }
				   view.showPhoto(bitmap);
			}
		}
	}
	
	/**
	 * Gives the three wheels, the two buttons and the target text view to
	 * AbWheelUtil.initWheelTimePicker; the same method serves both time fields.
	 */
	public void initWheelTime(View mTimeView,TextView mText){
		final AbWheelView mWheelViewMD = (AbWheelView) mTimeView.findViewById(R.id.wheelView1);
		final AbWheelView mWheelViewMM = (AbWheelView) mTimeView.findViewById(R.id.wheelView2);
		final AbWheelView mWheelViewHH = (AbWheelView) mTimeView.findViewById(R.id.wheelView3);
		Button okBtn = (Button) mTimeView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mTimeView.findViewById(R.id.cancelBtn);
		mWheelViewMD.setCenterSelectDrawable(this.getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewMM.setCenterSelectDrawable(this.getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewHH.setCenterSelectDrawable(this.getResources().getDrawable(R.drawable.wheel_select));
		AbWheelUtil.initWheelTimePicker(BackVlidateCarUI.this,mText, mWheelViewMD, mWheelViewMM, mWheelViewHH, okBtn, cancelBtn, 2013, 1, 1, 10, 0,true);
	}
	
	/**
	 * The OK button copies the selected fuel label into validate_yl, which gusValue later turns
	 * into a number; Cancel only closes the dialog.
	 */
	public  void initWheelData1(View mDataView1) {
		final AbWheelView mWheelView1 = (AbWheelView)mDataView1.findViewById(R.id.wheelView1);
		mWheelView1.setAdapter(new MyWheelAdapter());
		mWheelView1.setCyclic(false);
		//默认选中项
		mWheelView1.setCurrentItem(40);
		mWheelView1.setValueTextSize(35);
		mWheelView1.setCenterSelectDrawable(this.getResources().getDrawable(R.drawable.wheel_select));
		
		Button okBtn = (Button) mDataView1.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mDataView1.findViewById(R.id.cancelBtn);
		okBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
				int index = mWheelView1.getCurrentItem();
				String val = mWheelView1.getAdapter().getItem(index);
				validate_yl.setText(val);
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
			}
		});
	}
	
	/**
	 * The loader hooks required by the base class do nothing on this screen.
	 */
	@Override
	protected void onStartLoader() {
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] result) {
	}

	@Override
	public void onClick(View v) {
		// Each view registers its own listener, so this handler has no effect.
		v.getId();
	}
	
	// 适配器
	class MyWheelAdapter implements AbWheelAdapter{

		@Override
		public int getItemsCount() {
			return gasStrings.length;
		}
		@Override
		public String getItem(int index) {
			return gasStrings[index];
		}
		@Override
		public int getMaximumLength() {
			return -1;
		}
	}
	
	@Override
	public void onAttachedToWindow() {

		this.titleBar.setTitle("还车验车");
		this.titleBar.setViewVisibility(this.titleBar.getRightView(1), true);
		this.titleBar.getLeftView(1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbsUI.stopUI(ui);
			}
		});

		// The right title button becomes the submit button; the left one closes the screen.
		this.titleBar.getRightView(1).setText("提交");
		this.titleBar.getRightView(1).setBackgroundResource(R.drawable.date_btn_query_selector);
		this.titleBar.getRightView(1).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null) 
							 manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
						AbDialogUtil.removeDialog(BackVlidateCarUI.this);
						// Resets the flags from any earlier attempt before bindData sets them
						// again.
						typeIsNull = false;
						dirctonIsNull = false;
						boolean isPass = checkData();
						if(isPass){
							// bindData runs only after checkData passes. If a part lacks a
							// direction or a type, a warning is shown and listHarm is cleared so
							// the next tap rebuilds it.
							bindData();
							if(dirctonIsNull){
								Prompt.showWarning(context, "请选择损伤位置！");
								listHarm.clear();
							}else if(typeIsNull){
								Prompt.showWarning(context, "请选择损伤类型！");
								listHarm.clear();
							}else
						        uploadData();
						}
					}
		});
		super.onAttachedToWindow();
	}
	
	/**
	 * Checks run in order and the first failure shows its warning and returns false. With pickup
	 * at 10:00 and an actual return at 09:30 the same day, the pickup-minus-return difference is
	 * positive, so the return is rejected.
	 */
	protected boolean checkData(){
		if(validate_back_time.getText().toString().trim().equals("")){
			Prompt.showWarning(context, "预定还车时间不能为空！");
			return false;
		}
		else if(validate_sj_back_car.getText().toString().trim().equals("")){
			Prompt.showWarning(context, "请选择实际还车时间！");
			return false;
		}else if(!DatetimeUtil.isPassDate(DatetimeUtil.parseDatetime(validate_sj_back_car.getText().toString().trim()+":00"))){
			Prompt.showWarning(context, "实际还车时间不能大于当前时间！");
			return false;
		}else if(DatetimeUtil.parseDatetime(param.getTakeCarDate()).getTime()-DatetimeUtil.parseDatetime(validate_sj_back_car.getText().toString().trim()+":00").getTime()>0){
			Prompt.showWarning(context, "实际还车时间不能小于实际取车时间！");
			return false;
		}else if(validate_gl.getText().toString().trim().equals("")){
			Prompt.showWarning(context, "请填写当前里程！");
			return false;
		}else if(!VerifyUtil.isNumber(validate_gl.getText().toString().trim())){
			Prompt.showWarning(context, "里程格式不正确！");
			return false;
		}else if(validate_yl.getText().toString().trim().equals("")){
			Prompt.showWarning(context, "请选择油量情况！");
			return false;
		}else if(validate_car_man.getText().toString().trim().equals("")){
			Prompt.showWarning(context, "请选择验车人员！");
			return false;
		}else if(validate_car_result.getText().toString().trim().equals("")){
			Prompt.showWarning(context, "请选择验车时间！");
			return false;
		}else if(Integer.parseInt(validate_gl.getText().toString().trim())<TakeCarKilometres){
			Prompt.showWarning(context, "当前里程不能小于取车时里程！");
			return false;
		}else if(DatetimeUtil.parseDatetime(validate_sj_back_car.getText().toString().trim()+":00").getTime()-DatetimeUtil.parseDatetime(validate_car_result.getText().toString().trim()+":00").getTime()>0){
			Prompt.showWarning(context, "验车时间不能小于实际还车时间！");
			return false;
		}else if(!DatetimeUtil.isPassDate(DatetimeUtil.parseDatetime(validate_car_result.getText().toString().trim()+":00"))){
			Prompt.showWarning(context, "验车时间不能大于当前时间！");
			return false;
		}
    	return true;
	}
	
	@Override
	public void onBackPressed() {
		 // Back closes the screen through AboutUI.stopUI instead of the default back handling.
		 AboutUI.stopUI(this.ui);
	}
}
