/*
 * Shows a paged list of orders for the current user's company and lets the user pick a car or a
 * driver for each one. A load starts from first visibility, a pull gesture or reloadData; the
 * loader runs getData in the background, then handleData turns the server reply into a message for
 * the handler. On the UI thread the handler merges the page into datas and redraws one row per
 * order through createView. Clicks on a row open a chooser activity, and onActivityResult writes
 * the picked value back into both datas and that row.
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
import android.widget.BaseAdapter;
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
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.tools.app.AbsFgm2;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.tools.widget.Prompt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarDispatchFgm extends AbsFgm2 {
	/**
	 * Also used as the intent extra key that carries a row's parameter string to the chooser
	 * activities.
	 */
	public static final String TAG = CarDispatchFgm.class
			.getSimpleName();
	LayoutInflater inflater;
	UserMSg userMSg;
	LinearLayout group_layout;
	/**
	 * All orders loaded so far, in display order; index i matches child i of group_layout, which
	 * onActivityResult relies on.
	 */
	List<OrderReturnBean> datas = new ArrayList<OrderReturnBean>();
	/**
	 * Only the page most recently parsed by handleData; the handler merges it into datas.
	 */
	List<OrderReturnBean> page_datas;
	MyCarValidateAdapter adapter;
	PullToRefreshLayout pullto_refresh;

	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	/**
	 * currpage is the page the next request asks for; oldpage is the value restored when a request
	 * fails or returns nothing.
	 */
	int currpage = 1;
	int oldpage = 1;
	protected AbsTaskHttpWait<String, String, String> task;
	protected GetTokenTask tokenTask;
	/**
	 * At most one of refresh and load_more is set; both false means a first load or a reload.
	 */
	boolean refresh = false;// 是否在刷新
	boolean load_more = false;// 是否在加载更多;
	/**
	 * Set after the first load so the visibility callbacks do not start it twice and reloadData
	 * knows there is something to reload.
	 */
	boolean hasload = false;

	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	public static final int CAR = 1;
	public static final int CARMAN = 2;
	/**
	 * Bound to the looper of the thread that builds the fragment, so background results are
	 * applied to views there.
	 */
	Handler handler = new Handler() {
		// 接收消息
		public void handleMessage(android.os.Message msg) {
			String msgstring;
			// 进行UI操作
			switch (msg.what) {
			case MSG_1:
				if (page_datas != null) {
					// A refresh, first load or reload replaces the list, while load-more appends
					// to it.
					if (!load_more) {
						datas.clear();
						oldpage = 1;
						group_layout.removeAllViews();
					}
					if (page_datas.size() > 0) {
						datas.addAll(page_datas);
						// Rows are rebuilt from the whole of datas so each row's position tag
						// stays equal to its index.
						group_layout.removeAllViews();
						for (int i = 0; i < datas.size(); i++) {
							createView(datas.get(i),i);
						}
						// Example: a first load of page 1 with 10 rows leaves currpage and oldpage
						// both at 2, so load-more asks for page 2.
						currpage++;

						oldpage = currpage;
					} else {
						// An empty page does not advance paging, so the next load-more asks for
						// the same page again.
						currpage = oldpage;
						if (refresh) {
							Prompt.showWarning(context, "没有数据！");
						} else if (load_more) {
							Prompt.showWarning(context, "没有更多数据了！");
						} else {
							Prompt.showWarning(context, "没有数据！");
						}

					}
				}
				// The pull widget is told 0 on success here and 1 on the failure paths below.
				if (refresh) {
					pullto_refresh.refreshFinish(0);
				} else if (load_more) {
					pullto_refresh.loadmoreFinish(0);
				}
				break;
			case MSG_2:
				currpage = oldpage;
				if (refresh) {
					pullto_refresh.refreshFinish(1);
					Prompt.showError(context, "刷新失败！");
				} else if (load_more) {
					pullto_refresh.loadmoreFinish(1);

					Prompt.showError(context, "获取数据失败！");
				} else {
					Prompt.showError(context, "获取数据失败！");
				}
				break;
			case MSG_3:
				// MSG_3 carries the server's own message; a refresh ignores it and shows a fixed
				// text.
				msgstring = (String) msg.obj;
				currpage = oldpage;
				if (refresh) {
					pullto_refresh.refreshFinish(1);
					Prompt.showError(context, "刷新失败！");

				} else if (load_more) {
					pullto_refresh.loadmoreFinish(1);
					if (msgstring != null && msgstring.length() > 0)
						Prompt.showError(context, msgstring);
					else
						Prompt.showError(context, "获取数据失败！");
				} else {
					if (msgstring != null && msgstring.length() > 0)
						Prompt.showError(context, msgstring);
					else
						Prompt.showError(context, "获取数据失败！");
				}
				break;

			default:
				break;

			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.order_manger_carvalidate_layout, null);
		return view;
	}

	@Override
	protected void initControl() {
		inflater = LayoutInflater.from(context);
		group_layout = (LinearLayout) ui.findViewById(R.id.group_layout);
		pullto_refresh = (PullToRefreshLayout) ui
				.findViewById(R.id.refresh_view);

	}

	@Override
	protected void initControlEvent() {

		pullto_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				refresh = true;
				load_more = false;
				// Keeps the current page so a failed refresh can restore it; e.g. at page 3, a
				// failure puts currpage back to 3.
				oldpage = currpage;
				currpage = 1;
				startLoader(203);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				load_more = true;
				refresh = false;
				startLoader(204);

			}

		});
	}

	/**
	 * Does nothing before the first load; otherwise it drops any running loader and starts again
	 * from page 1 with the normal wait view.
	 */
	public void reloadData() {
		if (hasload) {// 曾经加载过 就重新加载数据
			destroyLoader();
			hasload = true;
			refresh = false;
			load_more = false;
			currpage = 1;
			oldpage = currpage;
			startLoader(205);
		}
	}

	@Override
	public void onResume() {

		super.onResume();
	}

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
		// Runs the first load only when the fragment is both visible and shown, and clears the
		// shared car-dispatch change flag first.
		if (isVisibleToUser && this.isVisible() && !hasload) {
			SharePOperate.setIsCarDispathChange(false);
			super.startLoader(103);
			hasload = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Covers the case where the fragment is already visible when its activity is created,
		// since the visibility callback may have run too early.
		if (getUserVisibleHint() && !hasload) {
			SharePOperate.setIsCarDispathChange(false);
			super.startLoader(104);
			hasload = true;
		}
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Runs on the loader's background thread and blocks on the HTTP post.
	 */
	private String getData() {
		HttpTool http = super.getTaskLoader().getHttp();
		OrderParamBean bean = new OrderParamBean();
		CocantBean cocantBean = new CocantBean();
		userMSg = UserOperate.getCurrentUserInfo();
		bean.setCompanyId(userMSg.getCompanyID());
		// Asks for page currpage with 10 orders per page.
		bean.setAppTabStatus(1);
		bean.setPageIndex(currpage);
		bean.setPageSize(10);
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		// The cs value and token go in the query string, while the paging bean goes in the POST
		// body.
		String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
		String loginurl = HTTPURL.getAllOrder() + parame;
		// The signature is an MD5 over the full URL with its query, appended last so it is not
		// part of the signed text.
		String sign = MD5.encode(loginurl, "YOUR_SIGN_KEY");
		loginurl += "&sign=" + sign;
		String urlParame = BeanTool.toURLEncoder(bean, "utf-8");
		byte[] bytes = http.doPost(loginurl,
				Charset.string2Bytes(urlParame, http.getConfig().getHeader()
						.getCharset()));
		// Reencodes the reply from the server's text charset into the local charset.
		String resultText = Charset.convertString(bytes,
				HttpRam.getTextcharset(), HttpRam.getLocalcharset());
		return resultText;
	}

	protected void handleData(String result) {
		// Drops the loader before parsing, so a later startLoader with the same id runs a fresh
		// request.
		destroyLoader();
		if (result != null && result.length() > 0) {
			// A reply of 100 or 200 starts a token fetch, and the reply is still parsed below and
			// reported as an error.
			if (result.equals("100") || result.equals("200")) {// 获取token
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}
			NewsDetailBean errorBean = HttpOperate.getErrorMsg(context, result);
			if (errorBean != null) {
				String msgstring = errorBean.getMsg();
				if (errorBean.getCode() != null
						&& errorBean.getCode().equals("0")) {
					JSONObject obj = JSON.parseObject(result);
					JSONArray jsonArray = obj.getJSONArray("rows");
					if (jsonArray != null) {
						page_datas = JSON.parseArray(jsonArray.toJSONString(),
								OrderReturnBean.class);
						handler.sendEmptyMessage(MSG_1);
						return;
					} else {
						// A success without rows is treated like a failed request.
						handler.sendEmptyMessage(MSG_2);
						return;
					}
				} else {
					Message msg = Message.obtain();
					msg.obj = msgstring;
					msg.what = MSG_3;
					handler.sendMessage(msg);
					return;
				}
			} else {
				handler.sendEmptyMessage(MSG_2);
				return;
			}

		} else {
			handler.sendEmptyMessage(MSG_2);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CAR:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The chooser returns the row index as a string in position and the picked text in
				// value.
				int position = Integer.parseInt(data.getStringExtra("position"));
				String value = data.getStringExtra("value");
				// Updates both the stored order and the visible row, since rows are not rebuilt
				// here.
				datas.get(position).setCarNumber(value);
				String carType = datas.get(position).getVehicleTypeName();
				TextView textView = (TextView) group_layout.getChildAt(position)
						.findViewById(R.id.car);
				textView.setText(carType + "/" + value);
			}
			break;

		case CARMAN:
			if (resultCode == Activity.RESULT_OK && data != null) {
				int position = Integer.parseInt(data.getStringExtra("position"));
				String value = data.getStringExtra("value");
				datas.get(position).setDriverName(value);
				TextView textView = (TextView) group_layout.getChildAt(position)
						.findViewById(R.id.car_man);
				textView.setText(value);
			}
			break;

		default:
			break;
		}
	}

	protected void createView(OrderReturnBean bean, int position) {
		View convertView = inflater.inflate(R.layout.car_validate_item_layout,
				null);
		ViewHolder holder = new ViewHolder();
		holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
		holder.order_time = (TextView) convertView
				.findViewById(R.id.order_time);
		holder.car_back_time = (TextView) convertView
				.findViewById(R.id.car_back_time);
		holder.car = (TextView) convertView.findViewById(R.id.car);
		holder.car_man = (TextView) convertView.findViewById(R.id.car_man);
		holder.car_layout = (LinearLayout) convertView
				.findViewById(R.id.car_layout);
		holder.car_man_layout = (LinearLayout) convertView
				.findViewById(R.id.car_man_layout);

		// Rental way 2 shows the driver line and its picker; other orders leave it in the layout's
		// default visibility.
		if (bean.getRentalWay() == 2) {// 带司机
			holder.car_man_layout.setVisibility(View.VISIBLE);
			holder.car_layout
					.setBackgroundResource(R.drawable.more_activity_item_selector_no_corners);
			holder.car_man.setText(bean.getDriverName());
			// Driver tag is position,orderId,0 as one comma-separated string.
			holder.car_man.setTag(position + "," + bean.getId() + ","
					+ "0");
			holder.car_man.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String param = (String) v.getTag();
					Intent intent = new Intent(context, ChooseCarManUI.class);
					intent.putExtra(TAG, param);
					startActivityForResult(intent, CARMAN);
				}
			});

		}

		holder.order_id.setText(bean.getOrderCode());
		// Each date is parsed as yyyy-MM-dd HH:mm and reformatted; take and return times are
		// joined into one range.
		Date date = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm",
				bean.getCreateDate());
		holder.order_time.setText(DatetimeUtil.toDatetimeString2(date));
		holder.car_back_time.setText(DatetimeUtil
				.toDatetimeString2(DatetimeUtil.parseFormatDate(
						"yyyy-MM-dd HH:mm", bean.getTakeCarDate()))
				+ "至"
				+ DatetimeUtil.toDatetimeString2(DatetimeUtil
						.parseFormatDate("yyyy-MM-dd HH:mm",
								bean.getReturnCarDate())));
		holder.car.setText(bean.getVehicleTypeName() + "/"
				+ bean.getCarNumber() + "");
		// 0:DAVehicleTypeID 1:TakeCarStoreID 2:position 3:租车方式 4:order_id
		// 5:订单状态(固定为0) 6:RentalWay
		holder.car.setTag(bean.getDAVehicleTypeId() + ","
				+ bean.getTakeCarSLStoreId() + "," + position + ","
				+ bean.getRentalType() + "," + bean.getId() + "," + 0 + ","
				+ bean.getRentalWay());
		holder.car.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String param = (String) v.getTag();
				Intent intent = new Intent(context, ChoseCarUI.class);
				intent.putExtra(TAG, param);
				startActivityForResult(intent, CAR);
			}
		});
		// Adds a 15 pixel top gap between rows.
		convertView.setPadding(0, 15, 0, 0);
		group_layout.addView(convertView);
	}

	/**
	 * Holds the views of one row so they are looked up once.
	 */
	class ViewHolder {
		TextView order_id;
		TextView order_time;
		TextView car_back_time;
		TextView car;
		TextView car_man;
		LinearLayout car_layout;
		LinearLayout car_man_layout;

	}

	/**
	 * Builds rows from page_datas only, reusing recycled rows through the holder stored in each
	 * row's tag.
	 */
	class MyCarValidateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return page_datas.size();
		}

		@Override
		public OrderReturnBean getItem(int position) {
			return page_datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(
						R.layout.car_validate_item_layout, null);
				holder.order_id = (TextView) convertView
						.findViewById(R.id.order_id);
				holder.order_time = (TextView) convertView
						.findViewById(R.id.order_time);
				holder.car_back_time = (TextView) convertView
						.findViewById(R.id.car_back_time);
				holder.car = (TextView) convertView.findViewById(R.id.car);
				holder.car_man = (TextView) convertView
						.findViewById(R.id.car_man);
				holder.car_man_layout = (LinearLayout) convertView
						.findViewById(R.id.car_man_layout);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			OrderReturnBean bean = page_datas.get(position);
			if (bean.getRentalWay() == 2) {// 带司机
				holder.car_man_layout.setVisibility(View.VISIBLE);
				holder.car_man.setText(bean.getDriverName());
				// This tag format, position/orderId, differs from the comma form that createView
				// uses.
				holder.car_man.setTag(position + "/" + bean.getId());
				holder.car_man.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String param = (String) v.getTag();
						Intent intent = new Intent(context,
								ChoiceCarOrCarmanUI.class);
						intent.putExtra(TAG, param);
						startActivityForResult(intent, CARMAN);
					}
				});
			}

			holder.order_id.setText(bean.getOrderCode());
			holder.order_time.setText(bean.getCreateDate());
			holder.car_back_time.setText(bean.getReturnCarDate());
			holder.car.setText(bean.getVehicleTypeName() + "/"
					+ bean.getCarNumber() + "");
			// 0:DAVehicleTypeID 1:TakeCarStoreID 2:position 3:order_id
			holder.car.setTag(bean.getDAVehicleTypeId() + ","
					+ bean.getTakeCarSLStoreId() + "," + position + ","
					+ bean.getId());
			holder.car.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String param = (String) v.getTag();
					Intent intent = new Intent(context, ChoiceCarOrCarmanUI.class);
					intent.putExtra(TAG, param);
					startActivityForResult(intent, CAR);
				}
			});
			return convertView;
		}
	}

	@Override
	protected void onStartLoader() {
		// Only a first load or reload shows the wait view; pull gestures use the pull widget's own
		// indicator.
		if (!refresh && !load_more) {
			super.setWaitViewId(R.id.load_layout);
		}
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		String result = getData();
		// Converts with the default charset, the same one onFinishedLoader uses to rebuild the
		// string.
		return result == null ? null : result.getBytes();
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] result) {
		// A null result sends no message, so the handler and pull widget are not updated.
		if (result != null) {
			handleData(new String(result));
		}
	}
}
