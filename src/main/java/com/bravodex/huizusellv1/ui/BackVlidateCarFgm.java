/*
 * Shows the orders that are waiting for their car to come back as a pull-to-refresh list, ten per
 * page, and opens the return inspection screen for a tapped order. One first load starts from
 * whichever of setUserVisibleHint or onActivityCreated first finds the fragment visible. After
 * that, doInBackgroundLoader sends the signed request, onFinishedLoader passes the reply to
 * handleData, and handleData posts MSG_1, MSG_2 or MSG_3 to the handler, which changes datas and
 * the list. The listeners, the loader and the handler share currpage, oldpage, refresh and
 * load_more; the flags set before each startLoader decide how the handler merges a page and which
 * pull action it closes.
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

/**
 * 待还车订单 (AppTabStatus 3), 每页10条; 点击进入还车验车
 */
public class BackVlidateCarFgm extends AbsFgm2 {
	public static final String TAG = BackVlidateCarFgm.class.getSimpleName();
	/**
	 * Request code for BackVlidateCarUI; onActivityResult reloads the list only when this code
	 * comes back with RESULT_OK.
	 */
	public static final int REQUESTCODE = 7;

	PullToRefreshLayout backcar_pullto_refresh;
	PullableListView backcar_list;
	MyBackCarValidateAdapter adapter;
	LayoutInflater inflater;
	/**
	 * Rows the adapter shows: replaced by a first-page result, appended to on load more, and
	 * changed only inside the handler.
	 */
	List<OrderReturnBean> datas = new ArrayList<OrderReturnBean>();
	/**
	 * Last parsed page, written by handleData just before it posts MSG_1 and read by the handler.
	 */
	List<OrderReturnBean> page_datas;
	/**
	 * Page index the next request sends. It starts at 1 and goes up by one after each non-empty
	 * page, so after the first page of 10 rows it is 2 and load more asks for page 2.
	 */
	int currpage = 1;
	/**
	 * Page to fall back to when a load fails or returns no rows.
	 */
	int oldpage = 1;
	/**
	 * Tells which pull action started the current load; when both flags are false (first load or
	 * reloadData) the wait view is shown instead.
	 */
	boolean refresh = false;
	boolean load_more = false;
	/**
	 * Set when the first load starts, so later visibility changes do not load again and reloadData
	 * does nothing before then.
	 */
	boolean hasload = false;
	UserMSg userMSg;
	protected GetTokenTask tokenTask;
	/**
	 * Handler codes: MSG_1 a page was parsed, MSG_2 failure with no message, MSG_3 failure whose
	 * server message is in obj.
	 */
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;

	/**
	 * Created on the thread that builds the fragment, so list and view changes run there rather
	 * than in the loader.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_1:
				// A null page skips all list changes, but the pull action below is still closed.
				if (page_datas != null) {
					// Any load other than load more replaces the list. oldpage is reset to 1 so
					// that an empty first page leaves currpage at 1.
					if (!load_more) {
						datas.clear();
						oldpage = 1;
					}
					if (page_datas.size() > 0) {
						datas.addAll(page_datas);
						currpage++;
						oldpage = currpage;
						// The adapter is set only with the first non-empty page, so until then the
						// list has no adapter and notifyDataSetChanged is skipped.
						if (adapter == null) {
							adapter = new MyBackCarValidateAdapter();
							backcar_list.setAdapter(adapter);
						}
					} else {
						// An empty page does not advance the page index, so the next load more
						// asks for the same page again.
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
				// The pull indicators are closed with 0 here and with 1 in the failure cases.
				if (refresh) {
					backcar_pullto_refresh.refreshFinish(0);
				} else if (load_more) {
					backcar_pullto_refresh.loadmoreFinish(0);
				}
				break;
			case MSG_2:
				// Undoes the page change made by onRefresh. For example, a refresh from page 3 set
				// currpage to 1 and oldpage to 3; a failure puts currpage back to 3 and keeps the
				// old rows.
				currpage = oldpage;
				if (refresh) {
					backcar_pullto_refresh.refreshFinish(1);
					Prompt.showError(context, "刷新失败！");
				} else {
					if (load_more) {
						backcar_pullto_refresh.loadmoreFinish(1);
					}
					Prompt.showError(context, "获取数据失败！");
				}
				break;
			case MSG_3:
				String result = (String) msg.obj;
				currpage = oldpage;
				if (refresh) {
					backcar_pullto_refresh.refreshFinish(1);
					Prompt.showError(context, "刷新失败！");
				} else {
					if (load_more) {
						backcar_pullto_refresh.loadmoreFinish(1);
					}
					// The server's own message is shown when it is not empty; otherwise the
					// generic text is shown.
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
		return inflater.inflate(R.layout.order_manger_backcar_layout, null);
	}

	@Override
	protected void initControl() {
		inflater = LayoutInflater.from(context);
		backcar_pullto_refresh = (PullToRefreshLayout) ui.findViewById(R.id.backcar_refresh_view);
		backcar_list = (PullableListView) ui.findViewById(R.id.backcar_list);
	}

	@Override
	protected void initControlEvent() {
		// A refresh saves the current page in oldpage so a failed reply can restore it, then asks
		// for page 1.
		backcar_pullto_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				refresh = true;
				load_more = false;
				oldpage = currpage;
				currpage = 1;
				startLoader(209);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				load_more = true;
				refresh = false;
				startLoader(210);
			}
		});
		// The tapped order object goes to the inspection screen under TAG; its result comes back
		// through onActivityResult.
		backcar_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, BackVlidateCarUI.class);
				intent.putExtra(TAG, datas.get(position));
				startActivityForResult(intent, REQUESTCODE);
			}
		});
	}

	/**
	 * Destroys any running loader, then loads page one with the wait view shown. It does nothing
	 * before the first load, so it cannot start a second, overlapping first load.
	 */
	public void reloadData() {
		if (hasload) {
			destroyLoader();
			refresh = false;
			load_more = false;
			currpage = 1;
			oldpage = currpage;
			startLoader(211);
		}
	}

