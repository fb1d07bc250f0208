/*
 * Collects an accident-inspection report for a rental order and posts it to the server. The order,
 * inspector and damaged parts are picked in child activities and returned through
 * onActivityResult. Each chosen part gets a label and a CustomShowView, and gallery or camera
 * images are downscaled and shown in the matching part view. Tapping submit runs validateData,
 * then bindData (which fills listHarm and the two flags), then uploadData, whose background task
 * posts initValidateBean's JSON and hands the reply to handleData. listHarm is emptied after every
 * warning, failure and reply, so each submit rebuilds it from the part views.
 */
package com.bravodex.huizusellv1.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.AccidentBean;
import com.bravodex.huizusellv1.http.bean.AppHarmPartEntity;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.CompanyManBean;
import com.bravodex.huizusellv1.http.bean.OrderReturnBean;
import com.bravodex.huizusellv1.http.bean.Register2Bean;
import com.bravodex.huizusellv1.http.bean.ResultMsgBean;
import com.bravodex.huizusellv1.http.bean.ValidateParamsBean;
import com.bravodex.huizusellv1.http.bean.XRReturnBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.bravodex.huizusellv1.utill.PictureUtil;
import com.bravodex.huizusellv1.wheel.AbAppUtil;
import com.bravodex.huizusellv1.wheel.AbDialogUtil;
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
import java.util.List;

public class AccidentValidateCarUI extends AbsUI2 {

	public static final String TAG = AccidentValidateCarUI.class
			.getSimpleName();

	/**
	 * Bounds used by getimage and comp when picking the sample size: width 320 applies to
	 * landscape images, height 480 to portrait ones.
	 */
	public static final int WITCH = 320;
	public static final int HEIGHT = 480;
	public static final int MSG_1 = 1;

	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	/**
	 * Filled in cameraCamera from the path kept in SharePOperate.
	 */
	private String PhotoPath;
	TextView validate_time;
	TextView validate_order;
	TextView validate_car;
	EditText validate_title;
	EditText validate_content;
	EditText validate_address;
	EditText validate_money;
	TextView validate_man;
	TextView yanche_time;

	protected AbsTaskHttpWait<String, String, String> task;
	protected TitleBar titleBar;
	DisplayMetrics displayMetrics;
	private View wheelAccidentTimeView = null;
	private View wheelValidateTimeView = null;
	LayoutInflater mInflater;
	LinearLayout validate_container;
	UserMSg user;
	/**
	 * Created empty in initControl and passed unchanged into the request bean.
	 */
	List<Integer> listGoods;
	/**
	 * One entry per chosen part, built by bindData just before upload and cleared after a warning,
	 * an HTTP failure or any reply.
	 */
	List<AppHarmPartEntity> listHarm;
	InputMethodManager manager;
	LinearLayout validate_ss_choose;
	ImageView validate_ss_add;
	TextView validate_car_ss;
	/**
	 * Request codes that tell the selection results apart in onActivityResult.
	 */
	public static final int ORDER_REQUESTCODE = 0x000d;
	public static final int XN_REQUESTCODE = 0x000b;

	public static final int SS_REQUESTCODE = 0x000c;
	/**
	 * Parts from the last non-empty selection; index i matches label i in validate_ss_choose and
	 * view i in validate_container, which bindData relies on.
	 */
	ArrayList<XRReturnBean> ss_datas;
	OrderReturnBean order;
	CompanyManBean man;

	public static final int VALIDATE_MAN = 14;

	ValidateParamsBean validatebean;
	/**
	 * Both flags only ever become true in bindData, so the submit handler resets them before each
	 * attempt.
	 */
	boolean typeIsNull = false;
	boolean dirctonIsNull = false;
	protected GetTokenTask tokenTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.accident_ui_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStartLoader() {
	}

	/**
	 * No loader work is done here: the start and finish hooks are empty and this returns null.
	 */
	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		mInflater = LayoutInflater.from(this);
		displayMetrics = AbAppUtil.getDisplayMetrics(context);
		manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

