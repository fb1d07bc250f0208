/*
 * Fragment that shows a paged list of orders with app tab status 2, fetched by a signed POST in a
 * background loader. doInBackgroundLoader calls getData, and onFinishedLoader passes the text to
 * handleData, which parses it and posts MSG_1 (a page arrived), MSG_2 (failure without a server
 * message) or MSG_3 (server error message). The handler merges the page into datas and moves the
 * paging cursor. The refresh and load_more flags are set by the pull listeners and read later by
 * the handler, so they must describe the request that is in flight. The first load runs once, when
 * the fragment becomes visible, and a tapped row opens TakeValidateCarUI; an OK result from it
 * reloads from page 1.
 */
package com.bravodex.huizusellv1.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.http.bean.OrderParamBean;
import com.bravodex.huizusellv1.http.bean.OrderReturnBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.HttpOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
import com.bravodex.huizusellv1.pulltorefresh.PullToRefreshLayout;
import com.bravodex.huizusellv1.pulltorefresh.PullableListView;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.tools.app.AbsFgm2;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.tools.widget.Prompt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TakeValidateCarFgm extends AbsFgm2
{
	public static final String TAG = TakeValidateCarFgm.class.getSimpleName();
	public static final int REQUESTCODE = 6;

	PullToRefreshLayout takecar_pullto_refresh;
	PullableListView taiecar_list;
	MyTakeCarValidateAdapter adapter;
	LayoutInflater inflater;
	/**
	 * Rows the adapter shows; page_datas holds only the last parsed page until MSG_1 merges it in.
	 */
	List<OrderReturnBean> datas = new ArrayList<OrderReturnBean>();
	List<OrderReturnBean> page_datas;
	/**
	 * currpage is the next page to request, and oldpage is the value restored on failure or on an
	 * empty page. Example: page 1 returns 10 rows, so currpage and oldpage both become 2; a
	 * load-more that then returns nothing sets currpage back to 2.
	 */
	int currpage = 1;
	int oldpage = 1;
	boolean refresh = false;
	boolean load_more = false;
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	/**
	 * Guards the first load so it starts once, whichever of setUserVisibleHint or
	 * onActivityCreated sees the fragment visible first.
	 */
	boolean hasload = false;
	UserMSg userMSg;
	protected GetTokenTask tokenTask;

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_1:
					if(page_datas!=null)
					{
						// A refresh or first load replaces the list, so it is cleared before the
						// new page is added.
						if(!load_more)
						{
							datas.clear();
							oldpage = 1;
						}
						if(page_datas.size()>0)
						{
							datas.addAll(page_datas);
							currpage++;
							oldpage = currpage;
							// The adapter is created on the first page that has rows; until then
							// the list has none.
							if(adapter==null)
							{
								adapter = new MyTakeCarValidateAdapter();
								taiecar_list.setAdapter(adapter);
							}
						}else
						{
							// On an empty refresh the list is cleared, so the screen is left empty
							// rather than showing stale rows.
							currpage = oldpage;
							if(refresh)
							{
								datas.clear();
								Prompt.showWarning(context, "没有数据！");
							}else
							{
								if(load_more)
								{
									Prompt.showWarning(context, "没有更多数据了！");
								}else
								{
									Prompt.showWarning(context, "没有数据！");
								}
							}
						}
						if(adapter!=null)
						{
							adapter.notifyDataSetChanged();
						}
					}
					// The pull indicator is closed with 0 on this success path and with 1 on the
					// failure paths below.
					if(refresh)
					{
						takecar_pullto_refresh.refreshFinish(0);
					}else
					{
						if(load_more)
						{
							takecar_pullto_refresh.loadmoreFinish(0);
						}
					}
					break;
				case MSG_2:
					// The cursor is rolled back so a retry asks for the same page.
					currpage = oldpage;
					if(refresh)
					{
						takecar_pullto_refresh.refreshFinish(1);
						Prompt.showError(context, "刷新失败！");
					}else
					{
						if(load_more)
						{
							takecar_pullto_refresh.loadmoreFinish(1);
							Prompt.showError(context, "获取数据失败！");
						}else
						{
							Prompt.showError(context, "获取数据失败！");
						}
						
					}
					break;
				case MSG_3:
					// Holds the server message from handleData; it is shown only for load-more or
					// plain loads, and a refresh shows the generic refresh error instead.
					String result = (String) msg.obj;
					currpage = oldpage;
					if(refresh)
					{
						takecar_pullto_refresh.refreshFinish(1);
						Prompt.showError(context, "刷新失败！");
					}else
					{
						if(load_more)
						{
							takecar_pullto_refresh.loadmoreFinish(1);
							if (result != null && result.length() > 0)
					        {
								Prompt.showError(context, result);
					        } else {
					        	Prompt.showError(context, "获取数据失败！");
					        }
						}else
						{
							if (result != null && result.length() > 0)
					        {
								Prompt.showError(context, result);
					        } else {
					        	Prompt.showError(context, "获取数据失败！");
					        }
						}
						
					}
					break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.order_manger_takecarl_layout, null);
	}
	@Override
	protected void initControl()
	{
		inflater = LayoutInflater.from(context);
		// Looked up on the host activity's views, so these ids must be in the activity's
		// hierarchy.
		takecar_pullto_refresh = (PullToRefreshLayout) ui.findViewById(R.id.takecar_refresh_view);
		taiecar_list = (PullableListView) ui.findViewById(R.id.taiecar_list);
	}

	@Override
	protected void initControlEvent()
	{
		takecar_pullto_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
		{
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
			{
				refresh = true;
				load_more = false;
				// The current page is kept in oldpage so a failed refresh restores it, while the
				// request itself starts again at page 1.
				oldpage = currpage;
				currpage = 1;
				startLoader(206);
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
			{
				load_more = true;
				refresh = false;
				// currpage is not changed here because after each successful page it already
				// points at the next one.
				startLoader(207);
			}
		});
		taiecar_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(context, TakeValidateCarUI.class);
				intent.putExtra(TAG, datas.get(position));
				// 6 is the same value as REQUESTCODE, and onActivityResult handles it.
				startActivityForResult(intent, 6);
			}
		});
	}
	public void reloadData()
	{
		// This acts only after a first load; before that, the visibility path loads anyway. It
		// clears both flags and restarts at page 1, so MSG_1 replaces the list and onStartLoader
		// shows the wait view.
		if(hasload)
		{
			destroyLoader();
			hasload = true;
			refresh = false;
			load_more = false;
			currpage = 1;
			oldpage = currpage;
			startLoader(208);
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
	}
	@Override
	protected void initMember()
	{
		NetworkState nState=new NetworkState(ui);
		if(!nState.isConnected())
		{
			Log.d(TAG, "NetworkState isConnected(): "+nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		// The load waits until the fragment is actually visible to the user. onActivityCreated
		// covers a fragment that is already visible when it is created.
		if(isVisibleToUser&&isVisible()&&!hasload){
			SharePOperate.setIsTakeCarChange(false);
			super.startLoader(105);
			hasload=true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		if(getUserVisibleHint()&&!hasload)
		{
			SharePOperate.setIsTakeCarChange(false);
			super.startLoader(106);
			hasload=true;
		}
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 6:
			if(resultCode == Activity.RESULT_OK)
			{
				refresh = false;
				load_more = false;
				currpage = 1;
				oldpage = 1;
				SharePOperate.setIsTakeCarChange(false);
				reloadData();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Runs on the loader's background thread. The cs and token query is URL-encoded onto the order
	 * URL, and that full URL is MD5-signed with the sign appended. The paging fields go as the
	 * POST body in the header charset, and the reply is converted from the server text charset to
	 * the local one.
	 */
	private String getData()
	{
		HttpTool http = super.getTaskLoader().getHttp();
		OrderParamBean bean = new OrderParamBean();
		CocantBean cocantBean = new CocantBean();
		userMSg = UserOperate.getCurrentUserInfo();
		bean.setCompanyId(userMSg.getCompanyID());
		bean.setAppTabStatus(2);
		// currpage is read when the request is built, so the pull listeners must set it before
		// startLoader.
		bean.setPageIndex(currpage);
		bean.setPageSize(10);
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
		String loginurl = HTTPURL.getAllOrder()+parame;
		String sign =MD5.encode(loginurl, "YOUR_SIGN_KEY");
		String urlString = loginurl+"&sign="+sign;
		String urlParame = BeanTool.toURLEncoder(bean, "utf-8");
		String resultText = Charset.convertString(http.doPost(urlString,Charset.string2Bytes(urlParame, http.getConfig().getHeader().getCharset())),HttpRam.getTextcharset(),HttpRam.getLocalcharset());
		return resultText;
	}
	
	protected void handleData(String result)
	{
		// The finished loader is destroyed first so the next startLoader begins a new one.
		destroyLoader();
        if (result != null && result.length() > 0)
        {
        	// these response codes mean the token has to be fetched again
        	if(result.equals("100")||result.equals("200"))
			{
				tokenTask = new GetTokenTask(ui);
				if(tokenTask!=null)tokenTask.getToken();
			}
        	// The token refresh does not stop processing, so this same reply is still parsed, and
        	// it is not retried. A code of "0" means success; any other code sends its message as
        	// MSG_3.
        	NewsDetailBean execute = HttpOperate.getErrorMsg(context, result);
			if(execute!=null)
			{
				String msg = execute.getMsg();
				if(execute.getCode()!=null && execute.getCode().equals("0"))
				{
					JSONArray jsonArray = JSON.parseObject(result).getJSONArray("rows");
					// A success reply without a rows array is treated as a failure.
					if(jsonArray!=null)
					{
						page_datas =  JSON.parseArray(jsonArray.toJSONString(), OrderReturnBean.class);
						handler.sendEmptyMessage(MSG_1);
					}else
					{
						handler.sendEmptyMessage(MSG_2);
					}
				}else
				{
					Message message = Message.obtain();
					message.obj = msg;
					message.what = MSG_3;
					handler.sendMessage(message);
				}
			}else
			{
				handler.sendEmptyMessage(MSG_2);
			}
        } else {
        	handler.sendEmptyMessage(MSG_2);
        }
	}

	@Override
	protected void onStartLoader()
	{
		// The wait view is used only for first loads and reloads, because pull gestures show their
		// own indicator.
		if(!refresh&&!load_more)
		{
			super.setWaitViewId(R.id.takecar_load_layout);
		}
	}

	@Override
	protected byte[] doInBackgroundLoader()
	{
		String data = getData();
        // Encoded with the platform default charset, and onFinishedLoader decodes it with the same
        // default.
        return data==null?null:data.getBytes();
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data)
	{
		// Null data is passed on as a null result, which handleData reports as a failure (MSG_2).
		handleData(data==null?null:new String(data));
	}

	/**
	 * Reads datas directly, so the list must be changed only on the handler's thread before
	 * notifyDataSetChanged.
	 */
	class MyTakeCarValidateAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return datas.size();
		}

		@Override
		public OrderReturnBean getItem(int position)
		{
			return datas.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.takecar_item_layout, null);
				holder.order_id = (TextView) convertView.findViewById(R.id.takecar_order_id);
				holder.order_time = (TextView) convertView.findViewById(R.id.takecar_order_time);
				holder.car_take_time = (TextView) convertView.findViewById(R.id.takecar_take_time);
				holder.car = (TextView) convertView.findViewById(R.id.takecar_car);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			OrderReturnBean bean = datas.get(position);
			holder.order_id.setText(bean.getOrderCode());
			// Both dates are parsed with the "yyyy-MM-dd HH:mm" pattern and then reformatted by
			// toDatetimeString2 for display.
			Date date =  DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm", bean.getCreateDate());
			Date date1 =  DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm", bean.getTakeCarDate());
			holder.order_time.setText(DatetimeUtil.toDatetimeString2(date));
			holder.car_take_time.setText(DatetimeUtil.toDatetimeString2(date1));
			holder.car.setText(bean.getVehicleTypeName()+"/"+bean.getCarNumber());
			return convertView;
		}

	}

	/**
	 * Stored as the row view's tag so a recycled row reuses its four text views without another
	 * findViewById.
	 */
	class ViewHolder
	{
		TextView order_id;
		TextView order_time;
		TextView car_take_time;
		TextView car;
	}


}