	/**
	 * Only warns when there is no connection; the load is still started later.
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
		// Needs both the hint and isVisible(); a hint that arrives before the view exists is
		// handled by onActivityCreated instead. The change flag is cleared whenever a first load
		// starts.
		if (isVisibleToUser && isVisible() && !hasload) {
			SharePOperate.setIsBackCarChange(false);
			super.startLoader(107);
			hasload = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (getUserVisibleHint() && !hasload) {
			SharePOperate.setIsBackCarChange(false);
			super.startLoader(108);
			hasload = true;
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK) {
			SharePOperate.setIsBackCarChange(false);
			reloadData();
		}
	}

	/**
	 * Builds the query string from CocantBean (cs "6" and the stored token) and appends it to the
	 * order URL. It MD5-signs that whole URL and appends the sign, then posts the URL-encoded
	 * OrderParamBean (company, tab status, page, size 10) in the header charset. The reply is
	 * converted from the text charset to the local charset.
	 */
	private String getData() {
		HttpTool http = super.getTaskLoader().getHttp();
		OrderParamBean bean = new OrderParamBean();
		CocantBean cocantBean = new CocantBean();
		userMSg = UserOperate.getCurrentUserInfo();
		bean.setCompanyId(userMSg.getCompanyID());
		bean.setAppTabStatus(3);
		bean.setPageIndex(currpage);
		bean.setPageSize(10);
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
		String loginurl = HTTPURL.getAllOrder() + parame;
		// The signature is computed over the full URL including its query, so nothing may be added
		// to the query before this line.
		String sign = MD5.encode(loginurl, "YOUR_SIGN_KEY");
		String urlString = loginurl + "&sign=" + sign;
		String urlParame = BeanTool.toURLEncoder(bean, "utf-8");
		return Charset.convertString(http.doPost(urlString, Charset.string2Bytes(urlParame,
				http.getConfig().getHeader().getCharset())), HttpRam.getTextcharset(), HttpRam.getLocalcharset());
	}

	/**
	 * Destroys the loader first so the next startLoader makes a new one. A body of exactly "100"
	 * or "200" also starts a token fetch, and the body is still parsed. Code "0" with rows posts
	 * MSG_1; code "0" without rows, a null error bean or an empty body posts MSG_2; any other code
	 * posts MSG_3.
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
		// Pull actions show their own indicator, so the wait view is used only for the first load
		// and for reloadData.
		if (!refresh && !load_more) {
			super.setWaitViewId(R.id.backcar_load_layout);
		}
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		String data = getData();
		// Encoded with the default charset here and decoded the same way in onFinishedLoader, so
		// the string comes back unchanged.
		return data == null ? null : data.getBytes();
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {
		if (data != null) {
			handleData(new String(data));
		} else {
			handleData(null);
		}
	}

	/**
	 * Reads datas directly, with the position used as the item id.
	 */
	class MyBackCarValidateAdapter extends BaseAdapter {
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
			// Rows are inflated once; a recycled convertView carries its views in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.backcar_item_layout, null);
				holder.order_id = (TextView) convertView.findViewById(R.id.backcar_order_id);
				holder.order_time = (TextView) convertView.findViewById(R.id.backcar_order_time);
				holder.car_back_time = (TextView) convertView.findViewById(R.id.backcar_take_time);
				holder.car = (TextView) convertView.findViewById(R.id.backcar_car);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OrderReturnBean bean = datas.get(position);
			holder.order_id.setText(bean.getOrderCode());
			// Both dates are parsed with "yyyy-MM-dd HH:mm" and then reformatted by
			// toDatetimeString2.
			Date date = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm", bean.getCreateDate());
			Date date1 = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm", bean.getReturnCarDate());
			holder.order_time.setText(DatetimeUtil.toDatetimeString2(date));
			holder.car_back_time.setText(DatetimeUtil.toDatetimeString2(date1));
			// Shown as vehicle type, a slash, then the plate.
			holder.car.setText(bean.getVehicleTypeName() + "/" + bean.getCarNumber());
			return convertView;
		}
	}

	class ViewHolder {
		TextView order_id;
		TextView order_time;
		TextView car_back_time;
		TextView car;
	}
}
