/*
 * Shows every order of the user's company as a pull-to-refresh list, ten per page, and opens the
 * order detail screen with the tapped order's code. Visibility or activity creation starts one
 * first load. The loader sends a signed request, handleData parses the reply into page_datas or an
 * error, and the handler applies the result on the fragment's thread. The paging state currpage
 * and oldpage and the flags refresh and load_more are set by the pull listeners before each
 * startLoader and read by the handler, which either merges the page or restores the old page
 * index.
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
import android.widget.LinearLayout;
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
import com.tools.app.AbsUI;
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

/**
 * 全部订单 (AppTabStatus 0), 每页10条; 点击进入订单详情
 */
public class FragmentAll extends AbsFgm2 {
	public static final String TAG = FragmentAll.class.getSimpleName();

	PullToRefreshLayout all_pullto_refresh;
	PullableListView all_list;
	MyAllOrderAdapter adapter;
	LayoutInflater inflater;
	/**
	 * All rows shown by MyAllOrderAdapter; only the handler clears or extends it.
	 */
	List<OrderReturnBean> datas = new ArrayList<OrderReturnBean>();
	/**
	 * Page written by handleData and consumed by MSG_1.
	 */
	List<OrderReturnBean> page_datas;
	/**
	 * Next page index to send; it goes up by one only after a non-empty page. oldpage holds the
	 * value a failure or an empty page falls back to.
	 */
	int currpage = 1;
	int oldpage = 1;
	/**
	 * Which pull action started the running load. Both flags are false for the first load and for
	 * reloadData.
	 */
	boolean refresh = false;
	boolean load_more = false;
	/**
	 * True once the first load has started; it blocks further visibility-driven loads and enables
	 * reloadData.
	 */
	boolean hasload = false;
	UserMSg userMSg;
	protected GetTokenTask tokenTask;
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;

	/**
	 * Bound to the thread that constructed the fragment, so datas and the adapter change only
	 * there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_1:
				if (page_datas != null) {
					// Refreshes and first loads replace the rows, while load more appends.
					// Resetting oldpage to 1 makes an empty first page keep currpage at 1.
					if (!load_more) {
						datas.clear();
						oldpage = 1;
					}
					// Example: with currpage 2, a page of 10 rows gives currpage 3 and oldpage 3;
					// an empty page leaves both at 2.
					if (page_datas.size() > 0) {
						datas.addAll(page_datas);
						currpage++;
						oldpage = currpage;
						// The adapter is attached only when the first non-empty page arrives.
						if (adapter == null) {
							adapter = new MyAllOrderAdapter();
							all_list.setAdapter(adapter);
						}
					} else {
						currpage = oldpage;
						if (load_more) {
							Prompt.showWarning(context, "没有更多数据了！");
						} else {
							Prompt.showWarning(context, "没有数据！");
						}
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				// The indicator that belongs to the current action is closed, with 0 on success.
				if (refresh) {
					all_pullto_refresh.refreshFinish(0);
				} else if (load_more) {
					all_pullto_refresh.loadmoreFinish(0);
				}
				break;
			case MSG_2:
				// Restores the index saved before a refresh, so a failed refresh from page 4 keeps
				// page 4 and the old rows.
				currpage = oldpage;
				if (refresh) {
					all_pullto_refresh.refreshFinish(1);
					Prompt.showError(context, "刷新失败！");
				} else {
					if (load_more) {
						all_pullto_refresh.loadmoreFinish(1);
					}
					Prompt.showError(context, "获取数据失败！");
				}
				break;
			case MSG_3:
				String result = (String) msg.obj;
				currpage = oldpage;
				if (refresh) {
					all_pullto_refresh.refreshFinish(1);
					Prompt.showError(context, "刷新失败！");
				} else {
					if (load_more) {
						all_pullto_refresh.loadmoreFinish(1);
					}
					// A non-empty server message takes priority over the generic failure text.
					if (result != null && result.length() > 0) {
						Prompt.showError(context, result);
					} else {
						Prompt.showError(context, "获取数据失败！");
					}
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_all_fragment_layout, null);
	}

	@Override
	protected void initControl() {
		inflater = LayoutInflater.from(context);
		all_pullto_refresh = (PullToRefreshLayout) ui.findViewById(R.id.all_refresh_view);
		all_list = (PullableListView) ui.findViewById(R.id.all_list);
	}

	@Override
	protected void initControlEvent() {
		// A refresh remembers the current page in oldpage, then requests page 1.
		all_pullto_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				refresh = true;
				load_more = false;
				oldpage = currpage;
				currpage = 1;
				startLoader(200);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				load_more = true;
				refresh = false;
				startLoader(201);
			}
		});
		//跳转到详情界面
		all_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Only the order code is passed to OrderDetailUI, under FragmentAll.TAG.
				intent.putExtra(FragmentAll.TAG, datas.get(position).getOrderCode());
				AbsUI.startUI(context, OrderDetailUI.class, intent);
			}
		});
	}

	/**
	 * Cancels any running loader before loading page one again; before the first load it does
	 * nothing.
	 */
	public void reloadData() {
		if (hasload) {
			destroyLoader();
			refresh = false;
			load_more = false;
			currpage = 1;
			oldpage = currpage;
			startLoader(202);
		}
	}

