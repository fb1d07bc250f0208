/*
 * Lets the user pick a start and end date with wheel pickers, fetch the current company's orders
 * in that range page by page, and show them in a pull-to-refresh list whose rows open the order
 * detail screen. A search click checks the dates, stores them with SharePOperate, resets paging
 * and calls quryData; pull-to-refresh and load-more reuse the stored dates. quryData builds a
 * background HTTP task whose reply goes through handleData, which posts a message to a Handler
 * that merges the page into messages and finishes the active gesture. currpage, oldpage and the
 * refresh and load_more flags are shared by all of these; every failure path copies oldpage back
 * into currpage.
 */
package com.bravodex.huizusellv1.ui;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import com.bravodex.huizusellv1.wheel.AbDialogUtil;
import com.bravodex.huizusellv1.wheel.AbWheelUtil;
import com.bravodex.huizusellv1.wheel.AbWheelView;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.tools.widget.Prompt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *   订单查询界面
 */
public class OrderTimeQueryUI extends AbsUI2 {
	public static final String TAG = OrderTimeQueryUI.class.getSimpleName();
	/**
	 * Handler codes: MSG_1 means the rows of a page were parsed, MSG_2 an empty, unreadable or
	 * row-less reply, MSG_3 a server error whose message text travels in obj.
	 */
	public static final int MSG_1 = 1;
	public static final int MSG_2 = MSG_1 + 1;
	public static final int MSG_3 = MSG_2 + 1;
	MyCarValidateAdapter adapter;
	/**
	 * All rows shown so far, read directly by the adapter and the item click handler; the handler
	 * replaces it on search or refresh and appends to it on load more.
	 */
	List<OrderReturnBean> messages = new ArrayList<OrderReturnBean>();
	/**
	 * Rows from the latest reply only, written in handleData and consumed by the MSG_1 branch.
	 */
	List<OrderReturnBean> page_messages;
	LayoutInflater mInflater;
	TextView contract_tv_date_begin;
	TextView contract_tv_date_end;// 时间
	/**
	 * Both picker views are inflated once in initControl, wired to their date TextViews in
	 * initMember, and shown as dialog content on each click.
	 */
	private View mTimeViewBegin = null;
	private View mTimeViewEnd = null;
	Button bt_search;// 搜索按钮
	Button bt_cancle;// 取消搜索
	LinearLayout contract_search_date_begin;
	LinearLayout contract_search_date_end;
	PullToRefreshLayout all_pullto_refresh;
	PullableListView all_list; UserMSg userMSg;
	PullableListView violate_time_query_list;
	@Override
	protected void onCreate(Bundle arg0) {
		// The layout is set before calling super.onCreate, so any view lookup made during the base
		// class's onCreate finds these views.
		setContentView(R.layout.order_time_query_layout);
		super.onCreate(arg0);
	}

	@Override
	protected void initControl() {
		mInflater = LayoutInflater.from(this);
		contract_tv_date_begin = (TextView) findViewById(R.id.contract_tv_date_begin);
		contract_tv_date_end = (TextView) findViewById(R.id.contract_tv_date_end);
		mTimeViewBegin = mInflater.inflate(R.layout.choose_three, null);
		mTimeViewEnd = mInflater.inflate(R.layout.choose_three, null);
		bt_search = (Button) findViewById(R.id.bt_search);
		bt_cancle = (Button) findViewById(R.id.bt_cancle);
		contract_search_date_begin = (LinearLayout) findViewById(R.id.contract_search_date_begin);
		contract_search_date_end = (LinearLayout) findViewById(R.id.contract_search_date_end);
		all_pullto_refresh=(PullToRefreshLayout) findViewById(R.id.all_refresh_view);
		all_list=(PullableListView) findViewById(R.id.all_list);
	}

