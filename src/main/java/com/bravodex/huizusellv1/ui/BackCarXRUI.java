/*
 * Loads the goods list for one order from the server, shows it as a grid of selectable items, and
 * returns the chosen items to the caller. initMember reads the order id and calls getXRData, which
 * checks the network and runs the task from createTask. That task calls getData off the UI thread,
 * then handleData, which parses the reply into goods and posts MSG_1 to handler. handler turns
 * goods into valus and attaches the adapter. Selections are kept in datas and mirrored in each
 * item's view tag, and the title bar's right button returns datas.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.CarGoodsBean;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.GetGoodsBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.http.bean.XRReturnBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.HttpOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.widget.Prompt;

import java.util.ArrayList;
import java.util.List;

/**
 * 还车-----车辆性能物品选择
 * 
 */
public class BackCarXRUI extends AbsUI2 {

	/**
	 * Used as the intent extra key for both the incoming order id and the returned selection, and
	 * as the "checked" marker tag on choose_all.
	 */
	public static final String TAG = BackCarXRUI.class.getSimpleName();
	protected TitleBar titleBar;
	ImageView choose_all;
	GridView gridview;
	LinearLayout null_layout, choose_layout;
	MyGridViewAdapter adapter;
	/**
	 * valus holds every item built from goods; datas holds the selected subset, and those are the
	 * very instances taken from valus.
	 */
	List<XRReturnBean> valus, datas;
	String orderId;
	List<CarGoodsBean> goods;
	protected AbsTaskHttpWait<String, String, String> task;
	protected GetTokenTask tokenTask;
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	/**
	 * Second half of an item view's tag, "position,state", which tells its click listener whether
	 * the item is currently selected.
	 */
	public static final String CLICK = "click";
	public static final String NO_CLICK = "no_click";

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.backcar_xrgoods_layout);
		super.onCreate(arg0);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// goods is assigned in handleData before MSG_1 is sent, so it is set by the time this
			// runs; null means the rows could not be parsed.
			case MSG_1:
				if (goods != null) {
					if (goods.size() > 0) {
						choose_layout.setVisibility(View.VISIBLE);
						// Each goods entry becomes an XRReturnBean, with its name as the label
						// text and its id as the value.
						for (int i = 0; i < goods.size(); i++) {
							XRReturnBean bean = new XRReturnBean();
							bean.setItemText(goods.get(i).getGoodsName());
							bean.setItemValue(goods.get(i).getGoodsId());
							valus.add(bean);
						}

						adapter = new MyGridViewAdapter();
						gridview.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						null_layout.setVisibility(View.VISIBLE);
					}
				} else {
					Prompt.showError(context, "获取数据失败！");
				}
				break;
			case MSG_2:
				Prompt.showError(context, "获取数据失败！");
				break;
			case MSG_3:
				Prompt.showError(context, "获取数据失败！");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		valus = new ArrayList<XRReturnBean>();
		datas = new ArrayList<XRReturnBean>();
		choose_all = (ImageView) findViewById(R.id.choose_all);
		gridview = (GridView) findViewById(R.id.gridview);
		null_layout = (LinearLayout) findViewById(R.id.null_layout);
		choose_layout = (LinearLayout) findViewById(R.id.choose_layout);
	}

	@Override
	protected void initControlEvent() {
		choose_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// choose_all keeps its own state in its tag: null means unchecked, so a click
				// selects everything; otherwise the click clears everything.
				if (v.getTag() == null) {
					choose_all.setImageResource(R.drawable.checkbox_onclick);
					v.setTag(TAG);
					addAll();
				} else {
					choose_all.setImageResource(R.drawable.checkbox);
					v.setTag(null);
					clearAll();
				}
			}
		});
	}

	/**
	 * datas is emptied first, then only the item views that exist are reset; items off screen pick
	 * up the unselected look from datas when getView binds them.
	 */
	protected void clearAll() {
		if (datas != null) {
			datas.clear();
		}
		for (int i = 0; i < valus.size(); i++) {
			// getChildAt counts only the current child views, so with 10 items and 6 views the
			// last 4 indexes return null and are skipped. The position half of each tag is kept,
			// so index order does not matter.
			LinearLayout view = (LinearLayout) gridview.getChildAt(i);
			// only the visible items have a child view
			if (view == null) {
				continue;
			}
			String[] params = ((String) view.getChildAt(0).getTag()).split(",");
			view.getChildAt(0).setTag(params[0] + "," + NO_CLICK);
			view.getChildAt(0).setBackgroundResource(R.drawable.choose_normal);
		}
	}

	/**
	 * Mirror of clearAll: datas becomes a copy of all of valus, and only the existing views are
	 * marked; the rest are marked by getView through datas.contains.
	 */
	protected void addAll() {
		if (datas != null) {
			datas.clear();
			datas.addAll(valus);
		}

		for (int i = 0; i < valus.size(); i++) {
			LinearLayout view = (LinearLayout) gridview.getChildAt(i);
			// only the visible items have a child view
			if (view == null) {
				continue;
			}
			String[] params = ((String) view.getChildAt(0).getTag()).split(",");
			view.getChildAt(0).setTag(params[0] + "," + CLICK);
			view.getChildAt(0).setBackgroundResource(R.drawable.choose_click);
		}
	}

	@Override
	protected void initMember() {
		Log.i(TAG, "initMember()");
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);
		Intent intent = getIntent();
		if (intent != null) {
			// The order id arrives under the TAG key and is sent as a query parameter in getData.
			orderId = intent.getStringExtra(TAG);
		}
		getXRData();
	}

	private void getXRData() {
		final NetworkState nState = new NetworkState(ui);
		// With no connection only a warning is shown, and no request is ever made from this
		// screen.
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
		} else {
			createTask();
			if (task != null) {
				task.setDialogShowable(true);
				// The wait dialog cannot be dismissed, so the user cannot act on the grid before
				// handleData has run.
				task.setDialogCloseable(false);
				task.execute("");
			}
		}
	}

	private void createTask() {
		task = new AbsTaskHttpWait<String, String, String>(ui) {

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception e,
					int responseCode, byte[] responseBytes) {
			}

			@Override
			protected String doInBackground(String... params) {
				// http is supplied by AbsTaskHttpWait; the returned string goes to onPostExecute
				// and then to handleData.
				return getData(http);
			}

			@Override
			protected void onPostExecute(String result) {
				handleData(result);
				super.onPostExecute(result);
			}
		};
	}

	private String getData(HttpTool http) {
		String urlString, urlParame, parame, resultString;
		GetGoodsBean bean = new GetGoodsBean();
		CocantBean cocantBean = new CocantBean();
		bean.setOrderId(orderId);
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
		urlParame = BeanTool.toURLEncoder(bean, "utf-8");
		// Query is the base URL, then the encoded CocantBean fields, "&", then the encoded order
		// bean.
		String loginurl = HTTPURL.getCarGoodstUrl() + parame + "&" + urlParame;
		// The signature is an MD5 over the full URL built so far, so the sign parameter must be
		// appended last and must not be part of the signed text.
		String sign = MD5.encode(loginurl, "SIGN_KEY_PLACEHOLDER");
		urlString = loginurl + "&sign=" + sign;
		byte[] responseBytes = http.doGet(urlString);
		// A null response yields null, which handleData treats like an empty reply and reports
		// with MSG_2.
		resultString = responseBytes != null ? new String(responseBytes) : null;
		return resultString;
	}

	protected void handleData(String result) {
		if (result != null && result.length() > 0) {
			// A body of exactly "100" or "200" starts a GetTokenTask; parsing then continues
			// through getErrorMsg anyway.
			if (result.equals("100") || result.equals("200")) {
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}
			NewsDetailBean errorBean = HttpOperate.getErrorMsg(context, result);
			if (errorBean != null) {
				String sMsg = errorBean.getMsg();
				// Only code "0" is treated as success; the item list is read from the "rows" array
				// of the same JSON.
				if (errorBean.getCode() != null
						&& errorBean.getCode().equals("0")) {
					JSONObject jsonResult = JSON.parseObject(result);
					JSONArray jsonArray = jsonResult.getJSONArray("rows");
					if (jsonArray != null) {
						String str = jsonArray.toJSONString();
						goods = JSON.parseArray(str, CarGoodsBean.class);
						handler.sendEmptyMessage(MSG_1);
					} else {
						handler.sendEmptyMessage(MSG_2);
					}
				} else {
					Message msg = Message.obtain();
					msg.obj = sMsg;
					msg.what = MSG_3;
					handler.sendMessage(msg);
				}
			} else {
				// getErrorMsg returning null, a missing rows array, and an empty reply all end in
				// MSG_2.
				handler.sendEmptyMessage(MSG_2);
			}
		} else {
			handler.sendEmptyMessage(MSG_2);
		}
	}

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("车辆性能物品");
		// The right title view is shown and turned into the "完成" button that returns the
		// selection.
		titleBar.setViewVisibility(titleBar.getRightView(1), true);
		titleBar.getLeftView(1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbsUI.stopUI(ui);
			}
		});
		titleBar.getRightView(1).setText("完成");
		titleBar.getRightView(1).setBackgroundResource(
				R.drawable.date_btn_query_selector);
		titleBar.getRightView(1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The cast holds because initControl creates datas as an ArrayList; the caller
				// reads the list under the TAG key.
				intent.putParcelableArrayListExtra(TAG,
						(ArrayList<XRReturnBean>) datas);
				setResult(RESULT_OK, intent);
				AbsUI.stopUI(ui);
			}
		});
		super.onAttachedToWindow();
	}

	/**
	 * The AbsUI2 loader hooks are left empty; data comes through the task from createTask instead.
	 */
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
	 * Backed by valus. Each item's look and tag are rebuilt from datas on every bind, so recycled
	 * views never keep another position's state.
	 */
	class MyGridViewAdapter extends BaseAdapter {
		private LayoutInflater Inflater = null;

		public MyGridViewAdapter() {
			Inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return valus.size();
		}

		@Override
		public Object getItem(int position) {
			return valus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = Inflater.inflate(R.layout.xr_item_layout, null);
				holder.gird_item = (TextView) convertView
						.findViewById(R.id.grid_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.gird_item.setText(valus.get(position).getItemText());
			// tag holds "position,selection state"
			boolean selected = datas.contains(valus.get(position));
			// The tag is rewritten on each bind because a reused view may still carry the position
			// of an earlier item.
			holder.gird_item.setTag(position + "," + (selected ? CLICK : NO_CLICK));
			holder.gird_item.setBackgroundResource(selected ? R.drawable.choose_click
					: R.drawable.choose_normal);
			holder.gird_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String[] params = ((String) v.getTag()).split(",");
					if (params[1].equals(NO_CLICK)) {
						v.setBackgroundResource(R.drawable.choose_click);
						v.setTag(params[0] + "," + CLICK);
						// The position parsed from the tag indexes valus, so the same instance is
						// added to or removed from datas.
						datas.add(valus.get(Integer.parseInt(params[0])));
					} else {
						v.setBackgroundResource(R.drawable.choose_normal);
						datas.remove(valus.get(Integer.parseInt(params[0])));
						v.setTag(params[0] + "," + NO_CLICK);
						// Deselecting any item unchecks choose_all, so its next click selects all
						// again. Selecting every item by hand does not check it.
						choose_all.setImageResource(R.drawable.checkbox);
						choose_all.setTag(null);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the item TextView so that reused views skip findViewById.
	 */
	class ViewHolder {
		TextView gird_item;
	}

}
