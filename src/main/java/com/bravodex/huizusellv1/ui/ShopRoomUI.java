/*
 * Store picker: fetches the current company's stores from the server and returns the tapped one to
 * the caller through setResult. initMember calls getListData, which, when online, builds an
 * AbsTaskHttpWait; its background step getData sends a signed GET request, and onPostExecute
 * passes the response text to handleData. handleData parses the response and reports the outcome
 * to handler as MSG_1 (list stored in shops), MSG_2 (generic failure) or MSG_3 (server message).
 * The handler then fills the ListView through MyAdapter. The shops field is shared by handleData,
 * the handler, the item click listener and MyAdapter.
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
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.GetCarParmaBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.http.bean.ShopRoom;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.HttpOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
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
 * Description 门店
 */
public class ShopRoomUI extends AbsUI2{
	public static final String TAG = ShopRoomUI.class.getSimpleName();
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	ListView carbrand_list;
	protected TitleBar titleBar;
	MyAdapter adapter;
	/**
	 * Stays null until a response is parsed successfully, and is replaced as a whole list by each
	 * parse.
	 */
	List<ShopRoom> shops;
	/**
	 * Read in initControl; getData takes the company ID from it, so it must be set before the task
	 * runs.
	 */
	UserMSg user;
	protected AbsTaskHttpWait<String, String, String> task;
	LayoutInflater inflater;
	protected GetTokenTask tokenTask;
	/**
	 * The field is initialised while the activity is being constructed on the main thread, so
	 * handleMessage runs on the UI thread and may touch views.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_1:
				// Null shops means nothing was parsed, which is shown as a failure; an empty list
				// is shown as "no data" instead.
				if (shops != null) {
					if (shops.size() > 0) {
						// A new adapter is built on each MSG_1, and the item click listener is
						// only set when there is at least one store.
						adapter = new MyAdapter();
						carbrand_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						carbrand_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent intent = new Intent();
								// The result carries the store's text under the key TAG
								// ("ShopRoomUI") and its value under "shopid", then returns
								// RESULT_OK and closes the picker.
								intent.putExtra(TAG, shops.get(position).getItemText());
								intent.putExtra("shopid", shops.get(position).getItemValue());
								setResult(Activity.RESULT_OK, intent);
								finish();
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
					String message = (String) msg.obj;
					// The server's own message is shown when it is non-empty; otherwise a generic
					// failure text is shown.
					if (message != null && message.length() > 0) {
						Prompt.showError(context, message);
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
	protected void onCreate(Bundle arg0) {
		// The layout is set before super.onCreate so that findViewById in initControl can find the
		// list.
		setContentView(R.layout.shop_room_layout);
		super.onCreate(arg0);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		user = UserOperate.getCurrentUserInfo();
		inflater = LayoutInflater.from(context);
		carbrand_list = (ListView) findViewById(R.id.carbrand_list);
	}

	@Override
	protected void initControlEvent() {

	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);
		getListData(true);
	}

	private void getListData(boolean isShowDia) {
		NetworkState nState = new NetworkState(ui);
		// When offline no task is created, so the list stays empty.
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
		} else {
			createTask();
			if (task != null) {
				// The progress dialog is shown according to the caller's flag and cannot be
				// dismissed by the user while the request runs.
				task.setDialogShowable(isShowDia);
				task.setDialogCloseable(false);
				// The "" argument is ignored by doInBackground, which builds its own request.
				task.execute("");
			}
		}
	}

	private void createTask() {
		task = new AbsTaskHttpWait<String, String, String>(ui) {
			@Override
			protected String doInBackground(String... params) {
				return getData(http);
			}

			@Override
			protected void onHttpFailed(HttpTool.Error status, Exception e, int responseCode, byte[] responseData) {

			}

			@Override
			protected void onPostExecute(String data) {
				// The response is handled before the base onPostExecute runs.
				handleData(data);
				super.onPostExecute(data);
			}
		};
	}

	protected String getData(HttpTool http) {
		GetCarParmaBean bean = new GetCarParmaBean();
		CocantBean cocantBean = new CocantBean();
		bean.setCompanyID(user.getCompanyID());
		// The cs parameter is always "6", and the token comes from shared preferences.
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
		String urlParame = BeanTool.toURLEncoder(bean, "utf-8");
		// Base shop-room URL, then the encoded token parameters, "&", then the encoded company
		// parameters; if this string is U, the request goes to U + "&sign=" + MD5(U, key).
		String loginurl = HTTPURL.getShopRoomUrl() + parame + "&" + urlParame;
		String sign = MD5.encode(loginurl, "SIGN_KEY_PLACEHOLDER");
		String urlString = loginurl + "&sign=" + sign;
		byte[] resultString = http.doGet(urlString);
		if (resultString != null) {
			// The body is decoded with the platform default charset; when doGet returns null, this
			// method returns null, which handleData reports as MSG_2.
			return new String(resultString);
		}
		return null;
	}

	protected void handleData(String data) {
		if (data != null && data.length() > 0) {
			// A raw body of exactly "100" or "200" starts a token fetch, but parsing still goes
			// on, so the same body is also passed to getErrorMsg.
			if (data.equals("100") || data.equals("200")) {
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}
			NewsDetailBean bean = HttpOperate.getErrorMsg(context, data);
			if (bean != null) {
				String message = bean.getMsg();
				// Code "0" means success; the "rows" array is mapped to ShopRoom objects, and a
				// missing array counts as a failure.
				if (bean.getCode() != null && bean.getCode().equals("0")) {// 获取数据成功
					com.alibaba.fastjson.JSONObject object = JSON.parseObject(data);
					JSONArray array1 = object.getJSONArray("rows");
					if (array1 != null) {
						shops = com.alibaba.fastjson.JSON.parseArray(array1.toJSONString(), ShopRoom.class);
						handler.sendEmptyMessage(MSG_1);
					} else {
						handler.sendEmptyMessage(MSG_2);
					}
				} else {
					// Message.obtain takes a message from the pool; the server's text goes in obj
					// so MSG_3 can display it.
					Message message1 = Message.obtain();
					message1.obj = message;
					message1.what = MSG_3;
					handler.sendMessage(message1);
				}
			} else {
				handler.sendEmptyMessage(MSG_2);
			}
		} else {
			handler.sendEmptyMessage(MSG_2);
		}
	}

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("门店");
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbsUI.stopUI(ui);
			}
		});
		super.onAttachedToWindow();
	}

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

	/**
	 * Reads shops directly and is only created after a non-empty list has arrived, so shops is
	 * never null while this adapter is in use.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shops.size();
		}

		@Override
		public ShopRoom getItem(int position) {
			return shops.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated only when no recycled view is available; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_item_layout, null);
				holder.str_tv = (TextView) convertView.findViewById(R.id.str_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Size, padding and colour are set on every bind, so recycled rows look the same as
			// newly inflated ones.
			holder.str_tv.setTextSize(18);
			holder.str_tv.setPadding(15, 15, 0, 15);
			holder.str_tv.setTextColor(Color.parseColor("#3E3E3E"));
			holder.str_tv.setText(shops.get(position).getItemText());
			return convertView;
		}
	}

	class ViewHolder {
		TextView str_tv;
	}
}
