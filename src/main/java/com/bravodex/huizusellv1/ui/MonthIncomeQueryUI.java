/*
 * Shows one month's income records for the current user's company, with receivable and received
 * totals. The user picks a year and month from a wheel dialog built in initWheelDate. The search
 * button clears the previous list and totals, splits the chosen text into dateparam and calls
 * quryData. quryData checks the connection, then createTask builds a waiting HTTP task whose
 * background step getData sends a signed GET and whose completion passes the body to handleData.
 * handleData parses the JSON and posts MSG_1, MSG_2 or MSG_3 to the handler, which fills the list
 * and totals or shows an error; datas, dateparam and both totals are shared across these steps.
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
import com.bravodex.huizusellv1.http.bean.DayIncomeReturnBean;
import com.bravodex.huizusellv1.http.bean.MonthIncomeParamBean;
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
import com.tools.util.Log;
import com.tools.util.MathUtils;
import com.tools.widget.Prompt;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class MonthIncomeQueryUI extends AbsUI2{
	
	public static final String TAG = DayIncomeQueryUI.class.getSimpleName();
	LayoutInflater mInflater;
	private View mTimeViewEnd = null;
	TextView contract_tv_date_end;
	Button bt_search,bt_cancle;
	LinearLayout contract_search_date_end;
	ListView day_income_list;
	IncomeAdapter incomeAdapter;
	/**
	 * Holds the rows from the last successful response; handleData replaces it and the search
	 * button clears it.
	 */
	List<DayIncomeReturnBean> datas;
	TextView count_ys,count_ss,month_day;
	UserMSg user;
	/**
	 * Running totals built up in MSG_1; they accumulate, so the search button must zero them
	 * before each new query or totals would add across searches.
	 */
	double ys_total = 0;
	double ss_total = 0;
	String [] dateparam;
	protected AbsTaskHttpWait<String, String, String> task;
	protected GetTokenTask tokenTask;
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	/**
	 * MSG_1 renders datas, MSG_2 shows a generic failure, MSG_3 shows the server message carried
	 * in msg.obj, or the generic text when that message is empty.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_1:
				if (null != datas) {
					if(datas.size() > 0){
						incomeAdapter = new IncomeAdapter(datas, MonthIncomeQueryUI.this,1);
						day_income_list.setAdapter(incomeAdapter);
						incomeAdapter.notifyDataSetChanged();
						// Each row's YS and SS are folded into the totals through
						// MathUtils.accurateNumber; the "0.00" pattern then prints a total such as
						// 300.5 as "300.50".
						for(int i =0;i<datas.size();i++){
							ys_total = MathUtils.accurateNumber(datas.get(i).getYS(), ys_total);
							ss_total = MathUtils.accurateNumber(datas.get(i).getSS(), ss_total);
						}
						count_ys.setText("应收:"+new DecimalFormat("0.00").format(ys_total));
						count_ss.setText("实收:"+new DecimalFormat("0.00").format(ss_total));
					}else{
						// A response with code 0 but an empty rows array ends here as a warning
						// rather than an error.
						Prompt.showWarning(context, "没有数据！");
					}
				}
				else
					Prompt.showError(context, "获取数据失败！");				
				break;
			case MSG_2:
				Prompt.showError(context, "获取数据失败！");
				break;
			case MSG_3:
				String error = (String) msg.obj;
				if(error != null && error.length() >0){
					Prompt.showError(context, error);
				}else{
					Prompt.showError(context, "获取数据失败！");
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.month_income_query_layout);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initControl() {
		user = UserOperate.getCurrentUserInfo();
		mInflater = LayoutInflater.from(this);
		contract_tv_date_end = (TextView) findViewById(R.id.contract_tv_date_end);
		// Picker layout is inflated once and reused each time the date row is clicked; initMember
		// wires its wheels to contract_tv_date_end.
		mTimeViewEnd = mInflater.inflate(R.layout.choose_three, null);
		bt_search = (Button)findViewById(R.id.bt_search);
		bt_cancle = (Button)findViewById(R.id.bt_cancle);
		contract_search_date_end = (LinearLayout)findViewById(R.id.contract_search_date_end);
		day_income_list = (ListView)findViewById(R.id.day_income_list);
		count_ys = (TextView)findViewById(R.id.count_ys);
		count_ss = (TextView)findViewById(R.id.count_ss);
		month_day = (TextView)findViewById(R.id.month_day);
		day_income_list.setClickable(false);
		
	}

	@Override
	protected void initControlEvent() {
		contract_search_date_end.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AbDialogUtil.showFragment(mTimeViewEnd);
			}
		});
		/**
		 * 查询
		 */
		bt_search.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// Closes the picker dialog, then empties the shared list and notifies the old
				// adapter so stale rows vanish while the request runs.
				AbDialogUtil.removeDialog(MonthIncomeQueryUI.this);
				if(datas!=null){
					datas.clear();
					if(null !=incomeAdapter ){
						incomeAdapter.notifyDataSetChanged();
					}
				}
				ys_total = 0;//应收
				ss_total = 0;//实收
				count_ys.setText("");
				count_ss.setText("");
				// The picker text is expected as year and month joined by "-"; part 0 becomes the
				// year and part 1 the month, both here and in getData, so a text without "-" would
				// throw.
				dateparam = contract_tv_date_end.getText().toString().split("-");
				month_day.setText(dateparam[0]+"年"+dateparam[1]+"月");
				quryData();
			}	
		});
		/**
		 * 回去
		 */
		bt_cancle.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				AbsUI.stopUI(ui);
			}
				
		});
	}
	
	
	protected void quryData(){
		// Without a connection it only warns and returns, leaving the list and totals already
		// cleared by the search button.
		NetworkState nState = new NetworkState(ui);
		if (!nState.isConnected()) {
			Log.d(TAG,
					"NetworkState isConnected(): "
							+ nState.isConnected());
			/** 当前网络不可用，提示 */
			Prompt.showWarning(ui, "请检查网络");
			return;
		}
		createTask();
		if (task != null) {
			// Progress dialog is shown and cannot be dismissed by the user while the request runs.
			task.setDialogShowable(true);
			task.setDialogCloseable(false);
			task.execute("");
		}
	}
	
	private void createTask(){
		task = new AbsTaskHttpWait<String, String, String>(ui){
			@Override
			protected String doInBackground(String... params) {			
				return getData(http);
			}
			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception exception,
					int responseCode, byte[] out) {
				
			}
			@Override
			protected void onPostExecute(String result) {
				// handleData runs before the base class completion so the result is dispatched to
				// the handler first.
				handleData(result);
				super.onPostExecute(result);
			}				
		};
	}
	
	/**
	 * Builds the request from the current user's company id, store 0, and the chosen year and
	 * month, or -1 for both when no date was parsed. The token bean (cs "6" plus the saved token)
	 * is URL-encoded as UTF-8 and the parameter bean with a null charset, and both are appended to
	 * the month income URL.
	 */
	protected String getData(HttpTool http){
		MonthIncomeParamBean temp = new MonthIncomeParamBean();
		temp.setCompanyId(user.getCompanyID());
		temp.setStoreId(0);
		if(dateparam!=null){
			temp.setYear(Integer.parseInt(dateparam[0]));
			temp.setMonth(Integer.parseInt(dateparam[1]));
		}else{
			temp.setYear(-1);
			temp.setMonth(-1);
		}				
		CocantBean token = new CocantBean();
		token.setCs("6");
		token.setToken(SharePOperate.getTokeString());
		String parame = BeanTool.toURLEncoder(token, "utf-8");
		String urlparame = BeanTool.toURLEncoder(temp, null);		
		String loginurl = HTTPURL.getMonthIncomeUrl()+parame+"&"+urlparame;
		// The MD5 of the whole URL, computed with the key, is appended as the sign parameter, so
		// it must come after every other parameter is in place.
		String sign = MD5.encode(loginurl, "YOUR_SIGN_KEY");
		loginurl = loginurl+"&sign="+sign;
		
		
		// A null body returns null, which handleData turns into MSG_2.
		byte[] resultString = http.doGet(loginurl);
        if (resultString != null) {
            return new String(resultString); 
        }
        else
        	return null;         
	}
	
	protected void handleData(String result){
		if (result != null && result.length() > 0) {	
			
			// A bare "100" or "200" body starts a fresh token fetch through GetTokenTask; parsing
			// still continues below, so the current query is not retried here.
			if(result.equals("100")||result.equals("200")){
				tokenTask = new GetTokenTask(ui);
				if(tokenTask != null){
					tokenTask.getToken();
				}
			}
			
			NewsDetailBean back_list = HttpOperate.getErrorMsg(context, result);
			if (back_list != null) {
				String msg = back_list.getMsg();
				// Only code "0" counts as success; its rows array is parsed into
				// DayIncomeReturnBean objects and the handler is told to render them.
				if(back_list.getCode() != null && back_list.getCode().equals("0")){
					JSONArray jsonArray = JSON.parseObject(result).getJSONArray("rows");
					if (null != jsonArray) {
						datas = JSON.parseArray(jsonArray.toJSONString(),DayIncomeReturnBean.class);
						handler.sendEmptyMessage(MSG_1);
					} else {
						handler.sendEmptyMessage(MSG_2);
					}
				}else{
					// Any other code forwards the server's msg text through MSG_3 so the user sees
					// it.
					Message msg2 = Message.obtain();
					msg2.obj = msg;
					msg2.what = MSG_3;
					handler.sendMessage(msg2);
				}
			}else{
				handler.sendEmptyMessage(MSG_2);
			}
		}else{
			handler.sendEmptyMessage(MSG_2);
		}
	}
	
	
	@Override
	protected void initMember() {
		// The picker is initialised first so contract_tv_date_end already holds a year-month when
		// it is split for the header.
		initWheelDate(mTimeViewEnd, contract_tv_date_end);
		dateparam = contract_tv_date_end.getText().toString().split("-");
		if(dateparam!=null){
			month_day.setText(dateparam[0]+"年"+dateparam[1]+"月");
		}
		else {
			month_day.setText(Calendar.getInstance().get(Calendar.YEAR)+"年"+(Calendar.getInstance().get(Calendar.MONTH)-1)+"月");
		}
	}

	@Override
	public void onBackPressed() {
		AbsUI.stopUI(ui);
		// Plays the exit animation after AbsUI.stopUI; finish does the same so both exit paths
		// animate alike.
		overridePendingTransition(0, R.anim.out);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.out);
	}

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
	/**
	 * Sets up the shared three-wheel picker as year and month only. The day wheel is hidden, the
	 * current year, month and day are the starting values, and the year range passed to
	 * AbWheelUtil starts ten years back with a span of 20.
	 */
	public void initWheelDate(View mDateView,TextView mText) {
    	Calendar calendar = Calendar.getInstance();
    	int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1.
		int month = calendar.get(Calendar.MONTH)+1;// 得到系统的月
		int day = calendar.get(Calendar.DATE);// 得到系统的日

		AbWheelView mWheelViewY = (AbWheelView) mDateView.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewM = (AbWheelView) mDateView.findViewById(R.id.wheelView2);
		AbWheelView mWheelViewD = (AbWheelView) mDateView.findViewById(R.id.wheelView3);
		mWheelViewD.setVisibility(View.GONE);
	
		Button okBtn = (Button) mDateView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mDateView.findViewById(R.id.cancelBtn);
		mWheelViewY.setCenterSelectDrawable(this.getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewM.setCenterSelectDrawable(this.getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewD.setCenterSelectDrawable(this.getResources().getDrawable(R.drawable.wheel_select));
		AbWheelUtil.initWheelYMPicker(this, mText,mWheelViewY,mWheelViewM,mWheelViewD, okBtn, cancelBtn, year, month, day,year-10, 20,false);
	}

}
