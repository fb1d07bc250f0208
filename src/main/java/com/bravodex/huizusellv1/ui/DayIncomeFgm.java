/*
 * Loads and lists daily expected (应收) and received (实收) income for the user's company, from seven
 * days before now up to today, with totals for both. initControl finds the views and shows the
 * date range, and initMember starts a loader when the network is up. The loader's background step
 * doInBackgroundLoader fetches through getData, and onFinishedLoader passes the reply to
 * handleData. handleData parses the rows into the shared datas field and posts MSG_1, MSG_2 or
 * MSG_3 to handler, which fills the list, sums the totals, or shows an error.
 */
package com.bravodex.huizusellv1.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tools.app.AbsFgm2;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.tools.util.MathUtils;
import com.tools.widget.Prompt;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

/**
 * 类名:日收益界面
 * 功能:显示最近七天的应收与实收列表及合计
 *
 */
public class DayIncomeFgm extends AbsFgm2{
	public static final String TAG = DayIncomeFgm.class.getSimpleName(); 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.day_income_layout, container, false);
	}
	
	UserMSg user;
	ListView day_income_list; 
	
	TextView count_ys , count_ss , day_day ;
	
	@Override
	protected void initControl() {
	
		user = UserOperate.getCurrentUserInfo();
		
		day_income_list = (ListView) ui.findViewById(R.id.day_income_list);
		count_ys = (TextView) ui.findViewById(R.id.count_ys);
		count_ss = (TextView) ui.findViewById(R.id.count_ss);
		day_day = (TextView) ui.findViewById(R.id.day_day);
		
		// The label uses the same date helpers as the request, so the range shown matches the
		// range asked for.
		day_day.setText(""+ getBeginDate() +" — "+ getCurrDate() +"");
		
		//列表项不可点击
		day_income_list.setClickable(false);
	}

	@Override
	protected void initControlEvent() {
 
		 
	}

	
	private String getCurrDate() {
		 
		return DatetimeUtil.getCurrentDate();
	}
	
	private String getBeginDate() {
		
		// Subtracts 7×24×60×60×1000 = 604,800,000 ms, giving the same clock time seven days
		// earlier.
		long plu_time =DatetimeUtil.Date2Milliseconds(new Date())-(7*24*60*60*1000L);
		return DatetimeUtil.Milliseconds3String(plu_time);
	}
	
	@Override
	protected void initMember() {
		
		//检查网络
		NetworkState nState = new NetworkState(ui);
		// When offline, the loader never starts and the list stays empty.
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
			return;
		} else {
			super.startLoader(257);
		}
		
	}
	
	@Override
	protected void onStartLoader() { 
		// Registers load_layout as the wait view for this load.
		super.setWaitViewId(R.id.load_layout);
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		String data = getData();
		// The reply goes back to bytes here and onFinishedLoader rebuilds the string; both steps
		// use the platform default charset.
		return (data != null) ? data.getBytes() : null;
	}
	
	/**
	 * 方法名:getData
	 * 功能:拼接参数并签名,请求日收益数据
	 * @return
	 */
	private String getData() {
		String result = null;
		HttpTool http = super.getTaskLoader().getHttp();
		
		//业务参数
		DayIncomeParamBean bean = new DayIncomeParamBean();
		bean.setCompanyId(user.getCompanyID());
		bean.setStoreId(0);
		bean.setEndDate(getCurrDate());
		bean.setBeginDate(getBeginDate());
		
		//公开参数
		CocantBean cocantBean = new CocantBean();
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
		
		 
		String urlparame = BeanTool.toURLEncoder(bean, null);
		String loginurl = HTTPURL.getDayIncomeUrl() + parame +"&"+ urlparame;
		// Signed the same way as the command request: an MD5 over the whole URL, appended as sign.
		String sign = MD5.encode(loginurl, "SIGN_KEY_PLACEHOLDER");
		//完整的url
		String urlString = loginurl+"&sign="+sign;
		byte[] resultString = http.doGet(urlString);
		String resutl = (resultString != null) ? new String(resultString) : result; 
		return resutl;
	}
 
	/**
	 * 方法名:handleData
	 * 功能:解析返回的数据,通过handler通知界面
	 * @param result
	 */
	protected void handleData(String result) {
		
		// The loader is released first, so every outcome below ends this load.
		destroyLoader();
		
		if (result == null || result.length() == 0) {
			handler.sendEmptyMessage(MSG_2);
		} else {
			// 返回100或200时重新获取token
			if (result.equals("100") || result.equals("200")) {
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}
			
			NewsDetailBean news =  HttpOperate.getErrorMsg(context, result);
			if (news != null) {
				String resultinfo = news.getMsg();
				// 接受返回的一个标记位0表示操作是成功的
				String code = news.getCode();
				if (code != null && code.equals("0")) {
					// The list is read from the "rows" array of the reply; a missing array is
					// treated as a failure (MSG_2).
					JSONArray jsonArray = JSON.parseObject(result).getJSONArray("rows"); 
					if(jsonArray != null){
						datas = JSON.parseArray(jsonArray.toJSONString(), DayIncomeReturnBean.class);
						handler.sendEmptyMessage(MSG_1); 
					}else{//获取错误
						handler.sendEmptyMessage(MSG_2); 
					}
				} else {
					 
					Message msgMsg = Message.obtain();
					// The server's message travels in obj, so the handler can show it.
					msgMsg.obj = resultinfo;
					msgMsg.what = MSG_3;
					handler.sendMessage(msgMsg);
				}
			}else{
				handler.sendEmptyMessage(MSG_2);
			}
		}
	}
	
	
	protected GetTokenTask tokenTask;
	
	
	/**
	 * Every view update and prompt for this load happens here in handleMessage, after handleData
	 * has finished parsing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case MSG_1: 
				if(datas != null ){
					if(datas.size() > 0 ){
						//显示列表
						incomeAdapter = new IncomeAdapter(datas,getActivity(),0);
						day_income_list.setAdapter(incomeAdapter);
						incomeAdapter.notifyDataSetChanged();
						
						for (int i = 0; i < datas.size(); i++) {
							 // Each row's YS and SS values are added into the running fields with
							 // MathUtils.accurateNumber.
							 ys_total = MathUtils.accurateNumber(datas.get(i).getYS(), ys_total);
							 ss_total = MathUtils.accurateNumber(datas.get(i).getSS(), ss_total);
						}
						// The "0.00" pattern prints two decimals, e.g. a total of 120.5 shows as
						// 应收:120.50.
						DecimalFormat formatterys = new DecimalFormat("0.00"); 
						count_ys.setText("应收:"+formatterys.format(ys_total)+"");
						DecimalFormat formatter = new DecimalFormat("0.00"); 
						count_ss.setText("实收:"+formatter.format(ss_total)+"");
						
					} else{
						// A reply that parses to an empty list gives a "no data" warning rather
						// than an error.
						Prompt.showWarning(context, "没有数据！");
					} 
				}else{
					Prompt.showError(context, "获取数据失败！");
				}
				break;
			case MSG_2:
				Prompt.showError(context, "获取数据失败！");
				break;
			case MSG_3: 
				String resultinfo = (String) msg.obj;
				// An empty or missing server message falls back to the generic failure text.
				if (resultinfo != null && resultinfo.length() > 0) {
					Prompt.showError(context, resultinfo);
				} else {
					Prompt.showError(context, "获取数据失败！");
				} 
				break;
			default:
				break;
			}
		}
	};
	
	IncomeAdapter incomeAdapter;
	/**
	 * Running sums of YS and SS, starting at 0 and added to by the MSG_1 case.
	 */
	double ys_total = 0 , ss_total = 0;
	/** 传参用 */
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	
	 
	/** 传值用 */
	List<DayIncomeReturnBean> datas;
	
	@Override
	protected void onFinishedLoader(Loader<byte[]> loader,
			byte[] bytes) {
		 
		if (bytes != null) {
			handleData(new String(bytes));
		} else {
			// A null reply is reported here directly and never reaches handleData.
			Prompt.showError(context, "获取数据失败！");
		}
	}
	
	
}
