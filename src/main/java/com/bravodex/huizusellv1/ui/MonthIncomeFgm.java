/*
 * Shows the previous calendar month's income rows in a list, with summed YS and SS totals.
 * initControl works out that year and month and labels the screen. initMember starts the loader
 * only when connected, and doInBackgroundLoader sends a signed GET request carrying the stored
 * token. onFinishedLoader passes the response text to handleData, which parses the JSON.
 * handleData then posts MSG_1, MSG_2 or MSG_3 to handler, and handler fills the list or shows a
 * prompt.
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
import com.alibaba.fastjson.JSONObject;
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
import com.tools.app.AbsFgm2;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.util.Log;
import com.tools.util.MathUtils;
import com.tools.widget.Prompt;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class MonthIncomeFgm extends AbsFgm2{
	public static final String TAG = DayIncomeFgm.class.getSimpleName();
	UserMSg user;
	/**
	 * Year and 1-based month of the previous calendar month, set in initControl and sent as
	 * request parameters.
	 */
	int year,month;
	ListView day_income_list;
	IncomeAdapter incomeAdapter;
	List<DayIncomeReturnBean>datas;
	/**
	 * Running sums added up in the MSG_1 branch and shown with two decimals.
	 */
	double ys_total=0.00;
	double ss_total=0.00;
	TextView count_ys,count_ss,month_day;
	protected GetTokenTask tokenTask;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.month_income_layout, container, false);
	}

	@Override
	protected void initControl() {
		user=UserOperate.getCurrentUserInfo();
		day_income_list=(ListView) ui.findViewById(R.id.day_income_list);
		count_ys=(TextView) ui.findViewById(R.id.count_ys);
		count_ss=(TextView) ui.findViewById(R.id.count_ss);
		month_day=(TextView) ui.findViewById(R.id.month_day);
		day_income_list.setClickable(false);
		Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
		// Stepping back one month rolls the year too: in January this gives December of the
		// previous year. Because Calendar.MONTH is 0-based, 1 is added to get 12.
		ca.add(Calendar.MONTH, -1);
		year=ca.get(Calendar.YEAR);
		month=ca.get(Calendar.MONTH)+1;
		month_day.setText(new StringBuilder().append(year).append("年").append(month).append("月").toString());
	}

	@Override
	protected void initControlEvent() {
		
	}

	@Override
	protected void initMember() {
		NetworkState nState = new NetworkState(ui);
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui,"请检查网络");
		} else {
			// No request is made without a connection; only the warning is shown and the list
			// stays empty.
			super.startLoader(257);
		}
	}

	@Override
	protected void onStartLoader() {
		super.setWaitViewId(R.id.load_layout);
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		String obj = getData();
		// A null result makes onFinishedLoader show the generic failure prompt instead of calling
		// handleData.
		return (obj != null) ? obj.getBytes() : null;
	}
	private String getData() {
		String s=null;
		HttpTool http = super.getTaskLoader().getHttp();
		MonthIncomeParamBean bean=new MonthIncomeParamBean();
		bean.setCompanyId(user.getCompanyID());
		bean.setStoreId(0);
		bean.setYear(year);
		bean.setMonth(month);
		CocantBean cocantBean=new CocantBean();
		// The token parameters are encoded as UTF-8, while the month parameters use BeanTool's
		// handling of a null charset.
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		String parame=BeanTool.toURLEncoder(cocantBean,"utf-8");
		String urlparame=BeanTool.toURLEncoder(bean, null);
		// The URL is the month-income base, then the token parameters, then "&" and the month
		// parameters. The sign is computed over this full string, so any parameter appended after
		// it is not covered by the sign.
		String loginurl=HTTPURL.getMonthIncomeUrl()+parame+"&"+urlparame;
		String md5=MD5.encode(loginurl, "YOUR_SIGN_KEY");
		String urlString=loginurl+"&sign="+md5;
		byte[] resultString = http.doGet(urlString);
		// The response bytes are decoded with the platform default charset.
		return (resultString != null) ? new String(resultString) : s;
	}
	protected void handleData(String result) {
		this.destroyLoader();
		if (result != null && result.length() > 0) {
			// A raw body of exactly "100" or "200" starts a token refresh. Parsing still continues
			// below, so the user also sees the matching prompt.
			if(result.equals("100")||result.equals("200"))
			{
				tokenTask=new GetTokenTask(ui);
				if(tokenTask!=null)
				{
					tokenTask.getToken();
				}
			}
			NewsDetailBean bean=HttpOperate.getErrorMsg(context, result);
			if (bean != null) {
				String msg = bean.getMsg();
				// Only code "0" is treated as success. Any other non-null bean sends its own
				// message through MSG_3.
				if (bean.getCode()!=null&&bean.getCode().equals("0")) {
					 JSONObject jsonObject=JSON.parseObject(result);
					 JSONArray jsonArray=jsonObject.getJSONArray("rows");
					 // A success response without a "rows" array is reported as a plain failure
					 // through MSG_2.
					 if(jsonArray!=null)
					 {
						 datas=JSON.parseArray(jsonArray.toJSONString(), DayIncomeReturnBean.class);
						 handler.sendEmptyMessage(MSG_1);
					 }else {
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
		}else {
			handler.sendEmptyMessage(MSG_2);
		}
	}
	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] result) {
		if (result != null) {
			String obj = new String(result);
			handleData(obj);
		} else {
			Prompt.showError(context, "获取数据失败！");
		}
	}
	public static final int MSG_1=1;
	public static final int MSG_2=2;
	public static final int MSG_3=3;
	/**
	 * A no-argument Handler binds to the Looper of the thread that created the fragment, so the
	 * list and TextViews are updated there.
	 */
	Handler handler=new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_1:
				if(datas!=null)
				{
					// An empty rows array shows a no-data warning instead of an empty list.
					if(datas.size()>0)
					{
						incomeAdapter=new IncomeAdapter(datas, getActivity(), 1);
						day_income_list.setAdapter(incomeAdapter);
						incomeAdapter.notifyDataSetChanged();
						for (int i = 0; i < datas.size(); i++) {
							  // Each row's YS and SS values are folded into the totals through
							  // MathUtils.accurateNumber, with the result stored back as the new
							  // total.
							  ys_total=MathUtils.accurateNumber(datas.get(i).getYS(),ys_total);
							  ss_total=MathUtils.accurateNumber(datas.get(i).getSS(),ss_total);
						}
						// The "0.00" pattern always prints two decimals, for example 1234.5
						// becomes "1234.50".
						count_ys.setText("应收:"+new DecimalFormat("0.00").format(ys_total));
						count_ss.setText("实收:"+new DecimalFormat("0.00").format(ss_total));
		
					}else {
						Prompt.showWarning(context, "没有数据！");
					}
				}else {
					Prompt.showError(context, "获取数据失败！");
				}
				break;
            case MSG_2:
            	Prompt.showError(context, "获取数据失败！"); 
				break;
            case MSG_3:
            	String str=(String) msg.obj;
            	// A null or empty server message falls back to the generic failure text.
            	if(str!=null&&str.length()>0)
            	{
            		Prompt.showError(context,str);
            	}else {
            		Prompt.showError(context,"获取数据失败！");
				}
            	break;
			default:
				break;
			}
		};
	};
}
