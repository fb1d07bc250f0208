/*
 * Shows the details of one order. initMember reads the order code from the launching intent, and
 * getDetailData checks connectivity before it runs a blocking HTTP task. The task builds a signed
 * GET URL from the saved token and the order code. handleData then parses the reply into the bean
 * field. The screen is updated only through handler messages: MSG_1 fills the views from bean, and
 * MSG_2 and MSG_3 show error prompts.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.OrderBean;
import com.bravodex.huizusellv1.http.bean.OrderDetailBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.task.GetTokenTask;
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
import com.tools.util.MathUtils;
import com.tools.widget.Prompt;

public class OrderDetailUI extends AbsUI2{
	public final static String TAG = OrderDetailUI.class.getSimpleName();
	/**
	 * MSG_1 means the reply parsed with code "0", so bean holds data to display.
	 */
	public final static int MSG_1 = 1; 
	/**
	 * MSG_2 means there was no reply, an empty reply, or a reply that could not be parsed.
	 */
	public final static int MSG_2 = 2; 
	/**
	 * MSG_3 means the server answered with a non-zero code, and the server's message travels in
	 * Message.obj.
	 */
	public final static int MSG_3 = 3; 
	protected GetTokenTask tokenTask;
	protected TitleBar titleBar;
	protected AbsTaskHttpWait<String, String, String> task;
	TextView detail_order_id ;
	TextView detail_order_type;
	TextView detail_address;
	TextView detail_shop;
	TextView detail_car;
	TextView detail_carman;
	TextView detail_backtime;
	TextView detail_sj_backtime;
	TextView order_money;
	TextView detail_ys;
	TextView detail_ss;
	TextView back_free;
	TextView detail_getpeople;
	TextView detail_phone;
	TextView detail_card;
	TextView detail_cardnumber;
	LinearLayout carman_layout;
	/**
	 * This is written by handleData on the HTTP task's completion and read later by the handler.
	 * It stays null until the first successful parse.
	 */
	OrderDetailBean bean;
	/**
	 * This is the order code taken from the intent. It stays null if the activity was started
	 * without an intent or without the extra, and it is sent as-is in the request.
	 */
	String orderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because the findViewById calls in initControl
		// need this layout already in place.
		setContentView(R.layout.order_detail_layout);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		 detail_order_id = (TextView) findViewById(R.id.detail_order_id);
		 detail_order_type = (TextView) findViewById(R.id.detail_order_type);
		 detail_shop = (TextView) findViewById(R.id.detail_shop);
		 detail_car = (TextView) findViewById(R.id.detail_car);
		 detail_carman = (TextView) findViewById(R.id.detail_carman);
		 detail_backtime = (TextView) findViewById(R.id.detail_backtime);
		 detail_sj_backtime = (TextView) findViewById(R.id.detail_sj_backtime);
		 order_money = (TextView) findViewById(R.id.order_money);
		 detail_ys = (TextView) findViewById(R.id.detail_ys);
		 detail_ss = (TextView) findViewById(R.id.detail_ss);
		 back_free = (TextView) findViewById(R.id.back_free);
		 detail_getpeople = (TextView) findViewById(R.id.detail_getpeople);
		 detail_phone = (TextView) findViewById(R.id.detail_phone);
		 detail_card = (TextView) findViewById(R.id.detail_card);
		 detail_cardnumber = (TextView) findViewById(R.id.detail_cardnumber);
		 detail_address = (TextView) findViewById(R.id.detail_address);
		 carman_layout = (LinearLayout) findViewById(R.id.carman_layout);
	}

	@Override
	protected void initControlEvent() {
	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);
		Intent intent = getIntent();
		if (intent != null) {
			// The extra is read under the key FragmentAll.TAG. The launching screen must put the
			// order code under that same key.
			orderId = intent.getStringExtra(FragmentAll.TAG);
		}
		getDetailData();
	}
	private void getDetailData() {
		NetworkState nState = new NetworkState(ui);
		// When there is no connection, the method warns and returns, so no task is created and the
		// views keep their layout defaults.
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
			return;
		}
		createTask();
		if (task != null) {
			// The wait dialog is shown and cannot be dismissed, so the user stays on the loading
			// state until onPostExecute runs.
			task.setDialogShowable(true);
			task.setDialogCloseable(false);
			task.execute("");
		}
	}
	private void createTask() {
		task = new AbsTaskHttpWait<String, String, String>(ui) {

			@Override
			protected String doInBackground(String... params) {
				return getData(http);
			}

			@Override
			protected void onHttpFailed(final HttpTool.Error error, final Exception e, final int responseCode, final byte[] out) {
			}

			@Override
			protected void onPostExecute(String result) {
				// handleData runs before super.onPostExecute. This means the handler message is
				// queued before the base class finishes its own post-execute work.
				handleData(result);
				super.onPostExecute(result);
			}
			
		};
	}
	private String getData(HttpTool http) {
		OrderBean bean = new OrderBean();
		CocantBean cocantBean = new CocantBean();
		bean.setOrderCode(orderId);
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		// The common parameters, cs "6" and the stored token, are URL-encoded from CocantBean. The
		// order code is encoded separately from OrderBean.
		String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
		String urlParame = BeanTool.toURLEncoder(bean, "utf-8");
		// The final URL is the base URL, then the common parameters, then "&", then the order
		// parameters. For example, base + "cs=6&token=…" + "&" + "orderCode=…".
		String loginurl = HTTPURL.getOrderDetailUrl() + parame + "&" + urlParame;
		// The MD5 sign covers the whole URL built so far, base included. Anything appended after
		// this line is not signed, except the sign parameter itself.
		String sign = MD5.encode(loginurl, "SIGN_KEY_PLACEHOLDER");
		loginurl = loginurl + "&sign=" + sign;
		byte[] resultString = http.doGet(loginurl);
		// A null byte array from doGet becomes a null result, and handleData turns that into
		// MSG_2. The bytes are decoded with the platform default charset.
		return   resultString != null ? new String(resultString) : null;
	}
	protected void handleData(String result) {
		if (result != null && result.length() > 0) {
			// A reply of "100" or "200" makes the app fetch a new token
			if (result.equals("100") || result.equals("200")) {
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}
			// Parsing still happens after a token refresh is started. A bare "100" or "200" is
			// unlikely to parse into a bean with code "0", so it usually ends in MSG_2 or MSG_3.
			bean = GJson.parseObject(result, OrderDetailBean.class);
			if (bean != null) {
				String msg = bean.getMsg();
				// Only the string "0" counts as success. A null code or any other value falls
				// through to MSG_3 carrying the server's msg.
				if (bean.getCode() != null && bean.getCode().equals("0")) {
					handler.sendEmptyMessage(MSG_1);
				} else {
					Message message = Message.obtain();
					message.obj = msg;
					message.what= MSG_3;
					handler.sendMessage(message);
				}
			} else {
				handler.sendEmptyMessage(MSG_2);
			}
		} else {
			handler.sendEmptyMessage(MSG_2);
		}
	}
	/**
	 * The Handler is created during field initialisation, so it binds to the looper of the thread
	 * that constructs the activity. All view updates therefore run on that thread.
	 */
	Handler  handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_1:
				if (bean != null && bean.getData() != null) {
					detail_order_id.setText(bean.getData().getOrderCode());
					 // Status codes 1 to 8 map to labels, and both 2 and 8 show "已取消". For
					 // example, status 4 shows "租赁中". Any other value leaves the view's previous
					 // text unchanged.
					 if (bean.getData().getStatus() == 1) {
						 detail_order_type.setText("未付款");
					} else if (bean.getData().getStatus() == 2) {
						detail_order_type.setText("已取消");
					}else if (bean.getData().getStatus() == 3) {
						detail_order_type.setText("已付款");
					}else if (bean.getData().getStatus() == 4) {
						detail_order_type.setText("租赁中");
					}else if (bean.getData().getStatus() == 5) {
						detail_order_type.setText("已还车");
					}else if (bean.getData().getStatus() == 6) {
						detail_order_type.setText("已付费");
					}else if (bean.getData().getStatus() == 7) {
						detail_order_type.setText("已结算");
					}else if (bean.getData().getStatus() == 8) {
						detail_order_type.setText("已取消");
					}
					 if (bean.getData().getStore() != null) {
						 detail_shop.setText(bean.getData().getStore().getName());
					 }
					 // Both parts are concatenated unchecked, so a null name or number appears as
					 // the text "null".
					 detail_car.setText(bean.getData().getVehicleTypeName()+"/"+bean.getData().getCarNumber());
					 // The driver row is made visible only for rental way 2. For any other value
					 // it keeps the visibility the layout gives it.
					 if (bean.getData().getRentalWay() == 2) {
						carman_layout.setVisibility(View.VISIBLE);
						if (bean.getData().getDriverName() == null) {
							detail_carman.setText("");
						}else{
							detail_carman.setText(bean.getData().getDriverName());
						}
					}
					 // Planned take and return dates are parsed with the "yyyy-MM-dd HH:mm"
					 // pattern and reformatted by toDatetimeString2. Both are joined with "/" into
					 // one field.
					 detail_backtime.setText(DatetimeUtil.toDatetimeString2(DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm",bean.getData().getTakeCarDate()))+"/"+
							               DatetimeUtil.toDatetimeString2(DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm",bean.getData().getReturnCarDate())));
					 // The real dates fill four cases. Both null gives "未取车/未还车". A take date with
					 // no return gives "<take>/未还车", and so on.
					 if (bean.getData().getRealTakeCarDate() == null) {
						if (bean.getData().getRealReturnCarDate() == null) {
							detail_sj_backtime.setText("未取车/未还车");
						}else {
							detail_sj_backtime.setText("未取车/"+DatetimeUtil.toDatetimeString2(DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm",bean.getData().getRealReturnCarDate())));
						}
					}else {
						if (bean.getData().getRealReturnCarDate() == null) {
							detail_sj_backtime.setText(DatetimeUtil.toDatetimeString2(DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm",bean.getData().getRealTakeCarDate()))+"/"+
									"未还车");
						}else {
							detail_sj_backtime.setText(DatetimeUtil.toDatetimeString2(DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm",bean.getData().getRealTakeCarDate()))+"/"+
									DatetimeUtil.toDatetimeString2(DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm",bean.getData().getRealReturnCarDate())));
						}
					}
					 // Every amount is prefixed with "￥" and passed through
					 // MathUtils.formartMaxNumber, including total, ZJ, SY and TF.
					 order_money.setText("￥"+MathUtils.formartMaxNumber(bean.getData().getOrderPrice()));
					 detail_ys.setText("￥"+MathUtils.formartMaxNumber(bean.getData().getZJ()));
					 detail_ss.setText("￥"+MathUtils.formartMaxNumber(bean.getData().getSY()));
					 back_free.setText("￥"+MathUtils.formartMaxNumber(bean.getData().getTF()));
					 detail_getpeople.setText(bean.getData().getCustomerName());
					 detail_phone.setText(bean.getData().getMobile());
					// Certificate types 1 to 4 map to fixed labels. Other values leave detail_card
					// unchanged.
					if (bean.getData().getCertType() == 1) {
						detail_card.setText("身份证");
					}else if (bean.getData().getCertType() == 2) {
						detail_card.setText("港澳通行证");
					}else if (bean.getData().getCertType() == 3) {
						detail_card.setText("护照");
					}else if (bean.getData().getCertType() == 4) {
						detail_card.setText("驾驶证");
					}
					detail_cardnumber.setText(bean.getData().getCertNo());
					if (bean.getData().getStore() != null) {
						// A store with a null address clears the field. A null store leaves it
						// untouched.
						if (bean.getData().getStore().getAllAddress() == null) {
							detail_address.setText("");
						}else {
							detail_address.setText(bean.getData().getStore().getAllAddress());
						}
					}
				}
				break;
			case MSG_2:
				Prompt.showError(context, "获取数据失败！");
				break;
			case MSG_3:
				// If the server sends an empty or missing message, the generic failure text is
				// shown instead.
				String str = (String) msg.obj;
				if (str != null && str.length() > 0) {
					Prompt.showError(context, str);
				} else {
					Prompt.showError(context, "获取数据失败！");
				}
				break;
			}
			
		}
	};
	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("订单详情");
		// Left view index 1 of the title bar closes this screen through AbsUI.stopUI. The listener
		// is set here, once the title bar fragment is attached.
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbsUI.stopUI(ui);
			}
		});
		super.onAttachedToWindow();
	}

	@Override
	protected void onStartLoader() {
	}
	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}
	@Override
	protected void onFinishedLoader(final Loader<byte[]> loader, final byte[] data) {
		
	}
}
