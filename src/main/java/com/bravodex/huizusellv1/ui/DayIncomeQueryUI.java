/*
 * Shows a screen where the user picks a begin and an end date on two wheel pickers, then runs a
 * signed HTTP GET for daily income rows over that span. The search button resets the previous
 * results and totals, checks the order of the dates and that the span is at most 31 days, and then
 * runs a background task. The task's result goes to handleData, which parses the JSON and sends a
 * message code to the Handler. The Handler then fills the list and the two summed totals, or shows
 * an error. The fields datas, ys_total and ss_total are shared between these steps.
 */
package com.bravodex.huizusellv1.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.adapter.IncomeAdapter;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.DayIncomeParamBean;
import com.bravodex.huizusellv1.http.bean.DayIncomeReturnBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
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
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.tools.util.MathUtils;
import com.tools.widget.Prompt;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DayIncomeQueryUI extends AbsUI2 {
	/**
	 * Message codes for the Handler: rows parsed, generic failure, and server error with its own
	 * message in obj.
	 */
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	public static final String TAG = DayIncomeQueryUI.class.getSimpleName();

	TextView contract_tv_date_begin;
	TextView contract_tv_date_end;
	UserMSg user;
	LayoutInflater mInflater;
	private View mTimeViewBegin = null;
	private View mTimeViewEnd = null;
	Button bt_search, bt_cancle;
	LinearLayout contract_search_date_begin, contract_search_date_end;
	/**
	 * Replaced as a whole by each successful response and cleared at the start of each search; the
	 * Handler reads it after handleData sets it.
	 */
	List<DayIncomeReturnBean> datas;
	
	ListView day_income_list;
	IncomeAdapter incomeAdapter;
	TextView count_ys, count_ss;
	/**
	 * Running sums filled by the Handler loop; they must be reset before each query or results
	 * would pile up across searches.
	 */
	double ys_total = 0;
	double ss_total = 0;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.day_income_query_layout);
		super.onCreate(savedInstanceState);

	}

	protected void onStartLoader() {

	}

	protected byte[] doInBackgroundLoader() {
		return null;
	}

	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {

	}

	@Override
	protected void initControl() {
		user = UserOperate.getCurrentUserInfo();
		mInflater = LayoutInflater.from(this);
		contract_tv_date_begin = (TextView) findViewById(R.id.contract_tv_date_begin);
		contract_tv_date_end = (TextView) findViewById(R.id.contract_tv_date_end);
		// Each date gets its own inflated copy of the picker layout, so the two wheel sets and
		// their target TextViews stay independent.
		mTimeViewBegin = mInflater.inflate(R.layout.choose_three, null);
		mTimeViewEnd = mInflater.inflate(R.layout.choose_three, null);
		bt_search = (Button) findViewById(R.id.bt_search);
		bt_cancle = (Button) findViewById(R.id.bt_cancle);
		contract_search_date_begin = (LinearLayout) findViewById(R.id.contract_search_date_begin);
		contract_search_date_end = (LinearLayout) findViewById(R.id.contract_search_date_end);
		day_income_list = (ListView) findViewById(R.id.day_income_list);
		count_ys = (TextView) findViewById(R.id.count_ys);
		count_ss = (TextView) findViewById(R.id.count_ss);
		
		day_income_list.setClickable(false);


	}

	@Override
	protected void initControlEvent() {
		contract_search_date_begin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.showFragment(mTimeViewBegin);
			}

		});

		contract_search_date_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.showFragment(mTimeViewEnd);
			}
		});
		
		bt_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭滚动条并对时间进行判断
				AbDialogUtil.removeDialog(DayIncomeQueryUI.this);
				// Old rows are cleared before validation, so a rejected search still leaves an
				// empty list rather than stale data.
				if (datas != null) {
					datas.clear();
					if (incomeAdapter != null) {
						incomeAdapter.notifyDataSetChanged();
					}

				} 
				
				ys_total = 0;
				ss_total = 0;
				count_ys.setText("");
				count_ss.setText("");
				
				// A true result from compareDate refuses the query; only then is the 31-day span
				// tested, and only if both checks pass is the request sent.
				if (DatetimeUtil.compareDate(contract_tv_date_begin.getText().toString(),contract_tv_date_end.getText().toString())) {
					Prompt.showWarning(context, "\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e\u7ed3\u675f\u65f6\u95f4\uff01");
				} else if (!isBetweenOneMonth(contract_tv_date_begin.getText().toString(), contract_tv_date_end.getText().toString())) {
					Prompt.showWarning(context, "\u67e5\u8be2\u8303\u56f4\u4e0d\u8d85\u8fc731\u5929\uff01");
				} else {
					quryData();
				}
				
			}
		});
		
		bt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbsUI.stopUI(ui);
			}
		});

	}
	
	
	/**
	 * Steps back 31 days from the end date and rejects the span if begin falls strictly before
	 * that point. Example: a begin exactly 31 days before end equals date3, before() is false, so
	 * it passes. A begin 32 days before is rejected.
	 */
	private boolean isBetweenOneMonth(String begin,String end) {
		Date date1 = DatetimeUtil.parseDate(begin);
		Date date2 = DatetimeUtil.parseDate(end);
		// The L on the last factor makes the product long. 31*24*60*60 is 2,678,400 as an int, and
		// times 1000L gives 2,678,400,000, which is above Integer.MAX_VALUE and would overflow as
		// an int.
		long where = 31*24*60*60*1000L;
		
		long mill2 = DatetimeUtil.Date2Milliseconds(date2);
		long plu_mill = mill2 - where;
		// The shifted instant is formatted and parsed again so date3 goes through the same string
		// format as date1 before the comparison.
		Date date3 = DatetimeUtil.parseDate(DatetimeUtil.Milliseconds3String(plu_mill));
		
		if (date1.before(date3)) {
			//返回false 说明date1在date3之前 日期长于31天
			return false;
		} else {
			return true;
		}
	}

	protected void quryData() {
		// Without a connection the user is warned and no task is created.
		NetworkState nState = new NetworkState(ui);
		if (nState.isConnected() == false) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui, "\u8bf7\u68c0\u67e5\u7f51\u7edc");
			return;
		}

		createTask();

		if (task != null) {
			// The wait dialog is shown but cannot be dismissed by the user while the request runs.
			task.setDialogShowable(true);
			task.setDialogCloseable(false);
			// The argument is not used; doInBackground builds everything from the screen fields.
			task.execute("");
		}
	}

	protected AbsTaskHttpWait<String, String, String> task;
	protected GetTokenTask tokenTask;

	private void createTask() {
		task = new AbsTaskHttpWait<String, String, String>(ui) {

			@Override
			protected String doInBackground(String... params) {
				// Runs the blocking GET through the task's http tool and returns the raw body, or
				// null.
				return getData(http);

			}

			@Override
			protected void onPostExecute(String result) {
				handleData(result);
				super.onPostExecute(result);
			}

			@Override
			protected void onHttpFailed(HttpTool.Error errCode, Exception errException,
					int errRespCode, byte[] errResp) {

			}

		};
	}

	/**
	 * Builds the URL as the base day-income URL, then the encoded token parameters, "&", and the
	 * encoded query bean. It signs that whole string with MD5 and a key and appends it as sign.
	 * The result is null when doGet returns null.
	 */
	protected String getData(HttpTool http) {
		String s = null;
		DayIncomeParamBean bean = new DayIncomeParamBean();
		bean.setCompanyId(user.getCompanyID());
		// Store id 0 is sent for every query; only company and dates vary.
		bean.setStoreId(0);
		bean.setEndDate(contract_tv_date_end.getText().toString());
		bean.setBeginDate(contract_tv_date_begin.getText().toString());
		
	    CocantBean cocantBean = new CocantBean();
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		
		// The token bean is encoded with utf-8, and the query bean with a null charset argument.
		String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
		String urlparame = BeanTool.toURLEncoder(bean, null);
		String loginurl = HTTPURL.getDayIncomeUrl() + parame + "&" + urlparame;
		String sign = MD5.encode(loginurl, "SIGN_KEY_PLACEHOLDER");
		String urlString = loginurl + "&sign=" + sign;
		
		byte[] resultString = http.doGet(urlString);
		if (resultString != null) {
			s = new String(resultString);
		}
		return s;
	}

	/**
	 * Sends exactly one Handler message per call, except that a "100" or "200" body also starts a
	 * token refresh before normal parsing continues.
	 */
	protected void handleData(String result) {
		if (result != null && result.length() > 0) {
			if (result.equals("100") || result.equals("200")) {
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();

				}
			}
			// Results that give no error bean count as a generic failure (MSG_2).
			NewsDetailBean errorMsg = HttpOperate.getErrorMsg(context, result);
			if (errorMsg != null) {
				String msg = errorMsg.getMsg();
				if (errorMsg.getCode()!=null && errorMsg.getCode().equals("0")) {
					// Only code "0" is treated as success; a missing "rows" array is also a
					// failure.
					JSONArray jsonArray = JSON.parseObject(result).getJSONArray("rows");
					if (jsonArray != null) {
						datas = JSON.parseArray(jsonArray.toJSONString(),DayIncomeReturnBean.class);
						handler.sendEmptyMessage(MSG_1);
					} else {
						handler.sendEmptyMessage(MSG_2);
					}
				} else {
					// Other codes forward the server's msg text so the Handler can show it.
					Message message = Message.obtain();
					message.obj = msg;
					message.what = MSG_3;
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
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the activity, where list and TextView updates can be made.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_1:
				if (datas != null) {
					if (datas.size() > 0) {
						 // A new adapter is made over the freshly parsed list on every successful
						 // search.
						 incomeAdapter = new IncomeAdapter(datas, DayIncomeQueryUI.this, 0);
						 day_income_list.setAdapter(incomeAdapter);
						 incomeAdapter.notifyDataSetChanged();
						 
						 // Each row's YS and SS are combined into the running totals through
						 // MathUtils.accurateNumber; the totals start at zero because the search
						 // button reset them.
						 for (int i = 0; i < datas.size(); i++) {
							ys_total = MathUtils.accurateNumber(datas.get(i).getYS(), ys_total);
							ss_total = MathUtils.accurateNumber(datas.get(i).getSS(), ss_total);
						}
						 // "0.00" always prints two decimals, so a total of 12.5 shows as 12.50.
						 count_ys.setText("应收:" + new DecimalFormat("0.00").format(ys_total));
						 count_ss.setText("实收:" + new DecimalFormat("0.00").format(ss_total));
						 
					} else {
						Prompt.showWarning(context, "\u6ca1\u6709\u6570\u636e\uff01");
					}
				} else {
					Prompt.showError(context, "\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff01");
				}
				break;
			case MSG_2:
				Prompt.showError(context, "\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff01");
				break;
			case MSG_3:
				String m = (String) msg.obj;
				// A null or empty server message falls back to the generic failure text.
				if (m != null && m.length() > 0) {
					Prompt.showError(context, m);
				} else {
					Prompt.showError(context, "\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff01");
				}
				break;

			}
		}
	};
	
	
	@Override
	protected void initMember() {
		// Needs the picker views and date TextViews that initControl assigns, so it must run after
		// initControl.
		initWheelDate(mTimeViewBegin, contract_tv_date_begin);
		initWheelDate(mTimeViewEnd, contract_tv_date_end);
	}
	
	public void initWheelDate(View mDateView,final TextView mText) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int minY = year - 10;
		// Calendar.MONTH is zero-based, so 1 is added to give the usual month number to the
		// picker.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);

		final AbWheelView mWheelViewY = (AbWheelView) mDateView.findViewById(R.id.wheelView1);
		final AbWheelView mWheelViewM = (AbWheelView) mDateView.findViewById(R.id.wheelView2);
		final AbWheelView mWheelViewD = (AbWheelView) mDateView.findViewById(R.id.wheelView3);
		Button okBtn = (Button) mDateView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mDateView.findViewById(R.id.cancelBtn);

		mWheelViewY.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewM.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewD.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
//		初始化日期为只有年,月和日的滚轮
		AbWheelUtil.initWheelDatePicker(this, mText, mWheelViewY, mWheelViewM, mWheelViewD, okBtn, cancelBtn, year, month,day, minY, 20,false);
	}

	
	@Override
	public void onBackPressed() {
		// Ends the screen through AbsUI.stopUI and plays the exit animation instead of the default
		// transition.
		AbsUI.stopUI(ui);
		overridePendingTransition(0, R.anim.out);
	}


	@Override
	public void finish() {
		super.finish();
		// Every finish path also uses the same exit animation.
		overridePendingTransition(0, R.anim.out);
	}

	

	
}