		user = UserOperate.getCurrentUserInfo();
		listGoods = new ArrayList<>();
		listHarm = new ArrayList<>();
		// Two separate copies of the same picker layout, so the accident-time and inspection-time
		// pickers keep their own wheels and each writes to its own text view.
		wheelAccidentTimeView = mInflater.inflate(R.layout.choose_three, null);
		wheelValidateTimeView = mInflater.inflate(R.layout.choose_three, null);
		validate_time = (TextView) findViewById(R.id.validate_time);
		validate_order = (TextView) findViewById(R.id.validate_order);
		validate_car = (TextView) findViewById(R.id.validate_car);
		validate_title = (EditText) findViewById(R.id.validate_title);
		validate_content = (EditText) findViewById(R.id.validate_content);
		validate_address = (EditText) findViewById(R.id.validate_address);
		validate_money = (EditText) findViewById(R.id.validate_money);
		validate_man = (TextView) findViewById(R.id.validate_man);
		yanche_time = (TextView) findViewById(R.id.yanche_time);
		validate_ss_choose = (LinearLayout) findViewById(R.id.validate_ss_choose);
		validate_ss_add = (ImageView) findViewById(R.id.validate_ss_add);
		validate_car_ss = (TextView) findViewById(R.id.validate_car_ss);
		validate_container = (LinearLayout) findViewById(R.id.validate_container);

	}

	@Override
	protected void initControlEvent() {

		validate_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hides the soft keyboard before the picker opens; the focus and token checks skip
				// this when nothing has focus.
				if (getCurrentFocus() != null
						&& getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				AbDialogUtil.showFragment(wheelAccidentTimeView);

			}
		});

		// Closes any open picker dialog when a text field is touched; returning false lets the
		// field still take the touch and focus.
		validate_title.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				AbDialogUtil.removeDialog(AccidentValidateCarUI.this);
				return false;
			}
		});
		validate_content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				AbDialogUtil.removeDialog(AccidentValidateCarUI.this);
				return false;
			}
		});
		validate_address.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				AbDialogUtil.removeDialog(AccidentValidateCarUI.this);
				return false;
			}
		});
		validate_money.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				AbDialogUtil.removeDialog(AccidentValidateCarUI.this);
				return false;
			}
		});

		yanche_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (getCurrentFocus() != null
						&& getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				AbDialogUtil.showFragment(wheelValidateTimeView);
			}
		});

		// Opening a child activity also closes any open picker dialog.
		validate_man.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(AccidentValidateCarUI.this,
						ValidateManUI.class);
				startActivityForResult(intent, VALIDATE_MAN);
				AbDialogUtil.removeDialog(AccidentValidateCarUI.this);
			}
		});

		validate_car_ss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(AccidentValidateCarUI.this,
						ChooseCarSSUI.class);
				startActivityForResult(intent, SS_REQUESTCODE);
				AbDialogUtil.removeDialog(AccidentValidateCarUI.this);
			}
		});
		validate_ss_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(AccidentValidateCarUI.this,
						ChooseCarSSUI.class);
				startActivityForResult(intent, SS_REQUESTCODE);
				AbDialogUtil.removeDialog(AccidentValidateCarUI.this);
			}
		});
		validate_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(AccidentValidateCarUI.this,
						ChooseOrderUI.class);
				startActivityForResult(intent, ORDER_REQUESTCODE);
				AbDialogUtil.removeDialog(AccidentValidateCarUI.this);
			}
		});

	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);
		Intent intent = getIntent();

		// The presence check uses this class's TAG key, but the order is read under
		// OrderQueryUI.TAG, so callers that set the first must also supply the second.
		// Clickability is turned off so the preset order can't be swapped.
		if (intent != null && intent.getStringExtra(TAG) != null) {
			order = intent.getParcelableExtra(OrderQueryUI.TAG);
			validate_order.setClickable(false);
			validate_order.setText(order.getOrderCode());
			validate_car.setText(order.getVehicleTypeName() + "/"
					+ order.getCarNumber());
		}
		// Each picker writes its chosen time into the text view passed with it.
		initWheelTime(wheelAccidentTimeView, validate_time);
		initWheelTime(wheelValidateTimeView, yanche_time);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SS_REQUESTCODE:
			if (resultCode == RESULT_OK && data != null) {
				ArrayList<XRReturnBean> chosen = data.getParcelableArrayListExtra(ChooseCarSSUI.TAG);
				// A null or empty selection leaves the earlier parts and their views unchanged. A
				// new selection clears listHarm and both containers, which drops the positions and
				// photos already set on the old part views.
				if (chosen != null && chosen.size() > 0) {
					ss_datas = chosen;
					listHarm.clear();
					validate_container.removeAllViews();
					validate_ss_choose.removeAllViews();
					validate_car_ss.setVisibility(View.GONE);
					validate_ss_choose.setVisibility(View.VISIBLE);
					validate_ss_add.setVisibility(View.VISIBLE);

					for (int i = 0; i < ss_datas.size(); i++) {
						TextView text = new TextView(ui);
						text.setText(ss_datas.get(i).getItemText());
						text.setTextColor(Color.parseColor("#FF8808"));
						text.setTextSize(14);
						text.setPadding(15, 0, 0, 0);
						validate_ss_choose.addView(text);
						CustomShowView itemLayout = new CustomShowView(ui);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						itemLayout.setLayoutParams(params);
						// The part's item text becomes the view's type, which showImgs compares
						// against the string saved in SharePOperate.
						itemLayout.setType(ss_datas.get(i).getItemText());
						validate_container.addView(itemLayout);
					}
				}
			}
			break;

		case VALIDATE_MAN:
			if (resultCode == RESULT_OK && data != null) {
				// man must be set here before submit, since initValidateBean reads
				// man.getItemValue().
				man = data.getParcelableExtra(ValidateManUI.TAG);
				validate_man.setText(man.getItemText());
			}
			break;

		case ORDER_REQUESTCODE:
			if (resultCode == RESULT_OK && data != null) {
				order = data.getParcelableExtra(ChooseOrderUI.TAG);
				validate_order.setText(order.getOrderCode());
				validate_car.setText(order.getVehicleTypeName() + "/"
						+ order.getCarNumber());
			}
			break;

		case 0xFF01:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// Gallery result: the returned content URI is resolved through the content
					// resolver.
					Uri uri = data.getData();
					Cursor content = getContentResolver().query(uri, null, null, null,
							null);
					// The DATA column of the first row is taken as the file path passed to
					// getimage.
					content.moveToFirst();
					String res = content.getString(content.getColumnIndex(MediaStore.Images.Media.DATA));
					Bitmap bitmap = getimage(res);
					showImgs(bitmap);
					content.close();
					
				}

			}
			break;
		case 0xFF02:
			if (resultCode == RESULT_OK) {
				// Camera result: the image is read from the path saved in SharePOperate, not from
				// the returned intent.
				cameraCamera(data);
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void cameraCamera(Intent data) {
		PhotoPath = SharePOperate.getPicAdreess();
		PictureUtil.galleryAddPic(this, PhotoPath);
		Bitmap bitmap = getimage(PhotoPath);
		showImgs(bitmap);
		
	}

	/**
	 * Re-encodes the bitmap as JPEG at quality 100 and drops to quality 50 if that exceeds 50 KB.
	 * It then applies the same bounds-then-sample decoding as getimage to those bytes and finishes
	 * with compressImage.
	 */
	private Bitmap comp(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if (baos.toByteArray().length / 1024 > 50) { // 判断如果图片大于50k,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = HEIGHT;// 这里设置高度为480f
		float ww = WITCH;// 这里设置宽度为320f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩

	}

	// 根据路径获得图片并压缩，返回bitmap用于显示
	private Bitmap getimage(String srcPath) {
		// The first decode only fills outWidth and outHeight; the second decode, with the sample
		// size set, loads the pixels.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 目标尺寸为320*480
		float hh = HEIGHT;// 这里设置高度为480f
		float ww = WITCH;// 这里设置宽度为320f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// Example: 3264x2448 is landscape and wider than 320, so be = (int)(3264/320) = 10.
		// 2448x3264 gives (int)(3264/480) = 6. A square 1000x1000 image matches neither branch and
		// keeps be = 1.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	// 质量压缩方法
	private Bitmap compressImage(Bitmap image) {
		// Starts from a quality-100 encoding; the loop below lowers quality only while the output
		// is too large.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Quality drops by 10 per pass (100, 90, 80 ...) until the JPEG is at most 20 KB by
		// integer division or quality reaches 0. Example: 21504 bytes is 21 and loops again,
		// 21503 bytes is 20 and stops.
		while (baos.toByteArray().length / 1024 > 20 && options > 0) { // 循环判断如果压缩后图片是否大于20kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		// If closing the streams throws, null is returned instead of the decoded bitmap.
		try {
			baos.reset();
			baos.close();
			isBm.close();
		} catch (Exception e) {
			bitmap = null;
		}

		return bitmap;
	}

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("事故添加");

		titleBar.setViewVisibility(titleBar.getRightView(1), true);
		// The left title button closes the screen; the right one becomes the submit button.
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AbsUI.stopUI(ui);
			}
		});

		titleBar.getRightView(1).setText("提交");
		titleBar.getRightView(1).setBackgroundResource(
				R.drawable.date_btn_query_selector);
		titleBar.getRightView(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AbDialogUtil.removeDialog(AccidentValidateCarUI.this);
				if (getCurrentFocus() != null
						&& getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				typeIsNull = false;
				dirctonIsNull = false;

				// validateData runs first, so every text field is non-empty and the cost parses
				// before bindData and initValidateBean read them. A missing damage position is
				// reported before a missing type. With no parts chosen, the container is empty,
				// listHarm stays empty and the upload proceeds.
				if (validateData()) {
					bindData();
					if (dirctonIsNull) {
						Prompt.showWarning(context, "请选择损伤位置！");
						listHarm.clear();
					} else if (typeIsNull) {
						Prompt.showWarning(context, "请选择损伤类型！");
						listHarm.clear();
					} else {
						uploadData();
					}

				}

			}
		});
		super.onAttachedToWindow();
	}

	protected void uploadData() {
		NetworkState nState = new NetworkState(ui);
		// Without a connection only a warning is shown and no task is created.
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected()); //$NON-NLS-1$
			Prompt.showWarning(ui, "请检查网络"); //$NON-NLS-1$
		} else {
			createTask();

			if (task != null) {
				// The wait dialog is shown and can't be dismissed while the request runs.
				task.setDialogShowable(true);
				task.setDialogCloseable(false);
				task.execute("");
			}
		}

	}

	private void createTask() {
		// A new task is built for every submit. doInBackground runs upload with the base task's
		// http client, and onPostExecute passes the reply text to handleData.
		task = new AbsTaskHttpWait<String, String, String>(ui, R.string.comit) {

			@Override
			protected String doInBackground(String... params) {
				return upload(http);
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception exception,
					int responseCode, byte[] data) {
				listHarm.clear();
			}

			@Override
			protected void onPostExecute(String result) {
				handleData(result);
				super.onPostExecute(result);
			}

		};
	}

	protected String upload(HttpTool http) {
		// The URL is the inspection endpoint plus the URL-encoded CocantBean fields (cs "6" and
		// the stored token). sign is the MD5 of that full URL with a fixed key and is appended
		// last. The JSON body is not part of the signed string.
		ValidateParamsBean bean = initValidateBean();
		//加密参数
		CocantBean cocantBean = new CocantBean();
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
		String loginurl = HTTPURL.getValidateCarUrl()+parame;
		String sign = MD5.encode(loginurl, "YOUR_SIGN_KEY");
		//带sign的url地址
		String urlString = loginurl+"&sign="+sign;
		//json串
		String json = GJson.toJsonString(bean);
		//post请求
		String resultText = http.post(urlString, json);
		return resultText;
	}

	protected void handleData(String result) {
		// Cleared first on every reply, so a later submit starts from an empty list.
		listHarm.clear();
		if (result == null || result.length() == 0) {
			Log.e(TAG, "login error. result null"); //$NON-NLS-1$
			Prompt.showError(context, "提交失败！");
			return;
		}
		// Raw replies "100" or "200" start a token refresh; the same text is still handed to the
		// parser below.
		if(result.equals("100") || result.equals("200")){
			//超时重新获取数据
			tokenTask = new GetTokenTask(ui);
			if(tokenTask != null){
				tokenTask.getToken();
			}
		}
		Register2Bean register2bean = GJson.parseObject(result,
				Register2Bean.class);
		if(register2bean != null){
			String resultinfo = register2bean.getMsg();
			String code = register2bean.getCode();
			String data = register2bean.getData();
			// On the success code, data "-2" shows an error, and a positive number sets five
			// SharePOperate change flags, returns RESULT_OK and finishes. Any other number leaves
			// the screen open with no prompt. A non-success code shows the server message, or a
			// generic error if that message is empty.
			if(code != null && code.equals(ResultMsgBean.VALUE_SUCCESS)){
				if(data != null){
					if(data.equals("-2")){
						Prompt.showError(context, "该订单不能事故验车!");
					}else{
						if(Integer.parseInt(data)>0){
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
				}
			}else{
				if(resultinfo != null && !resultinfo.equals("")){
					Prompt.showError(context, resultinfo);
				}else{
					Prompt.showError(context, "提交失败!");
				}
			}
		}else{
			Prompt.showError(context, "提交失败!");
		}

	}

	/**
	 * Relies on order and man being set; in this class their display texts, checked by
	 * validateData, are only written from those fields. Both times get the same ":00" suffix that
	 * validateData adds before parsing. The cost parses because validateData already checked it is
	 * numeric.
	 */
	private ValidateParamsBean initValidateBean() {
		validatebean = new ValidateParamsBean();

		AccidentBean accidentBean = new AccidentBean();
		accidentBean.setAccidentTime(validate_time.getText().toString().trim()
				+ ":00");
		accidentBean.setCarNumberTxt(validate_car.getText().toString().trim());
		accidentBean.setMsgContent(validate_content.getText().toString().trim());
		accidentBean.setTitle(validate_title.getText().toString().trim());
		accidentBean.setSLOrderId(order.getId());
		accidentBean.setDAVehicleId(order.getDAVehicleId());
		accidentBean.setSLStoreId(order.getTakeCarSLStoreId());
		accidentBean.setCreateUser(user.getUserID());
		accidentBean.setComPanyID(user.getCompanyID());
		accidentBean.setAddress(validate_address.getText().toString().trim());
		accidentBean.setEstimateCost(Integer.parseInt(validate_money.getText()
				.toString().trim()));

		validatebean.setCompanyId(user.getCompanyID());
		validatebean.setSLOrderId(order.getId());
		validatebean.setDAVehicleId(order.getDAVehicleId());
		validatebean.setCheckCarTime(yanche_time.getText().toString().trim()
				+ ":00");
		validatebean.setCheckCarUser(man.getItemValue());
		validatebean.setRealCarDate("");
		validatebean.setListGoods(listGoods);
		validatebean.setValidateType(3);
		validatebean.setListHarm(listHarm);
		validatebean.setAccidentEntity(accidentBean);

		return validatebean;
	}

	private void bindData() {
		// Container child i is paired with ss_datas.get(i). onActivityResult adds both in the same
		// loop, so the counts match.
		for (int i = 0; i < validate_container.getChildCount(); i++) {
			CustomShowView itemLayout = (CustomShowView) validate_container
					.getChildAt(i);
			AppHarmPartEntity entity = new AppHarmPartEntity();
			entity.setHarmPart(ss_datas.get(i).getItemText());
			entity.setHarmPosition(ss_datas.get(i).getItemValue());
			entity.setHarmDirection(itemLayout.numberPositions());
			entity.setImagesList(itemLayout.getImage());
			if (ss_datas != null && ss_datas.size() > 0) {
				// Any part with no positions sets dirctonIsNull, and any part whose type is empty
				// sets typeIsNull. The entity is appended either way, and the caller clears the
				// list on a warning.
				if (itemLayout.numberPositions().size() <= 0) {
					dirctonIsNull = true;
				}

			}

			if (itemLayout.typeISNull()) {
				typeIsNull = true;
			}

			listHarm.add(entity);
		}
	}

	/**
	 * Checks run in order and the first failure shows its warning and returns false. Emptiness
	 * checks come before the date parses and the integer parse, so those never see empty text.
	 */
	private boolean validateData() {
		boolean flag = false;
		if (validate_order.getText().toString().trim().equals("")) {
			Prompt.showWarning(context, "事故订单不能为空！");
		} else if (validate_car.getText().toString().trim().equals("")) {
			Prompt.showWarning(context, "事故车辆不能为空！");
		} else if (validate_time.getText().toString().trim().equals("")) {
			Prompt.showWarning(context, "请选择事故时间！");
		} else if (!DatetimeUtil.isPassDate(DatetimeUtil
				.parseDatetime(validate_time.getText().toString().trim()
						+ ":00"))) {
			Prompt.showWarning(context, "事故时间不能大于当前时间！");

		} else if (validate_title.getText().toString().trim().equals("")) {
			Prompt.showWarning(context, "请填写事故标题！");
		} else if (validate_content.getText().toString().trim().equals("")) {
			Prompt.showWarning(context, "请填写事故内容！");
		} else if (validate_address.getText().toString().trim().equals("")) {
			Prompt.showWarning(context, "请填写事故地址！");
		} else if (validate_money.getText().toString().trim().equals("")) {
			Prompt.showWarning(context, "请填写预估费用！");
		} else if (!VerifyUtil.isNumber(validate_money.getText().toString()
				.trim())) {
			Prompt.showWarning(context, "费用格式不正确！");
		} else if (validate_man.getText().toString().trim().equals("")) {
			Prompt.showWarning(context, "请选择验车人员！");
		} else if (yanche_time.getText().toString().trim().equals("")) {
			Prompt.showWarning(context, "请选择验车时间！");
		} else if (DatetimeUtil.parseDatetime(
				validate_time.getText().toString().trim() + ":00").getTime()
				- DatetimeUtil.parseDatetime(
						yanche_time.getText().toString().trim() + ":00")
						.getTime() > 0) {
			Prompt.showWarning(context, "验车时间不能小于事故时间！");
		} else if (!DatetimeUtil.isPassDate(DatetimeUtil
				.parseDatetime(yanche_time.getText().toString().trim()
						+ ":00"))) {
			Prompt.showWarning(context, "验车时间不能大于当前时间！");

		} else if (Integer.parseInt(validate_money.getText().toString().trim()) > 5000000) {
			Prompt.showWarning(context, "最大预估费用5000000！");

		} else {
			flag = true;
		}
		return flag;
	}

	private void showImgs(Bitmap bitmap) {

		// Adds the bitmap to every part view whose type equals the string saved in SharePOperate.
		// A view that already holds three photos (count above 2) stops the loop with a warning.
		for (int i = 0; i < validate_container.getChildCount(); i++) {
			CustomShowView view = (CustomShowView) validate_container
					.getChildAt(i);
			if (SharePOperate.getPhotoShowString().equals(view.getType())) {
				if (view.getPhotoCount() > 2) {
					Prompt.showWarning(context, "最多上传三张图片！");
					return;
				}
				view.showPhoto(bitmap);
			}
		}

	}

	/**
	 * Gives each of the picker's three wheels the wheel_select centre drawable, then hands them,
	 * the OK and cancel buttons and the target text view to AbWheelUtil.initWheelTimePicker.
	 */
	public void initWheelTime(View mTimeView, final TextView mText) {
		final AbWheelView mWheelViewMD = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView1);
		final AbWheelView mWheelViewMM = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView2);
		final AbWheelView mWheelViewHH = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView3);
		Button okBtn = (Button) mTimeView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mTimeView.findViewById(R.id.cancelBtn);
		mWheelViewMD.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		mWheelViewMM.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		mWheelViewHH.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		AbWheelUtil.initWheelTimePicker(AccidentValidateCarUI.this, mText,
				mWheelViewMD, mWheelViewMM, mWheelViewHH, okBtn, cancelBtn,
				2013, 1, 1, 10, 0, true);
	}

	@Override
	public void onBackPressed() {
		stopUI(ui);
	}
}