	/**
	 * A missing connection produces only a warning; nothing else changes.
	 */
	@Override
	protected void initMember() {
		NetworkState nState = new NetworkState(ui);
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() must also hold, because an early hint comes before the view exists;
		// onActivityCreated covers that case. The change flag is cleared when the load starts.
		if (isVisibleToUser && isVisible() && !hasload) {
			SharePOperate.setIsAllChange(false);
			super.startLoader(101);
			hasload = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (getUserVisibleHint() && !hasload) {
			SharePOperate.setIsAllChange(false);
			super.startLoader(102);
			hasload = true;
		}
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Signs the order URL with its query of cs "6" and the token by appending an MD5 sign. It then
	 * posts the URL-encoded OrderParamBean, with tab status 0, the current page and size 10, and
	 * converts the reply from the text charset to the local charset.
	 */
	private String getData() {
		HttpTool http = super.getTaskLoader().getHttp();
		OrderParamBean bean = new OrderParamBean();
		CocantBean cocantBean = new CocantBean();
		userMSg = UserOperate.getCurrentUserInfo();
		bean.setCompanyId(userMSg.getCompanyID());
		bean.setAppTabStatus(0);
		bean.setPageIndex(currpage);
		bean.setPageSize(10);
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
		String loginurl = HTTPURL.getAllOrder() + parame;
		// The sign is taken over the whole URL with its query, so the query must be complete
		// before signing.
		String sign = MD5.encode(loginurl, "YOUR_SIGN_KEY");
		String urlString = loginurl + "&sign=" + sign;
		String urlParame = BeanTool.toURLEncoder(bean, "utf-8");
		return Charset.convertString(http.doPost(urlString, Charset.string2Bytes(urlParame,
				http.getConfig().getHeader().getCharset())), HttpRam.getTextcharset(), HttpRam.getLocalcharset());
	}

	/**
	 * Destroys the loader so the next startLoader creates a new one. A body of exactly "100" or
	 * "200" starts a token fetch and is still parsed. Code "0" with rows leads to MSG_1; code "0"
	 * without rows, no error bean or an empty body lead to MSG_2; any other code leads to MSG_3
	 * carrying the message.
	 */
	protected void handleData(String result) {
		destroyLoader();
		if (result != null && result.length() > 0) {
			if (result.equals("100") || result.equals("200")) {
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) tokenTask.getToken();
			}
			NewsDetailBean execute = HttpOperate.getErrorMsg(context, result);
			if (execute != null) {
				if (execute.getCode() != null && execute.getCode().equals("0")) {
					JSONArray jsonArray = JSON.parseObject(result).getJSONArray("rows");
					if (jsonArray != null) {
						page_datas = JSON.parseArray(jsonArray.toJSONString(), OrderReturnBean.class);
						handler.sendEmptyMessage(MSG_1);
					} else {
						handler.sendEmptyMessage(MSG_2);
					}
				} else {
					Message message = Message.obtain();
					message.obj = execute.getMsg();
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

	@Override
	protected void onStartLoader() {
		// The full wait view is shown only when no pull indicator is active.
		if (!refresh && !load_more) {
			super.setWaitViewId(R.id.all_load_layout);
		}
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		String data = getData();
		// The default charset is used both here and in onFinishedLoader.
		return data == null ? null : data.getBytes();
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {
		// A null result goes to handleData as null and ends up as MSG_2.
		handleData(data == null ? null : new String(data));
	}

	/**
	 * Backed directly by datas; the item id is the position.
	 */
	class MyAllOrderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public OrderReturnBean getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are looked up once per inflated row and then kept in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.order_all_layout, null);
				holder = new ViewHolder();
				holder.shop_room = (TextView) convertView.findViewById(R.id.shoproom);
				holder.order_type = (TextView) convertView.findViewById(R.id.order_type);
				holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
				holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
				holder.car_back_time = (TextView) convertView.findViewById(R.id.car_back_time);
				holder.car = (TextView) convertView.findViewById(R.id.car);
				holder.car_man = (TextView) convertView.findViewById(R.id.car_man);
				holder.car_man_layout = (LinearLayout) convertView.findViewById(R.id.car_man_layout);
				holder.all_back_time_layout = (LinearLayout) convertView.findViewById(R.id.all_back_time_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OrderReturnBean bean = datas.get(position);
			// 租车方式为2时显示驾驶员
			if (bean.getRentalWay() == 2) {
				holder.car_man_layout.setVisibility(View.VISIBLE);
				holder.all_back_time_layout.setBackgroundResource(R.drawable.more_activity_item_selector_no_corners);
				holder.car_man.setText(bean.getDriverName());
			} else {
				holder.all_back_time_layout.setBackgroundResource(R.drawable.more_activity_item_selector_bottom_corners);
				holder.car_man_layout.setVisibility(View.GONE);
			}
			// The status string indexes this table from 1. For example, "3" gives types[2],
			// "已付款订单", while "0" or "9" fall outside 1..8 and show an empty label.
			String[] types = { "未付款订单", "已取消订单", "已付款订单", "租赁中订单", "已还车订单", "已付费订单", "已结算订单", "已取消订单" };
			int status = Integer.parseInt(bean.getStatus());
			holder.order_type.setText(status >= 1 && status <= types.length ? types[status - 1] : "");
			holder.shop_room.setText(bean.getTakeCarSLStoreName());
			holder.order_id.setText(bean.getOrderCode());
			Date creatTime = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm", bean.getCreateDate());
			holder.order_time.setText(DatetimeUtil.toDatetimeString2(creatTime));
			Date takeTime = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm", bean.getTakeCarDate());
			Date backTime = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm", bean.getReturnCarDate());
			// The take and return times are joined into one range with "至".
			holder.car_back_time.setText(DatetimeUtil.toDatetimeString2(takeTime) + "至" + DatetimeUtil.toDatetimeString2(backTime));
			// Shown as vehicle type, a slash, then the plate.
			holder.car.setText(bean.getVehicleTypeName() + "/" + bean.getCarNumber());
			return convertView;
		}
	}

	class ViewHolder {
		TextView shop_room;
		TextView order_type;
		TextView order_id;
		TextView order_time;
		TextView car_back_time;
		TextView car;
		TextView car_man;
		LinearLayout car_man_layout;
		LinearLayout all_back_time_layout;
	}
}
