/*
 * Lets the user pick either a vehicle or a driver from a list fetched from the server, then
 * records that choice against an order on the server. initControl splits a delimited launch
 * parameter into carStrings (comma-separated) or manStrings (slash-separated). initMember calls
 * getListData, whose background task sends a signed GET request; handleData then parses the
 * reply's "rows" array into cars or mans and posts a message to handler. The handler fills the
 * ListView through MyAdapter. On item click it sets the activity result and runs
 * UpdateCarOrCarMan, whose reply handleUpdateData turns into a prompt, closing the screen on
 * success.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Context;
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
import com.bravodex.huizusellv1.http.bean.CarManReturnBean;
import com.bravodex.huizusellv1.http.bean.CarReturnBean;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.GetCarManParmaBean;
import com.bravodex.huizusellv1.http.bean.GetCarParmaBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.http.bean.UpdateCarBean;
import com.bravodex.huizusellv1.http.bean.UpdateCarManBean;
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

public class ChoiceCarOrCarmanUI extends AbsUI2 {

	/**
	 * Keys of the result intent's extras: VALUE carries the chosen item's display text, and
	 * POSITION and FLAGPOSITION hand back the two fields copied from the launch parameter.
	 */
	public static final String POSITION = "position";
	public static final String FLAGPOSITION = "flagpositon";
	/**
	 * Also used in initControl as an extra key, to decide which launch extra holds the parameter.
	 */
	public static final String TAG = ChoiceCarOrCarmanUI.class.getSimpleName();
	public static final String VALUE = "value";

	/**
	 * Message codes for handler: 1 means a list was parsed, 2 a generic load failure, and 3 a
	 * server error whose text travels in msg.obj. handler switches on the literals 1 to 3, so
	 * these values must stay in step with it.
	 */
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;

	/**
	 * Select which list, bean types and request fields are used; isType stays 0 until the fetch
	 * task has chosen a branch.
	 */
	public static final int IS_CAR = 1;
	public static final int IS_MAN = 2;

	protected TitleBar titleBar;
	protected AbsTaskHttpWait<String, String, String> task;
	protected AbsTaskHttpWait<String, String, String> updatetask;
	protected GetTokenTask tokenTask;
	ListView choice_list;
	String param, itmeposition, flagPosition;
	/**
	 * Comma fields by index: 0 vehicle type id, 1 store id, 2 item position, 3 order id, 4 flag
	 * position.
	 */
	String[] carStrings;
	/**
	 * Slash fields by index: 0 company id, 1 item position, 2 order id, 3 flag position.
	 */
	String[] manStrings;
	List<CarReturnBean> cars;
	List<CarManReturnBean> mans, showmans;
	LayoutInflater inflater;
	int isType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.choice_car_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		inflater = LayoutInflater.from(context);
		Intent intent = getIntent();
		if (intent != null) {
			// Which extra is read depends on whether an extra keyed by this class's TAG is
			// present.
			if (intent.getStringExtra(TAG) != null) {
				param = intent.getStringExtra(OrderQueryUI.TAG);
			} else {
				param = intent.getStringExtra(CarDispatchFgm.TAG);
			}
			if (param != null) {
				// Comma-separated parameters select a car, slash-separated ones a driver
				if (param.contains(",")) {
					// Example: "3,12,5,ORD1,1" gives vehicle type 3, store 12, itmeposition "5",
					// order "ORD1" and flagPosition "1".
					carStrings = param.split(",");
					itmeposition = carStrings[2];
					flagPosition = carStrings[4];
				}

				// When both separators appear, this branch runs second, and its position and flag
				// values replace the ones set above.
				if (param.contains("/")) {
					// Example: "7/2/ORD9/0" gives company 7, itmeposition "2", order "ORD9" and
					// flagPosition "0".
					manStrings = param.split("/");
					itmeposition = manStrings[1];
					flagPosition = manStrings[3];
				}
			}
		}
		choice_list = (ListView) this.findViewById(R.id.choice_list);
	}

	@Override
	protected void initControlEvent() {

	}

	@Override
	protected void initMember() {
		// The title bar fragment is added and slide-to-finish is turned off before the list
		// request starts.
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);
		getListData();
	}

	private void getListData() {
		// When there is no connection, only an error prompt is shown and no task is created.
		NetworkState nState = new NetworkState(ui);
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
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
				// Every request starts from the same common parameters (cs "6" plus the stored
				// token). carStrings is tested first, so a car request wins if both arrays were
				// parsed. The method returns null if neither array is set or no bytes come back.
				String loginurl = null;
				String response = null;
				String urlString = null;
				CocantBean dataBean = new CocantBean();
				dataBean.setCs("6");
				dataBean.setToken(SharePOperate.getTokeString());
				String parame = BeanTool.toURLEncoder(dataBean, "utf-8");
				if (carStrings != null) {
					if (carStrings.length > 0) {
						// Set on the background thread and read later by handleData in
						// onPostExecute, which needs it to pick the bean type for "rows".
						isType = IS_CAR;
						GetCarManParmaBean carParamBean = new GetCarManParmaBean();
						// Integer.parseInt throws NumberFormatException if this field is not
						// numeric.
						carParamBean.setStoreId(Integer.parseInt(carStrings[1]));
						carParamBean.setVehicleTypeId(Integer
								.parseInt(carStrings[0]));
						String urlParame = BeanTool.toURLEncoder(carParamBean,
								"utf-8");
						// The URL is built as endpoint + common parameters + "&" + request
						// parameters. The MD5 signature is computed over that whole string and
						// appended last, so nothing may be added before signing.
						loginurl = HTTPURL.getVehicleByStore() + parame + "&"
								+ urlParame;

						String sign = MD5.encode(loginurl,
								"YOUR_SIGN_KEY");
						urlString = loginurl + "&sign=" + sign;
						byte[] resultText = http.doGet(urlString);
						if (resultText != null) {
							// The bytes are decoded with the platform default charset.
							response = new String(resultText);
						}
					}
				} else if (manStrings != null) {
					if (manStrings.length > 0) {
						isType = IS_MAN;
						GetCarParmaBean carManParamBean = new GetCarParmaBean();
						carManParamBean.setCompanyID(Integer
								.parseInt(manStrings[0]));
						String urlParame = BeanTool.toURLEncoder(
								carManParamBean, "utf-8");
						loginurl = HTTPURL.GetListDriver() + parame + "&"
								+ urlParame;
						String sign = MD5.encode(loginurl,
								"YOUR_SIGN_KEY");
						urlString = loginurl + "&sign=" + sign;
						byte[] resultText = http.doGet(urlString);
						if (resultText != null) {
							response = new String(resultText);
						}
					}
				}
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				// The reply is handled before the base class finishes its own post-execute work.
				handleData(result);
				super.onPostExecute(result);
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception e,
					int responseCode, byte[] out) {
			}

		};
		task.setDialogShowable(true);
		task.setDialogCloseable(false);
	}

	protected void handleData(String result) {
		// A null or empty reply ends as MSG_2, the generic "load failed" prompt.
		if (result != null && result.length() > 0) {
			// A reply of exactly "100" or "200" starts a token refresh, and the same reply is
			// still passed on to error parsing below.
			if (result.equals("100") || result.equals("200")) {
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}
			NewsDetailBean errorBean = HttpOperate.getErrorMsg(context, result);
			if (errorBean != null) {
				String errorText = errorBean.getMsg();
				if (errorBean.getCode() != null && errorBean.getCode().equals("0")) {
					// Only a code of "0" leads here. A missing "rows" array gives MSG_2, but an
					// empty array still sends MSG_1, and the handler then shows no list.
					JSONArray carArray = JSON.parseObject(result).getJSONArray(
							"rows");
					if (carArray != null) {
						if (isType == IS_CAR) {
							cars = JSON.parseArray(carArray.toJSONString(),
									CarReturnBean.class);
						} else if (isType == IS_MAN) {
							mans = JSON.parseArray(carArray.toJSONString(),
									CarManReturnBean.class);
						}
						handler.sendEmptyMessage(MSG_1);
					} else {
						handler.sendEmptyMessage(MSG_2);
					}
				} else {
					// Any other code sends the server's message text to the UI as MSG_3.
					Message msg = Message.obtain();
					msg.obj = errorText;
					msg.what = MSG_3;
					handler.sendMessage(msg);
				}
			} else {
				handler.sendEmptyMessage(MSG_2);
			}
		} else {
			handler.sendEmptyMessage(MSG_2);
		}
	}

	/**
	 * Created without a Looper argument during activity construction, so messages are handled on
	 * that thread, where touching views is allowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// cars is checked first. Because each fetch fills only one of the two lists, this
				// branch follows the isType chosen earlier.
				if (cars != null && cars.size() > 0) {
					final MyAdapter carAdapter = new MyAdapter(context, cars,
							IS_CAR);
					choice_list.setAdapter(carAdapter);
					carAdapter.notifyDataSetChanged();
					choice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								final int position, long id) {
							NetworkState nState = new NetworkState(ui);
							if (!nState.isConnected()) {
								Log.d(TAG, "NetworkState isConnected(): "
										+ nState.isConnected());
								Prompt.showError(ui, "请检查网络");
							} else {
								Intent intent = new Intent();
								// The result is set before the update request is sent. The screen
								// closes, returning this result, only when handleUpdateData sees
								// code "0".
								intent.putExtra(VALUE, cars.get(position)
										.getItemText());
								intent.putExtra(POSITION, itmeposition);
								intent.putExtra(FLAGPOSITION, flagPosition);
								setResult(RESULT_OK, intent);
								UpdateCarOrCarMan(IS_CAR, position);
							}
						}
					});
				} else if (mans != null && mans.size() > 0) {
					// Same flow as the car branch, but the driver's name is returned and driver
					// ids are used in the update.
					MyAdapter manAdapter = new MyAdapter(context, mans, IS_MAN);
					choice_list.setAdapter(manAdapter);
					choice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							NetworkState nState = new NetworkState(ui);
							if (!nState.isConnected()) {
								Log.d(TAG, "NetworkState isConnected(): "
										+ nState.isConnected());
								Prompt.showError(ui, "请检查网络");
							} else {
								Intent intent = new Intent();
								intent.putExtra(VALUE, mans.get(position)
										.getEmpName());
								intent.putExtra(POSITION, itmeposition);
								intent.putExtra(FLAGPOSITION, flagPosition);
								setResult(RESULT_OK, intent);
								UpdateCarOrCarMan(IS_MAN, position);
							}
						}
					});
					manAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				Prompt.showError(context, "获取数据失败！");
				break;
			case 3:
				String msgString = (String) msg.obj;
				Prompt.showError(context, msgString);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * position indexes straight into cars or mans, the same lists the adapter shows, so the
	 * clicked row and the updated record match.
	 */
	private void UpdateCarOrCarMan(final int type, final int position) {
		updatetask = new AbsTaskHttpWait<String, String, String>(ui) {

			@Override
			protected String doInBackground(String... params) {
				CocantBean dataBean = new CocantBean();
				dataBean.setCs("6");
				dataBean.setToken(SharePOperate.getTokeString());
				String parame = BeanTool.toURLEncoder(dataBean, "utf-8");
				String loginurl = null;
				String response = null;
				String urlString = null;
				if (type == IS_CAR) {
					UpdateCarBean ub = new UpdateCarBean();
					ub.setVehicleId(Integer.parseInt(cars.get(position)
							.getItemValue()));
					// The order id comes from field 3 of the comma parameter. The driver branch
					// uses field 2 of the slash parameter, and both branches call the same update
					// endpoint.
					ub.setOrderId(carStrings[3]);
					String urlparame = BeanTool.toURLEncoder(ub, "utf-8");
					loginurl = HTTPURL.GetUpdateDriver() + parame + "&"
							+ urlparame;
					// Signed the same way as the list request: the signature covers the full URL
					// built so far.
					String sign = MD5.encode(loginurl,
							"YOUR_SIGN_KEY");
					urlString = loginurl + "&sign=" + sign;
					byte[] resultText = http.doGet(urlString);
					response = resultText != null ? new String(resultText) : null;
				} else if (type == IS_MAN) {
					UpdateCarManBean uc = new UpdateCarManBean();
					uc.setDriverId(mans.get(position).getUserID());
					uc.setOrderId(manStrings[2]);
					String urlparame = BeanTool.toURLEncoder(uc, "utf-8");
					loginurl = HTTPURL.GetUpdateDriver() + parame + "&"
							+ urlparame;
					String sign = MD5.encode(loginurl,
							"YOUR_SIGN_KEY");
					urlString = loginurl + "&sign=" + sign;
					byte[] resultText = http.doGet(urlString);
					response = resultText != null ? new String(resultText) : null;
				}
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				handleUpdateData(result);
				super.onPostExecute(result);
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception e,
					int responseCode, byte[] out) {

			}

		};
		updatetask.setDialogShowable(true);
		updatetask.setDialogCloseable(false);
		updatetask.execute("");
	}

	protected void handleUpdateData(String result) {
		if (result != null && result.length() > 0) {
			// Same token-refresh check as handleData, run before the reply is parsed.
			if (result.equals("100") || result.equals("200")) {
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}
			NewsDetailBean errorBean = HttpOperate.getErrorMsg(context, result);
			if (errorBean != null) {
				if (errorBean.getCode().equals("0")) {
					Prompt.showSuccessful(context, "修改成功！");
					// Closing here delivers the result intent set in the click listener.
					AbsUI.stopUI(ui);
				} else {
					Prompt.showError(context, "修改失败！");
				}
			} else {
				Prompt.showError(context, "修改失败！");
			}
		} else {
			Prompt.showError(context, "修改失败！");
		}
	}

	@Override
	public void onAttachedToWindow() {
		// The title follows whichever parameter array initControl parsed; if neither was parsed,
		// the title is left unchanged.
		if (carStrings != null) {
			titleBar.setTitle("车辆");
		} else if (manStrings != null) {
			titleBar.setTitle("司机");
		}
		// The title bar's left view closes the screen without setting a result.
		titleBar.getLeftView(1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AbsUI.stopUI(ui);
					}
				});
		super.onAttachedToWindow();
	}

	/**
	 * Binds either list to one-line rows. getCount and getItem read the activity's cars or mans
	 * fields, while getView reads the datas list given to the constructor. The handler passes
	 * those same lists in, so both stay aligned.
	 */
	class MyAdapter extends BaseAdapter {
		Context context;
		Object datas;
		int type;

		public MyAdapter(Context context, Object datas, int type) {
			super();
			this.context = context;
			this.datas = datas;
			this.type = type;
		}

		@Override
		public int getCount() {
			return type == ChoiceCarOrCarmanUI.IS_CAR ? cars.size() : mans
					.size();
		}

		@Override
		public Object getItem(int position) {
			return type == ChoiceCarOrCarmanUI.IS_CAR ? cars.get(position)
					: mans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// A new row is inflated only when there is no recycled view; recycled rows reuse
				// the holder stored in their tag.
				convertView = inflater.inflate(R.layout.list_item_layout, null);
				holder.str_tv = (TextView) convertView
						.findViewById(R.id.str_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Size, padding and colour are set again on every bind, so recycled rows always look
			// the same.
			holder.str_tv.setTextSize(22);
			holder.str_tv.setPadding(10, 15, 0, 15);
			holder.str_tv.setTextColor(Color.parseColor("#3E3E3E"));
			if (type == ChoiceCarOrCarmanUI.IS_MAN) {
				CarManReturnBean cmb = ((List<CarManReturnBean>) datas)
						.get(position);
				holder.str_tv.setText(cmb.getEmpName());
			} else if (type == ChoiceCarOrCarmanUI.IS_CAR) {
				CarReturnBean carReturnBean = ((List<CarReturnBean>) datas)
						.get(position);
				holder.str_tv.setText(carReturnBean.getItemText());
			}
			return convertView;
		}
	}

	/**
	 * Caches the row's TextView so that findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		TextView str_tv;
	}

	/**
	 * The loader hooks do nothing here; the lists arrive through the http tasks instead.
	 */
	@Override
	protected void onStartLoader() {
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {

	}
}
