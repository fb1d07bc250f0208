/*
 * Loads the current user's company staff list (the screen's own comment calls them
 * vehicle-inspection staff) and returns the row the user taps to the calling screen. initMember
 * calls getListData, which checks connectivity and then runs an HTTP task that builds a signed GET
 * request in the background. The response goes to handleData, which parses it and posts MSG_1,
 * MSG_2 or MSG_3 to the handler, so the list or an error prompt is shown from the handler. Tapping
 * a row puts that CompanyManBean into the result intent under the TAG key and closes the screen.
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
import com.bravodex.huizusellv1.http.bean.CompanyManBean;
import com.bravodex.huizusellv1.http.bean.CompanyManParamBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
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
 * 验车人员列表
 *
 */
public class ValidateManUI extends AbsUI2 {
	/**
	 * Also serves as the extra key under which the chosen staff member is returned to the caller.
	 */
	public static final String TAG = ValidateManUI.class.getSimpleName();
	protected TitleBar titleBar;
	protected AbsTaskHttpWait<String, String, String> task;
	/**
	 * Stays null until handleData parses a successful response; the adapter and click listener
	 * both index into it directly.
	 */
	List<CompanyManBean> mans;
	ListView choice_list;
	MyAdapter adapter;
	LayoutInflater inflater;
	/**
	 * Handler codes: MSG_1 shows the parsed list, MSG_2 shows a generic failure prompt, and MSG_3
	 * shows the server's own message carried in msg.obj.
	 */
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	UserMSg userMSg;
	protected GetTokenTask tokenTask;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_1:
				// A missing or empty list installs no adapter and shows no prompt, so the screen
				// just stays blank.
				if (mans != null && mans.size() > 0) {
					adapter = new MyAdapter();
					choice_list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					choice_list
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> adapterView, View view,
										int position, long id) {
									Intent intent = new Intent();
									// The position is valid for mans because the adapter's count
									// is mans.size().
									intent.putExtra(TAG, mans.get(position));
									setResult(Activity.RESULT_OK, intent);
									AbsUI.stopUI(ui);
								}
							});

				}
				break;
			case MSG_2:
				Prompt.showError(context, "获取数据失败！");
				break;
			case MSG_3:
				String resultMsg = (String) msg.obj;
				Prompt.showError(context, resultMsg);
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.choice_car_layout);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		inflater = LayoutInflater.from(context);
		choice_list = (ListView) findViewById(R.id.choice_list);
	}

	@Override
	protected void initControlEvent() {

	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);
		// Runs after the title bar fragment is added, so the wait dialog and list loading start as
		// soon as setup finishes.
		getListData();
	}

	private void getListData() {
		NetworkState nState = new NetworkState(ui);
		boolean isConnected = nState.isConnected();// 网络状态判断
		// When offline, only a prompt is shown; no task is created and nothing retries later.
		if (!isConnected) {
			Log.d(TAG, "NetworkState isConnected()" + ": " + isConnected);
			Prompt.showError(ui, "请检查网络");
		} else {
			createTask();
			if (task != null) {
				task.execute("");
			}
		}
	}

	private void createTask() {
		task = new AbsTaskHttpWait<String, String, String>(ui) {

			@Override
			protected String doInBackground(String... params) {

				CocantBean cocantBean = new CocantBean();
				CompanyManParamBean bean = new CompanyManParamBean();
				String loginurl;
				// The query is the encoded CocantBean (cs and token) joined by "&" to the encoded
				// company-id bean, appended to the staff-list URL.
				cocantBean.setCs("6");
				userMSg = UserOperate.getCurrentUserInfo();
				bean.setCompanyId(userMSg.getCompanyID());
				cocantBean.setToken(SharePOperate.getTokeString());
				String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
				String urlParame = BeanTool.toURLEncoder(bean, "utf-8");
				loginurl = HTTPURL.getValidateMan() + parame + "&" + urlParame;
				// The signature is an MD5 over the full URL string, so changing the parameters or
				// their order changes the sign value.
				String sign = MD5.encode(loginurl, "YOUR_SIGN_KEY");
				String urlString = loginurl + "&sign=" + sign;

				// A null body makes the task return null, which handleData turns into MSG_2.
				final byte[] resultString = http.doGet(urlString);
				if (resultString != null) {
					return new String(resultString);
				}
				return null;
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception exception,
					int responseCode, byte[] out) {

			}

			@Override
			protected void onPostExecute(String result) {
				handleData(result);
				super.onPostExecute(result);
			}

		};
		// The wait dialog is shown while the request runs, and the user cannot dismiss it.
		task.setDialogShowable(true);
		task.setDialogCloseable(false);
	}

	/**
	 * 解析返回体数据
	 */
	protected void handleData(String result) {
		if (result != null && result.length() > 0) {
			// A bare "100" or "200" body starts a token refresh, but parsing still continues below
			// and the list is not requested again.
			if (result.equals("100") || result.equals("200")) {
				// 重新获取token
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}
			// Code "0" means success and leads to parsing "rows". Any other code forwards the
			// server msg via MSG_3, and a null result falls through to MSG_2.
			NewsDetailBean errorMsg = HttpOperate.getErrorMsg(context, result);
			if (errorMsg != null) {
				String msg = errorMsg.getMsg();
				String code = errorMsg.getCode();
				if (code.equals(0 + "")) {
					JSONObject jsonstr = JSON.parseObject(result);
					// A missing "rows" array is treated as a failure (MSG_2), while an empty array
					// parses to an empty list that MSG_1 silently ignores.
					JSONArray jsonArray = jsonstr.getJSONArray("rows");
					if (jsonArray != null) {
						mans = JSON.parseArray(jsonArray.toJSONString(),
								CompanyManBean.class);
						handler.sendEmptyMessage(MSG_1);
					} else {
						handler.sendEmptyMessage(MSG_2);
					}
				} else {
					// Message.obtain takes a pooled Message instead of allocating a new one.
					Message message = Message.obtain();
					message.obj = msg;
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
	public void onAttachedToWindow() {
		titleBar.setTitle("验车人员");
		// The back button closes the screen without calling setResult, so the caller gets no staff
		// member.
		titleBar.getLeftView(1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						AbsUI.stopUI(ui);
					}
				});
		super.onAttachedToWindow();
	}

	/**
	 * Reads mans live, and is only created once mans is non-null and non-empty, so getCount never
	 * sees null.
	 */
	class MyAdapter extends BaseAdapter {
		public int getCount() {

			return mans.size();
		}

		public CompanyManBean getItem(int position) {

			return mans.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder tag, then reapplies the text style on every
		 * bind so reused rows look the same.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflating with a null parent means the root layout params of list_item_layout
				// are not applied.
				convertView = inflater.inflate(R.layout.list_item_layout, null);
				holder.str_tv = (TextView) convertView
						.findViewById(R.id.str_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.str_tv.setTextSize(18);
			holder.str_tv.setPadding(15, 15, 0, 15);
			holder.str_tv.setTextColor(Color.parseColor("#3E3E3E"));
			holder.str_tv.setText(mans.get(position).getItemText());
			return convertView;
		}

	}

	class ViewHolder {
		TextView str_tv;
	}

	@Override
	protected void onStartLoader() {

	}

	/**
	 * The loader hooks are left empty; the data comes from the HTTP task instead.
	 */
	@Override
	protected byte[] doInBackgroundLoader() {

		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] t) {

	}

}
