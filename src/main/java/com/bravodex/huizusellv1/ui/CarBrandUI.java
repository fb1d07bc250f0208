/*
 * Shows a list of car brands fetched from the server and passes the chosen brand on to CarTypeUI.
 * initMember calls getListData, which builds an AbsTaskHttpWait; its background step getData sends
 * a signed GET, and its onPostExecute hands the body to handleData. handleData parses the body
 * into brands and posts MSG_1, MSG_2 or MSG_3 to handler, which either fills the ListView or shows
 * a prompt. A tapped brand opens CarTypeUI for a result, and an OK result from there is returned
 * unchanged to this screen's caller.
 */
package com.bravodex.huizusellv1.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.http.bean.ShopRoom;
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

import java.util.List;

/**
 * 车辆品牌: 选中品牌后打开CarTypeUI选车型, 车型的结果原样交回给调用者
 */
public class CarBrandUI extends AbsUI2 {
	/**
	 * Also used as the extra key that carries the chosen brand's item value to CarTypeUI.
	 */
	public static final String TAG = CarBrandUI.class.getSimpleName();

	/**
	 * Codes for handler: MSG_1 means brands was parsed, MSG_2 means no usable data, and MSG_3
	 * means the server's error text is in obj.
	 */
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	private static final int TYPE_REQUESTCODE = 100;

	LayoutInflater inflater;
	ListView carbrand_list;

	/**
	 * Set by handleData from the response's rows array. MyAdapter and the item click listener both
	 * read this field directly by list position.
	 */
	List<ShopRoom> brands;

	MyAdapter adapter;

	protected TitleBar titleBar;

	protected AbsTaskHttpWait<String, String, String> task;
	protected GetTokenTask tokenTask;

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.shop_room_layout);
		super.onCreate(arg0);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		inflater = LayoutInflater.from(context);
		carbrand_list = (ListView) findViewById(R.id.carbrand_list);
	}

	@Override
	protected void initControlEvent() {

	}

	@Override
	protected void initMember() {
		addFgm(R.id.titleBar, titleBar);
		setSlideFinishEnabled(false);
		getListData(true);
	}

	/**
	 * BoolDialog only decides whether the wait dialog is shown; the dialog is always made
	 * non-closeable. With no connection, only a warning appears and no request is sent.
	 */
	private void getListData(boolean BoolDialog) {
		NetworkState nState = new NetworkState(ui);
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
		} else {
			createTask();
			if (null != task) {
				task.setDialogShowable(BoolDialog);
				task.setDialogCloseable(false);
				task.execute("");
			}
		}
	}

	/**
	 * Every call replaces task with a new one. onHttpFailed does nothing, and whatever
	 * doInBackground returns, including null, reaches handleData through onPostExecute.
	 */
	private void createTask() {
		task = new AbsTaskHttpWait<String, String, String>(ui) {
			protected String doInBackground(String... params) {
				return getData(http);
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception e, int status, byte[] data) {
			}

			@Override
			protected void onPostExecute(String result) {
				handleData(result);
				super.onPostExecute(result);
			}
		};
	}

	/**
	 * The URL is the brand URL plus the URL-encoded CocantBean (cs "6" and the saved token). The
	 * MD5 sign is computed over that whole URL and appended last. The body is decoded with the
	 * platform default charset; the method returns null when doGet gives nothing.
	 */
	protected String getData(HttpTool http) {
		CocantBean cocantBean = new CocantBean();
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
		String loginurl = HTTPURL.getBrandUrl() + parame;
		String sign = MD5.encode(loginurl, "YOUR_SIGN_KEY");
		String urlString = loginurl + "&sign=" + sign;
		byte[] resultString = http.doGet(urlString);
		if (resultString != null) {
			return new String(resultString);
		}
		return null;
	}

	protected void handleData(String result) {
		if (result != null && result.length() > 0) {
			// A body that is exactly "100" or "200" starts GetTokenTask.getToken. The same body is
			// still parsed below, and no retry is made here.
			if (result.equals("100") || result.equals("200")) {
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}
			NewsDetailBean error = HttpOperate.getErrorMsg(context, result);
			if (error != null) {
				String msg = error.getMsg();
				// Only code "0" with a rows array gives MSG_1. Code "0" without rows, or a body
				// getErrorMsg cannot turn into a bean, gives MSG_2. Any other code gives MSG_3
				// with the server's msg.
				if (error.getCode() != null && error.getCode().equals("0")) {
					JSONObject jsonObject = JSON.parseObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("rows");
					if (jsonArray != null) {
						brands = JSON.parseArray(jsonArray.toJSONString(), ShopRoom.class);
						handler.sendEmptyMessage(MSG_1);
					} else {
						handler.sendEmptyMessage(MSG_2);
					}
				} else {
					Message msg_1 = Message.obtain();
					msg_1.obj = msg;
					msg_1.what = MSG_3;
					handler.sendMessage(msg_1);
				}
			} else {
				handler.sendEmptyMessage(MSG_2);
			}
		} else {
			handler.sendEmptyMessage(MSG_2);
		}
	}

	/**
	 * The handler is built while the activity is constructed, so handleMessage runs on that
	 * thread's looper and can touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_1:
				// A null brands list shows the fetch-failed error and an empty list shows the
				// no-data warning. Only a non-empty list gets an adapter and a click listener.
				if (brands != null) {
					if (brands.size() > 0) {
						adapter = new MyAdapter();
						carbrand_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						carbrand_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
								// CarTypeUI is started with TYPE_REQUESTCODE so that its reply
								// comes back to onActivityResult.
								Intent intent = new Intent(CarBrandUI.this, CarTypeUI.class);
								intent.putExtra(TAG, brands.get(position).getItemValue());
								intent.putExtra("CarBrand", brands.get(position).getItemText());
								startActivityForResult(intent, TYPE_REQUESTCODE);
							}
						});
					} else {
						Prompt.showWarning(context, "没有数据！");
					}
				} else {
					Prompt.showError(context, "获取数据失败！");
				}
				break;
			case MSG_2:
				Prompt.showError(context, "获取数据失败！");
				break;
			case MSG_3:
				String str = (String) msg.obj;
				if (str != null && str.length() > 0) {
					Prompt.showError(context, str);
				} else {
					Prompt.showError(context, "获取数据失败！");
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK reply with data closes this screen, forwarding CarTypeUI's Intent as is. A
		// cancel or a null Intent leaves the list open for another pick.
		if (requestCode == TYPE_REQUESTCODE && resultCode == Activity.RESULT_OK && data != null) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("车辆品牌");
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbsUI.stopUI(ui);
			}
		});
		super.onAttachedToWindow();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return brands.size();
		}

		@Override
		public ShopRoom getItem(int position) {
			return brands.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_item_layout, null);
				holder.str_tv = (TextView) convertView.findViewById(R.id.str_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Text size, padding and colour are reapplied on every bind, including for recycled
			// rows.
			holder.str_tv.setTextSize(18);
			holder.str_tv.setPadding(15, 15, 0, 15);
			holder.str_tv.setTextColor(Color.parseColor("#3E3E3E"));
			holder.str_tv.setText(brands.get(position).getItemText());
			return convertView;
		}

	}

	class ViewHolder {
		TextView str_tv;
	}

	/**
	 * These loader hooks from AbsUI2 do nothing here; the brand data comes through task instead.
	 */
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

}
