/*
 * Screen for adding a vehicle or, when started with a CarManageReturnBean extra, editing one. It
 * collects the plate, store, brand/type, serial number and registration date. Confirm runs
 * checkData, then checkIsChange when editing, then queryCar, whose background task asks the server
 * about the plate. handleCarData stores the reply in the shared field bean and posts MSG_1/2/3 to
 * handler, which either calls AddCar or offers to adopt the server's existing store, type and
 * date. AddCar posts the whole form, and handleData turns the returned code into prompts,
 * finishing with RESULT_OK on success; onActivityResult feeds picker and scanner results into the
 * ids and text fields both requests read.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.AddCarParamBean;
import com.bravodex.huizusellv1.http.bean.CarManageReturnBean;
import com.bravodex.huizusellv1.http.bean.CarQueryBean;
import com.bravodex.huizusellv1.http.bean.CarQueryReturnBean;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.http.bean.Register2Bean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.HttpOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.bravodex.huizusellv1.wheel.AbDialogUtil;
import com.bravodex.huizusellv1.wheel.AbWheelUtil;
import com.bravodex.huizusellv1.wheel.AbWheelView;
import com.bravodex.huizusellv1.zxing.MipcaActivityCapture;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.AlertDialog;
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

import java.util.Calendar;
import java.util.Date;

public class AddCarUI extends AbsUI2 {
	private static final String TAG = AddCarUI.class.getSimpleName();
	/**
	 * Request code for the QR scanner; SHOP_REQUESTCODE and BRAND_REQUESTCODE select the other two
	 * branches of onActivityResult.
	 */
	private static final int QR_REQUESTCODE = 1;
	public static final int SHOP_REQUESTCODE = 100;
	public static final int BRAND_REQUESTCODE = 101;
	TextView shop_room;
	EditText car_number;
	TextView car_type;
	EditText comm_number;
	TextView car_date;
	Button cof_btn;
	ImageView scanf_image;
	protected AbsTaskHttpWait<String, String, String> addtask;
	protected AbsTaskHttpWait<String, String, String> Cartask;
	protected TitleBar titleBar;
	LayoutInflater mInflater;
	UserMSg user;
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	/**
	 * carid holds the vehicle brand id and brandid the vehicle type id, matching the setters in
	 * getData; all three ids stay -1 until a picker returns or initMember loads an edited vehicle,
	 * and are sent as-is.
	 */
	int brandid = -1;
	int carid = -1;
	int shopid = -1;
	/**
	 * Record id sent as CG_ID; 0 when adding, the passed vehicle's CG_ID when editing.
	 */
	int id = 0;
	/**
	 * Set only in initMember when an edit bean is present; it picks the title, the success/failure
	 * wording and whether checkIsChange runs.
	 */
	boolean isEdit = false;
	String[] datas;
	CarManageReturnBean passBean;
	String dataString;
	protected GetTokenTask tokenTask;
	InputMethodManager manager;
	/**
	 * Latest query reply, written in handleCarData and read later by handler's MSG_1 case and its
	 * dialog listener.
	 */
	CarQueryReturnBean bean;
	/**
	 * Date wheel layout, inflated once in initControl, wired to car_date in initMember and shown
	 * when car_date is clicked.
	 */
	private View mTimeView = null;

	/**
	 * Receives the messages handleCarData posts after a plate query; the MSG_1 branch decides
	 * whether to submit straight away or ask the user first.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			/*
			 * 车辆查询结果
			 */
			case MSG_1:

				// A missing reply or missing data payload is reported as a load failure and
				// nothing is submitted.
				if (bean != null && bean.getData() != null) {

					// The server reports that the plate is already registered; otherwise the plate
					// is new and the form is submitted directly.
					if (bean.getData().isIsExsits()) {
						// Status 0 means the plate is disabled, so submission stops here with only
						// a warning.
						if (bean.getData().getStatus() == 0) {
							Prompt.showWarning(context, "车牌已禁用！");
							return;
						}
						// If the store, brand, type and date on the form all equal the server's
						// record, there is nothing to reconcile and the add request goes out. The
						// server date in "yyyy-MM-dd HH:mm:ss" form is passed through
						// toDate2String so it compares in the same form as car_date's text.
						if (shopid == bean.getData().getStoreId() && carid == bean.getData().getVehicleBrandId() && brandid == bean.getData().getVehicleTypeId() && car_date.getText().toString().equals(
								DatetimeUtil.toDate2String(DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm:ss", bean.getData().getRegisterDate())))) {
							AddCar();
							return;
						}
						// The values differ, so ask whether to take over the server's record.
						AlertDialog.Builder builder = new AlertDialog.Builder(AddCarUI.this);
						builder.setTitle("温馨提示");
						builder.setMessage("车牌已存在相应的门店和车型及上牌日期，是否继续？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirming only copies the server's names, ids and date into the
								// form; nothing is sent until the user presses confirm again,
								// which queries once more and then matches at the check above.
								car_type.setText(bean.getData().getVehicleBrandName() + "/" + bean.getData().getVehicleTypeName());
								shop_room.setText(bean.getData().getStoreName());
								carid = bean.getData().getVehicleBrandId();
								shopid = bean.getData().getStoreId();
								brandid = bean.getData().getVehicleTypeId();
								Date date = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm:ss", bean.getData().getRegisterDate());
								car_date.setText(DatetimeUtil.toDate2String(date));
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();

					} else {
						AddCar();
					}

				} else {
					Prompt.showError(context, "获取数据失败！");
				}

				break;

			case MSG_2: // 获取数据失败

				Prompt.showError(context, "获取数据失败！");
				break;

			case MSG_3: // 错误信息

				Prompt.showError(context, "获取数据失败！");
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.add_car_layout);
		super.onCreate(arg0);

	}

	@Override
	protected void initControl() {
		// The title bar is built here but only attached in initMember and titled in
		// onAttachedToWindow.
		titleBar = new TitleBar();
		mInflater = LayoutInflater.from(this);
		// Current user; both requests read its company id, so it must be present before any query
		// or submit.
		user = UserOperate.getCurrentUserInfo();
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		shop_room = (TextView) findViewById(R.id.shop_room);
		car_number = (EditText) findViewById(R.id.car_number);
		car_type = (TextView) findViewById(R.id.car_type);
		comm_number = (EditText) findViewById(R.id.comm_number);
		car_date = (TextView) findViewById(R.id.car_date);
		cof_btn = (Button) findViewById(R.id.conf_button);
		scanf_image = (ImageView) findViewById(R.id.scanf_image);
		// Inflated without a parent because it is shown inside a dialog, not in this layout.
		mTimeView = mInflater.inflate(R.layout.choose_three, null);
	}

	@Override
	protected void initControlEvent() {
		// 选择门店
		shop_room.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Store and brand pickers stay locked until a plate has been typed.
				if (isEnptyCarNumber()) {
					Prompt.showWarning(context, "请输入车牌号码！");
				} else {
					Intent intent = new Intent(AddCarUI.this, ShopRoomUI.class);
					startActivityForResult(intent, SHOP_REQUESTCODE);
				}
			}
		});

		// 品牌型号
		car_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isEnptyCarNumber()) {
					Prompt.showWarning(context, "请输入车牌号！");
				} else {
					Intent intent = new Intent(AddCarUI.this, CarBrandUI.class);
					startActivityForResult(intent, BRAND_REQUESTCODE);
				}
			}
		});

		// 二维码扫描
		scanf_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AddCarUI.this, MipcaActivityCapture.class);
				startActivityForResult(intent, QR_REQUESTCODE);
			}
		});

		car_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Close the soft keyboard first so the date wheel dialog is not covered by it.
				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				AbDialogUtil.showFragment(mTimeView);
			}
		});

		cof_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Order: field validation, then for edits a check that something changed, and only
				// then the plate query; the query result decides whether AddCar runs.
				if (checkData()) {
					if (isEdit) {
						if (!checkIsChange()) {
							Prompt.showWarning(context, "还未做任何修改哦！");
						} else
							queryCar();
					} else
						queryCar();
				}
			}
		});
	}

	/**
	 * Rebuilds the passed vehicle's values in the same text forms initMember wrote into the fields
	 * and compares each trimmed field. Any null value or any differing field counts as a change.
	 * Only called when isEdit is true, when passBean is set.
	 */
	protected boolean checkIsChange() {
		Date date = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm:ss", passBean.getRegisterDate());
		String carNumber = passBean.getCarNumber();
		String shop = passBean.getStoreName();
		String type = passBean.getVehicleBrandName() + "/" + passBean.getVehicleTypeName();
		String sim = passBean.getCG_Sim();
		String date1 = DatetimeUtil.toDate2String(date);
		if (carNumber == null || !carNumber.equals(car_number.getText().toString().trim()) || shop == null || !shop.equals(shop_room.getText().toString().trim()) || type == null || !type.equals(car_type.getText().toString().trim())
				|| sim == null || !sim.equals(comm_number.getText().toString().trim()) || date1 == null || !date1.equals(car_date.getText().toString().trim())) {
			return true;
		}
		return false;
	}

	protected void queryCar() {

		// With no connection only a warning is shown and no task is created.
		NetworkState nState = new NetworkState(ui);
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
		} else {
			createQueryTask();
			if (Cartask != null) {
				// The query runs without a wait dialog, unlike the submit in AddCar.
				Cartask.setDialogShowable(false);
				Cartask.setDialogCloseable(true);
				// The single empty parameter is not read by doInBackground.
				Cartask.execute(new String[] { "" });
			}
		}

	}

	private void createQueryTask() {
		// A new task is built for every query.
		Cartask = new AbsTaskHttpWait<String, String, String>(ui) {
			@Override
			protected String doInBackground(String... params) {
				return getCarData(http);
			}

			@Override
			protected void onPostExecute(String result) {
				handleCarData(result);
				super.onPostExecute(result);
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] data) {

			}
		};
	}

	/**
	 * Runs from onPostExecute, on the UI thread, and hands each outcome to handler: MSG_1 for a
	 * parsed code-0 reply, MSG_3 for a non-zero code, MSG_2 for an empty or unreadable reply.
	 */
	protected void handleCarData(String result) {
		if (result != null && result.length() > 0) {
			// Results "100" or "200" start a token refresh; processing of the same result still
			// continues below.
			if (result.equals("100") || result.equals("200")) {
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}
			NewsDetailBean errorMsg = HttpOperate.getErrorMsg(context, result);
			if (errorMsg != null) {

				String msg = errorMsg.getMsg();
				if (errorMsg.getCode() != null && errorMsg.getCode().equals("0")) {

					bean = GJson.parseObject(result, CarQueryReturnBean.class);
					if (bean != null) {
						handler.sendEmptyMessage(MSG_1);
					} else {
						handler.sendEmptyMessage(MSG_2);
					}
				} else {
					Message message = Message.obtain();
					message.obj = msg;
					message.what = MSG_3;
					handler.sendMessage(message);
				}

			} else {
				handler.sendEmptyMessage(MSG_2);
			}
		}

		else {
			handler.sendEmptyMessage(MSG_2);
		}

	}

	/**
	 * Posts the plate lookup. The URL is the query endpoint plus the URL-encoded CocantBean (cs
	 * "6" and the stored token), MD5-signed over that full URL and appended as &sign=. The body is
	 * the JSON of CarQueryBean with the company id and the plate text as typed, without trimming.
	 */
	protected String getCarData(HttpTool http) {

		CocantBean cocantBean = new CocantBean();
		CarQueryBean bean = new CarQueryBean();
		bean.setCompanyId(user.getCompanyID());
		bean.setCarNumber(car_number.getText().toString());
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
		String loginurl = HTTPURL.getQueryCarUrl() + parame;
		String sign = MD5.encode(loginurl, "SIGN_KEY_PLACEHOLDER");
		String urlString = loginurl + "&sign=" + sign;
		String json = GJson.toJsonString(bean);

		String resultText = http.post(urlString, json);

		return resultText;

	}

	// 触摸收起键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * True when the plate field is empty or only whitespace.
	 */
	public boolean isEnptyCarNumber() {
		return car_number.getText().toString().trim().equals("");
	}

	/**
	 * Same network check as queryCar, but the submit shows a wait dialog that the user cannot
	 * close while it runs.
	 */
	protected void AddCar() {

		NetworkState nState = new NetworkState(ui);
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
		} else {
			createTask();
			if (addtask != null) {
				addtask.setDialogShowable(true);
				addtask.setDialogCloseable(false);
				addtask.execute(new String[] { "" });
			}
		}

	}

	private void createTask() {
		addtask = new AbsTaskHttpWait<String, String, String>(ui) {
			@Override
			protected String doInBackground(String... params) {
				return getData(http);
			}

			@Override
			protected void onPostExecute(String result) {
				handleData(result);
				super.onPostExecute(result);
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] data) {

			}
		};
	}

	/**
	 * Same signing scheme as getCarData against the add endpoint. The body carries the form's
	 * trimmed fields and the ids; the date gets " 00:00:00" appended so it matches the "yyyy-MM-dd
	 * HH:mm:ss" form the server returns.
	 */
	protected String getData(HttpTool http) {

		CocantBean cocantBean = new CocantBean();
		AddCarParamBean bean = new AddCarParamBean();
		bean.setCG_CompanyId(user.getCompanyID());
		bean.setCG_ID(id);
		bean.setStoreId(shopid);
		bean.setVehicleBrandId(carid);
		bean.setVehicleTypeId(brandid);
		bean.setCarNumber(car_number.getText().toString().trim());
		bean.setRegisterDate(car_date.getText().toString().trim() + " 00:00:00");
		bean.setCG_Sim(comm_number.getText().toString().trim());
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
		String loginurl = HTTPURL.getAddCarUrl() + parame;
		String sign = MD5.encode(loginurl, "SIGN_KEY_PLACEHOLDER");
		String urlString = loginurl + "&sign=" + sign;
		String json = GJson.toJsonString(bean);

		String resultText = http.post(urlString, json);

		return resultText;

	}

	/**
	 * Reads the code and msg through HttpOperate.getErrorMsg and the numeric data field through
	 * Register2Bean. With code "0", data 1 means success, 0 failure, and -1 to -4 mean serial
	 * taken, vehicle disabled, company or store empty, and plate used by another company. Any
	 * other value shows nothing.
	 */
	protected void handleData(String result) {
		Log.e(TAG, "handleData result ==" + result);
		Prompt prompt = new Prompt(ui);
		if (result == null || result.length() == 0) {
			Log.e(TAG, "login error. result null");
			if (isEdit) {
				prompt.showError("修改失败!");
			} else {
				prompt.showError("添加失败!");
			}
		} else {
			NewsDetailBean bean = HttpOperate.getErrorMsg(context, result);
			Register2Bean register2bean = GJson.parseObject(result, Register2Bean.class);
			if (bean != null) {
				String resultinfo = bean.getMsg();
				String code = bean.getCode();
				if (register2bean != null) {
					if (code != null && code.equals("0")) {
						// Integer.parseInt throws NumberFormatException if data is null or not
						// numeric.
						int data = Integer.parseInt(register2bean.getData());

						if (data == 1) {
							if (isEdit) {
								prompt.showSuccessful("修改成功!");
							} else {
								prompt.showSuccessful("添加成功!");
							}
							Intent intent = new Intent();
							// On success the caller gets RESULT_OK with an extra keyed and valued
							// by TAG, and this screen closes.
							intent.putExtra(TAG, TAG);
							setResult(RESULT_OK, intent);
							ui.finish();
						} else if (data == 0) {
							if (isEdit) {
								prompt.showError("修改失败!");
							} else {
								prompt.showError("添加失败!");
							}
						} else if (data == -1) {
							prompt.showWarning("序列号已占用!");
						} else if (data == -2) {
							prompt.showWarning("车辆已禁用!");
						} else if (data == -3) {
							prompt.showWarning("公司或门店不能为空!");
						} else if (data == -4) {
							prompt.showWarning("其他公司已使用该车牌!");
						}

					} else {

						// For a non-zero code the server's own message is preferred, falling back
						// to the generic add/edit failure text.
						if (resultinfo != null && !resultinfo.equals("")) {
							prompt.showError(resultinfo);
						} else if (isEdit) {
							prompt.showError("修改失败!");
						} else {
							prompt.showError("添加失败!");
						}

					}
				} else {
					if (resultinfo != null && !resultinfo.equals("")) {
						prompt.showError(resultinfo);
					} else if (isEdit) {
						prompt.showError("修改失败!");
					} else {
						prompt.showError("添加失败!");
					}
				}

			} else {
				if (isEdit) {
					prompt.showError("修改失败!");
				} else {
					prompt.showError("添加失败!");
				}
			}

		}

	}

	/**
	 * Checks run in order and stop at the first failure with its own warning: the five required
	 * fields, a registration date not later than today, then the plate and serial formats through
	 * VerifyUtil.
	 */
	private boolean checkData() {
		if (car_number.getText().toString().trim().equals("")) {
			Prompt.showWarning(context, "请输入车牌号码！");
			return false;
		}
		if (shop_room.getText().toString().trim().equals("")) {
			Prompt.showWarning(context, "请选择门店！");
			return false;
		}
		if (car_type.getText().toString().trim().equals("")) {
			Prompt.showWarning(context, "请选择品牌型号！");
			return false;
		}
		if (comm_number.getText().toString().trim().equals("")) {
			Prompt.showWarning(context, "请输入序列号！");
			return false;
		}
		if (car_date.getText().toString().trim().equals("")) {
			Prompt.showWarning(context, "请输入上牌日期！");
			return false;
		}
		if (DatetimeUtil.compareDate(car_date.getText().toString(), DatetimeUtil.getCurrentDate())) {
			Prompt.showWarning(context, "上牌日期不能大于当前日期！");
			return false;
		}
		if (!VerifyUtil.isCompanyName(car_number.getText().toString())) {
			Prompt.showWarning(context, "车牌格式错误！");
			return false;
		}
		if (!VerifyUtil.isSim(comm_number.getText().toString())) {
			Prompt.showWarning(context, "序列号格式错误！");
			return false;
		}
		return true;
	}

	@Override
	protected void initMember() {
		// Attaches the title bar to its container before the edit data is loaded.
		super.addFgm(R.id.titleBar, titleBar);

		initWheelDate(mTimeView, car_date);

		Intent intent = getIntent();
		if (intent != null) {
			// Edit mode is entered only when the caller put a CarManageReturnBean under
			// CarManagerUI.TAG; otherwise every field keeps its empty or -1 start value.
			passBean = intent.getParcelableExtra(CarManagerUI.TAG);
			if (passBean != null) {
				carid = passBean.getVehicleBrandId();
				brandid = passBean.getVehicleTypeId();
				shopid = passBean.getStoreId();
				id = passBean.getCG_ID();
				Date date = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm:ss", passBean.getRegisterDate());
				car_date.setText(DatetimeUtil.toDate2String(date));
				car_number.setText(passBean.getCarNumber());
				car_type.setText(passBean.getVehicleBrandName() + "/" + passBean.getVehicleTypeName());
				comm_number.setText(passBean.getCG_Sim());
				shop_room.setText(passBean.getStoreName());
				isEdit = true;
			}
		}
	}

	/**
	 * Sets up the three date wheels to start at today's year, month and day. Calendar months are
	 * 0-based, hence the +1. The year range begins at the current year minus ten, with 20 passed
	 * as the following argument.
	 */
	public void initWheelDate(View mDateView, TextView mText) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// 获取控件引用
		final AbWheelView mWheelViewY = (AbWheelView) mDateView.findViewById(R.id.wheelView1);
		final AbWheelView mWheelViewM = (AbWheelView) mDateView.findViewById(R.id.wheelView2);
		final AbWheelView mWheelViewD = (AbWheelView) mDateView.findViewById(R.id.wheelView3);
		Button okBtn = (Button) mDateView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mDateView.findViewById(R.id.cancelBtn);
		// -----------------------日期----------------------------
		mWheelViewY.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewM.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewD.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
		AbWheelUtil.initWheelDatePicker(this, mText, mWheelViewY, mWheelViewM, mWheelViewD, okBtn, cancelBtn, year, month, day, year - 10, 20, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		// 处理扫描结果（在界面上显示）
		case QR_REQUESTCODE:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// Example: a scan of "a?b?c" becomes "a?b?chst", splits into three parts, and
					// "b" becomes the serial number.
					String msg = data.getExtras().getString("result");
					// The suffix keeps a trailing part after a final '?'; for example "a?b?"
					// becomes "a?b?hst", still three parts, so "b" is used. Without it, split
					// would drop the empty trailing part and the length check would fail.
					msg = msg + "hst";
					if (msg.contains("?")) {
						datas = msg.split("\\?");
						if (datas == null) {
							Prompt.showError(context, "无法识别的格式！");
						} else {
							// Only exactly three '?'-separated parts are accepted; the middle one
							// fills the serial field.
							if (datas.length == 3) {
								comm_number.setText(datas[1]);
							} else {
								Prompt.showError(context, "无法识别的格式！");
							}

						}

					} else {
						Prompt.showError(context, "无法识别的格式！");
					}

				}

			}
			break;

		case SHOP_REQUESTCODE:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// shopid falls back to -1 if the picker returned no "shopid" extra.
					shopid = data.getIntExtra("shopid", -1);
					String shopname = data.getStringExtra(ShopRoomUI.TAG);
					shop_room.setText(shopname);
				}
			}
			break;
		case BRAND_REQUESTCODE:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// "Brandid" goes into carid and "typeid" into brandid, the same mapping
					// getData sends as brand and type ids.
					carid = data.getIntExtra("Brandid", -1);
					brandid = data.getIntExtra("typeid", -1);
					String carType = data.getStringExtra(CarTypeUI.TAG);
					car_type.setText(carType);
				}
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStartLoader() {
	}

	/**
	 * The loader hooks from AbsUI2 are unused here; this loader produces no data.
	 */
	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {

	}

	@Override
	public void onBackPressed() {
		// Back is routed through AbsUI.stopUI instead of the default back handling.
		AbsUI.stopUI(ui);
	}

	@Override
	public void onAttachedToWindow() {

		// Reads isEdit, so it relies on initMember having already run.
		if (isEdit) {
			titleBar.setTitle("车辆修改");
		} else {
			titleBar.setTitle("车辆添加");
		}

		// Makes left view 1 of the title bar visible and makes it close this screen without a
		// result.
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddCarUI.this.finish();
			}
		});

		super.onAttachedToWindow();
	}
}