	@Override
	protected void initControlEvent() {
		contract_search_date_begin
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						AbDialogUtil.showFragment(mTimeViewBegin);

					}
				});
		contract_search_date_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AbDialogUtil.showFragment(mTimeViewEnd);

			}
		});
		bt_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears the old results at once, so stale rows are not shown while the new query
				// runs or after a rejected date range.
				AbDialogUtil.removeDialog(OrderTimeQueryUI.this);
				messages.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				// A true result from compareDate is treated as the start being after the end: the
				// list is hidden and no request is sent.
				boolean isTrue = DatetimeUtil.compareDate(contract_tv_date_begin.getText().toString(), contract_tv_date_end.getText().toString());
				if(isTrue){
					Prompt.showWarning(context, "开始时间不能大于结束时间！");
					all_pullto_refresh.setVisibility(View.GONE);
				}else{
					// The range is saved so later refresh and load-more requests query the same
					// dates even if the pickers are changed without searching.
					SharePOperate.setQueryTimeStart(contract_tv_date_begin.getText().toString());
					SharePOperate.setQueryTimeEnd(contract_tv_date_end.getText().toString());
					currpage=1;
					oldpage=currpage;
					// Both flags false makes the handler replace the list and skip the
					// gesture-finish calls; the true argument shows the wait dialog for this
					// request only.
					refresh=false;
					load_more=false;
					quryData(contract_tv_date_begin.getText().toString(), contract_tv_date_end.getText().toString(),true);
				
				}
			}
		});
		bt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AbsUI.stopUI(ui);
			}
		});
		
		all_pullto_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// oldpage keeps the page being left so a failure can restore it; for example with
				// currpage 3, a refresh sets oldpage 3 and currpage 1, and a failed reply puts
				// currpage back to 3.
				refresh = true;
				load_more = false;
				oldpage = currpage;
				currpage = 1;
				quryData(SharePOperate.getQueryTimeStart(), SharePOperate.getQueryTimeEnd(),false);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				load_more = true;
				refresh = false;
				oldpage = currpage;
				// Advances only when rows are already loaded; for example with currpage 2 the
				// request asks page 3, and if that page comes back empty MSG_1 resets currpage to
				// 2. With an empty list page 1 is asked again.
				if(messages!=null&&messages.size()>0){
					currpage++;
				}else{
					currpage=1;
				}
				quryData(SharePOperate.getQueryTimeStart(), SharePOperate.getQueryTimeEnd(),false);
			}
		});
		//跳转到详情界面
		all_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position indexes messages directly because the adapter reads the same list; the
				// order code is passed under the FragmentAll.TAG extra key.
				String orderId=messages.get(position).getOrderCode();
				Intent intent = new Intent();
				intent.putExtra(FragmentAll.TAG, orderId);
				AbsUI.startUI(context, OrderDetailUI.class, intent);
			}
		});
	}
	boolean refresh = false;
	boolean load_more = false;
	int currpage = 1;//当前批次
	int oldpage = 1;// 上一个批次，刷新失败时给当前批次赋值
	/**
	 * Sends one page request for the given range; bool decides whether the wait dialog shows.
	 * Without connectivity no task is made: the page is restored and the active gesture ends with
	 * code 1, the same code the handler uses for failures, while success uses 0.
	 */
	protected void quryData(String time1,String time2,boolean bool){
		NetworkState nState = new NetworkState(ui);
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): "+ nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
			currpage = oldpage;
			if(refresh){
				all_pullto_refresh.refreshFinish(1);
			}else if(load_more){
				all_pullto_refresh.loadmoreFinish(1);
			}
		} else {
			createTask(time1,time2);
			// 启动任务，执行耗时操作
			if (task != null) {
				task.setDialogShowable(bool);
				// The wait dialog cannot be dismissed by the user while the request runs.
				task.setDialogCloseable(false);
				// The argument is not read by doInBackground; the request data comes from the
				// captured dates and the fields.
				task.execute("");
			}
		}
	}
	protected AbsTaskHttpWait<String, String, String> task;
	/**
	 * Replaces task on every call; the dates are captured as finals while the page number is read
	 * from currpage when the background work runs.
	 */
	private void createTask(final String time1,final String time2) {
		 task = new AbsTaskHttpWait<String, String, String>(ui) {
			@Override
			protected String doInBackground(String... arg0) {
					OrderParamBean bean=new OrderParamBean();
					CocantBean cocantBean=new CocantBean();
					//获取登录时保存的用户信息
					userMSg=UserOperate.getCurrentUserInfo();
					bean.setCompanyId(userMSg.getCompanyID());
					// Tab status 0 and a page size of 10 are fixed; pageIndex is whatever currpage
					// holds at this moment.
					bean.setAppTabStatus(0);
					bean.setAppStartDate(time1);
					bean.setAppEndDate(time2);
					bean.setPageIndex(currpage);
					bean.setPageSize(10);
					// cs and the stored token go URL-encoded into the query string, and the sign
					// parameter is the MD5 of that full URL with a fixed key.
					cocantBean.setCs("6");
					cocantBean.setToken(SharePOperate.getTokeString());
					String parame=BeanTool.toURLEncoder(cocantBean, "utf-8");
					String loginurl=HTTPURL.getAllOrder()+parame;
					String sign=MD5.encode(loginurl, "SIGN_KEY_PLACEHOLDER");
					loginurl=loginurl+"&sign="+sign;
					// The order filter is encoded separately and sent as the POST body in the
					// charset from the HTTP config header, and the reply is converted from the
					// HttpRam text charset to the local one.
					String urlParame=BeanTool.toURLEncoder(bean, "utf-8");
					byte[] data = http.doPost(loginurl,Charset.string2Bytes(urlParame, http.getConfig().getHeader().getCharset()));
					String text=Charset.convertString(data, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
					return text;
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception e, int responseCode,
					byte[] out) {
				// Only the page is restored here; the flags are left as they are.
				currpage = oldpage;
			}
			

			@Override
			protected void onPostExecute(String text) {
				// The reply is handled before the base class's own post-execute step runs.
				handleData(text);
				super.onPostExecute(text);
			}
		};

	}
	//格式化数据
	protected void handleData(String text) {
		// A raw reply of "100" or "200" starts a token fetch, but parsing still goes on with the
		// same text, so such a reply then ends in MSG_2 or MSG_3 depending on getErrorMsg. A code
		// of "0" means success: a rows array gives MSG_1 and its absence gives MSG_2. Any other
		// code gives MSG_3 with the server's msg, and a null or empty reply gives MSG_2.
		if (text != null && text.length() > 0) {
			if(text.equals("100")||text.equals("200")){
				tokenTask=new GetTokenTask(ui);
				if(tokenTask!=null){
					tokenTask.getToken();
				}
			}
			NewsDetailBean nb = HttpOperate.getErrorMsg(context, text);

			String msg = "";
			if (nb!=null) {
				msg = nb.getMsg();
				if (nb.getCode()!=null&&nb.getCode().equals("0")) {
					JSONObject jsonObject = JSON.parseObject(text);
					JSONArray jsonArray = jsonObject
							.getJSONArray("rows");
					if (jsonArray != null) {
						page_messages = JSON.parseArray(
								jsonArray.toJSONString(),
								OrderReturnBean.class);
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

			}else{
				handler.sendEmptyMessage(MSG_2);
			}
		} else {
			handler.sendEmptyMessage(MSG_2);
		}


	}
	GetTokenTask tokenTask;
	/**
	 * Applies the outcome on the main thread: it merges rows into messages, restores the page on
	 * failure, shows prompts and finishes the refresh or load-more gesture.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_1:
				if (page_messages != null) {
					// A search or refresh replaces the list; only load more appends.
					if(!load_more){
						messages.clear();
					}
					if(page_messages.size()>0) {
						messages.addAll(page_messages);
						// Makes the list visible again, since a rejected date range hides it.
						all_pullto_refresh.setVisibility(View.VISIBLE);
						// The adapter is created on the first non-empty page and kept afterwards.
						if(adapter==null){
							adapter = new MyCarValidateAdapter();
							all_list.setAdapter(adapter);
						}
					}else {
						// An empty page does not count as a step forward, so the page returns to
						// its previous value; the gesture below still finishes with the success
						// code 0.
						currpage = oldpage;
						if (refresh) {
							Prompt.showWarning(context, "没有更多数据了！");
						} else if (load_more) {
							Prompt.showWarning(context, "没有更多数据了！");
							currpage = oldpage;
						}else{
							Prompt.showWarning(context, "没有数据！");
						}
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				if (refresh) {
					all_pullto_refresh.refreshFinish(0);
				} else if (load_more) {
					all_pullto_refresh.loadmoreFinish(0);
				}
				break;
			case MSG_2:
				// Restores the page and ends the active gesture with failure code 1; the prompt
				// depends only on which gesture was running.
				currpage = oldpage;
				if (refresh) {
					all_pullto_refresh.refreshFinish(1);
					Prompt.showError(context, "刷新失败！");
				} else if (load_more) {
					all_pullto_refresh.loadmoreFinish(1);
					Prompt.showError(context, "获取数据失败！");
				} else {
					Prompt.showError(context, "获取数据失败！");
				}
				break;
			case MSG_3:
				// The server's reason is shown for load more and for a search, but a refresh shows
				// the generic refresh failure instead.
				String reason = (String) msg.obj;
				currpage = oldpage;
				if (refresh) {
					all_pullto_refresh.refreshFinish(1);
					Prompt.showError(context, "刷新失败！");
				} else if (load_more) {
					all_pullto_refresh.loadmoreFinish(1);
					if (reason != null && reason.length() > 0) {
						Prompt.showError(context, reason);
					} else {
						Prompt.showError(context, "获取数据失败！");
					}
				} else {
					if (reason != null && reason.length() > 0) {
						Prompt.showError(context, reason);
					} else {
						Prompt.showError(context, "获取数据失败！");
					}
				}
				break;
			}
		}
	};
	
	
	
	@Override
	protected void onStartLoader() {

	}

	@Override
	protected byte[] doInBackgroundLoader() {

		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {

	}

	@Override
	protected void initMember() {
		// Needs the picker views and date TextViews from initControl, so it must run after it.
		initWheelDate(mTimeViewBegin, contract_tv_date_begin);
		initWheelDate(mTimeViewEnd, contract_tv_date_end);
	}
	/**
	 * Reads today's date (Calendar.MONTH is zero-based, hence the +1) and passes it, the year ten
	 * before, and 20 to AbWheelUtil, which binds the three wheels and the ok and cancel buttons of
	 * mDateView to mText.
	 */
	public void initWheelDate(View mDateView, TextView mText) {
		// 获取当前时间
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		final AbWheelView mWheelViewY = (AbWheelView) mDateView
				.findViewById(R.id.wheelView1);
		final AbWheelView mWheelViewM = (AbWheelView) mDateView
				.findViewById(R.id.wheelView2);
		final AbWheelView mWheelViewD = (AbWheelView) mDateView
				.findViewById(R.id.wheelView3);
		Button okBtn = (Button) mDateView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mDateView.findViewById(R.id.cancelBtn);
		mWheelViewY.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		mWheelViewM.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		mWheelViewD.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		AbWheelUtil.initWheelDatePicker(this, mText, mWheelViewY, mWheelViewM,
				mWheelViewD, okBtn, cancelBtn, year, month, day, year - 10, 20,
				false);
	}

	/**
	 * Reads messages live, so every change to that list must be followed by notifyDataSetChanged.
	 */
	class MyCarValidateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public OrderReturnBean getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when none is recycled; its child views are looked up
			// once and kept in a ViewHolder tag for reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.order_all_layout, null);
				holder = new ViewHolder();
				holder.shop_room = (TextView) convertView.findViewById(R.id.shoproom);
				holder.order_type = (TextView) convertView
						.findViewById(R.id.order_type);
				holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
				holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
				holder.car_back_time = (TextView) convertView.findViewById(R.id.car_back_time);
				holder.car = (TextView) convertView.findViewById(R.id.car);
				holder.car_man = (TextView) convertView
						.findViewById(R.id.car_man);
				holder.car_man_layout = (LinearLayout) convertView
						.findViewById(R.id.car_man_layout);
				holder.all_back_time_layout= (LinearLayout) convertView.findViewById(R.id.all_back_time_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OrderReturnBean bean=messages.get(position);
			// 租车方式为2时显示驾驶员
			if(bean.getRentalWay()==2){
				holder.car_man_layout.setVisibility(View.VISIBLE);
				holder.all_back_time_layout.setBackgroundResource(R.drawable.more_activity_item_selector_no_corners);
				String carMan=bean.getDriverName();
				holder.car_man.setText(carMan);
			}else{
				holder.all_back_time_layout.setBackgroundResource(R.drawable.more_activity_item_selector_bottom_corners);
				holder.car_man_layout.setVisibility(View.GONE);
			}
			//订单状态
			if(bean.getStatus().equals("1")){
				holder.order_type.setText("未付款订单");
			}else if(bean.getStatus().equals("2")){
				holder.order_type.setText("已取消订单");
			}else if(bean.getStatus().equals("3")){
				holder.order_type.setText("已付款订单");
			}else if(bean.getStatus().equals("4")){
				holder.order_type.setText("租赁中订单");
			}else if(bean.getStatus().equals("5")){
				holder.order_type.setText("已还车订单");
			}else if(bean.getStatus().equals("6")){
				holder.order_type.setText("已付费订单");
			}else if(bean.getStatus().equals("7")){
				holder.order_type.setText("已结算订单");
			}else if(bean.getStatus().equals("8")){
				holder.order_type.setText("已取消订单");
			}
			holder.shop_room.setText(bean.getTakeCarSLStoreName());
			holder.order_id.setText(bean.getOrderCode());
			//订单创建时间
			Date creatTime = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm", bean.getCreateDate());
			holder.order_time.setText(DatetimeUtil.toDatetimeString2(creatTime));
			//提车时间至还车时间
			Date takeTime = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm", bean.getTakeCarDate());
			Date backTime = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm", bean.getReturnCarDate());
			String back_take_time = DatetimeUtil.toDatetimeString2(takeTime)+"至"+DatetimeUtil.toDatetimeString2(backTime);
			holder.car_back_time.setText(back_take_time);
			// Shows vehicle type and plate joined by "/".
			holder.car.setText(bean.getVehicleTypeName()+"/"+bean.getCarNumber());
			return convertView;
		}

	}

	/**
	 * Caches one row's child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	class ViewHolder { 
		public TextView shop_room;// 哪家门店
		public TextView order_type;//订单类型
		public TextView order_id;//订单编号
		public TextView order_time;//下单时间
		public TextView car_back_time;//提车还车时间
		public TextView car;//车型和车牌
		public TextView car_man;//驾驶员
		public LinearLayout car_man_layout;//驾驶员布局
		public LinearLayout all_back_time_layout;//提车还车时间布局
	}
	@Override
	public void onBackPressed() {
		// Closes the screen through stopUI and plays R.anim.out as the exit animation.
		AboutUI.stopUI(ui);	
		this.overridePendingTransition(0, R.anim.out);
	}
	@Override
	public void finish() {
		super.finish();
		// Every close that goes through finish gets the same exit animation as the back button.
		this.overridePendingTransition(0, R.anim.out);
	}
}
