/*
 * Searches vehicles by plate number for the current user's company and shows them in a
 * pull-to-refresh list, with a four-entry search history kept in SQLite. A search from the button
 * or a history row goes through query, which updates the history and calls getQueryData; that
 * builds an HTTP task whose result handleData sorts into MSG_1, MSG_2 or MSG_3 for the UI handler.
 * The handler replaces or extends messages and closes whichever pull gesture is open. The refresh,
 * load_more and TaskRefresh flags and the currpage/oldpage pair are shared by every path, and each
 * failure path restores currpage from oldpage. After the first plain search succeeds, a timer
 * reloads page one every minute while the screen is in the foreground.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.adapter.CarQueryListItemAdapter;
import com.bravodex.huizusellv1.http.bean.CarListReturnBean;
import com.bravodex.huizusellv1.http.bean.CarListparamBean;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.HttpOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
import com.bravodex.huizusellv1.pulltorefresh.PullToRefreshLayout;
import com.bravodex.huizusellv1.pulltorefresh.PullableListView;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.bravodex.huizusellv1.sqlite.bean.CarQueryMsg;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.tools.app.AbsUI2;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.sqlite.SQLiteSingle;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.widget.Prompt;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CarControlQueryUI extends AbsUI2 {

	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	public static final String TAG = ViolateQueryUI.class.getSimpleName();
	public static final int REFRESH = 5;
	/**
	 * Set in onPause and cleared in onResume; the timer task reads it on its own thread to skip
	 * ticks while the screen is hidden.
	 */
	private boolean isPause = false;
	private Timer timer;
	private TimerTask timerTask;
	EditText query_edit;
	ImageView account_del_image;
	Button violate_cancle;
	LayoutInflater inflater;
	LinearLayout history_layout;
	PullableListView violate_msg_list;
	ListView histroy_recorde;
	UserMSg user;
	TextView clear_history;
	PullToRefreshLayout pullto_refresh;
	Handler handler;
	CarQueryListItemAdapter adapter;
	List<CarListReturnBean> messages = new ArrayList<CarListReturnBean>();
	MyHistoryAdapter arrayAdapter;
	/**
	 * History rows as read from SQLite; MyHistoryAdapter draws its rows from this list, while
	 * datas only collects the plate strings.
	 */
	List<CarQueryMsg> strs = new ArrayList<CarQueryMsg>();
	List<String> datas = new ArrayList<String>();
	/**
	 * Page index sent to the server; oldpage holds the page to fall back to, so a failed load-more
	 * that moved from page 2 to page 3 returns currpage to 2.
	 */
	int currpage = 1;
	int oldpage = 1;
	/**
	 * Rows of the latest response, set by handleData just before MSG_1 is posted.
	 */
	List<CarListReturnBean> page_messages;
	/**
	 * Records which gesture started the current request: refresh for a pull-down, load_more for a
	 * pull-up; both stay false for button, history and timer searches.
	 */
	boolean refresh = false;
	boolean load_more = false;
	/**
	 * True while a timer-driven reload is in flight; onLoadMore refuses to page while it is set.
	 */
	boolean TaskRefresh = false;
	InputMethodManager manager;
	protected GetTokenTask tokenTask;
	protected AbsTaskHttpWait<String,String,String> task;
	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.violate_query_layout);
		super.onCreate(arg0);
		// refreshFinish/loadmoreFinish: 0 = success, 1 = failure
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// Rows arrived. A plain search (neither gesture) starts the minute timer, every
				// case except load-more replaces the list, and load-more appends. An empty page
				// means no data or no more data and rolls the page back.
				case MSG_1:
					if (page_messages != null && messages != null) {
						if (!refresh && !load_more) {
							refreshInfo();
						}
						if (!load_more) {
							messages.clear();
						}
						if (page_messages.size() > 0) {
							messages.addAll(page_messages);
							pullto_refresh.setVisibility(View.VISIBLE);
							TaskRefresh = false;
							if (refresh) {
								pullto_refresh.refreshFinish(0);
								load_more = false;
								refresh = false;
							} else if (load_more) {
								pullto_refresh.loadmoreFinish(0);
								load_more = false;
								refresh = false;
							}
						} else {
							currpage = oldpage;
							TaskRefresh = false;
							if (refresh) {
								pullto_refresh.refreshFinish(0);
								Prompt.showWarning(context, "没有数据！");
								load_more = false;
								refresh = false;
							} else if (load_more) {
								pullto_refresh.loadmoreFinish(0);
								load_more = false;
								refresh = false;
								Prompt.showWarning(context, "没有更多数据了！");
							} else {
								Prompt.showWarning(context, "没有数据！");
								load_more = false;
								refresh = false;
							}
						}
						adapter.notifyDataSetChanged();
					} else {
						currpage = oldpage;
						TaskRefresh = false;
						if (refresh) {
							pullto_refresh.refreshFinish(0);
							load_more = false;
							refresh = false;
							Prompt.showError(context, "刷新失败！");
						} else if (load_more) {
							pullto_refresh.loadmoreFinish(0);
							load_more = false;
							refresh = false;
							Prompt.showError(context, "获取数据失败！");
						} else {
							Prompt.showError(context, "获取数据失败！");
						}
						load_more = false;
						refresh = false;
					}
					break;
				// The reply had no rows array, could not be read, or was empty; gestures close
				// with the failure status.
				case MSG_2:

					currpage = oldpage;
					TaskRefresh = false;
					if (refresh) {
						pullto_refresh.refreshFinish(1);
						load_more = false;
						refresh = false;
						Prompt.showError(context, "刷新失败！");
					} else if (load_more) {
						pullto_refresh.loadmoreFinish(1);
						load_more = false;
						refresh = false;
						Prompt.showError(context, "获取数据失败！");
					} else {
						Prompt.showError(context, "获取数据失败！");
					}
					load_more = false;
					refresh = false;

					break;
				// The server answered with a non-zero code. Its message is shown for load-more and
				// plain searches, falling back to a generic error when it is empty, while a
				// pull-down shows its own refresh error.
				case MSG_3:
					String result = (String) msg.obj;
					TaskRefresh = false;
					currpage = oldpage;
					if (refresh) {
						pullto_refresh.refreshFinish(1);
						load_more = false;
						refresh = false;
						Prompt.showError(context, "刷新失败！");
					} else if (load_more) {
						pullto_refresh.loadmoreFinish(1);
						if(result!=null && result.length() > 0){
							Prompt.showError(context, result);
						}else{
							Prompt.showError(context, "获取数据失败！");
						}
						load_more = false;
						refresh = false;
					} else {
						if(result!=null && result.length() > 0){
							Prompt.showError(context, result);
						}else{
							Prompt.showError(context, "获取数据失败！");
						}
					}
					load_more = false;
					refresh = false;
					break;
				// Timer tick, skipped while a gesture request is open. It reloads page one of the
				// saved query without a dialog and without touching the history, because it calls
				// getQueryData directly, and it sets TaskRefresh so load-more waits.
				case REFRESH: // 1分钟更新一次数据
					if (!refresh && !load_more) {
						currpage = 1;
						load_more = false;
						refresh = false;
						TaskRefresh = true;
						oldpage = currpage;
						adapter.reloadDateSet();
						getQueryData(SharePOperate.getQueryString(), false);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void initControl() {
		manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		inflater = LayoutInflater.from(context);
		user = UserOperate.getCurrentUserInfo();
		strs = SQLiteSingle.getInstance().queryAll(CarQueryMsg.class);
		query_edit = (EditText) findViewById(R.id.query_code);
		violate_cancle = (Button) findViewById(R.id.violate_cancle);
		history_layout = (LinearLayout) findViewById(R.id.history_layout);
		histroy_recorde = (ListView) findViewById(R.id.histroy_recorde);
		clear_history = (TextView) findViewById(R.id.clear_history);
		violate_msg_list = (PullableListView) findViewById(R.id.violate_msg_list);
		pullto_refresh = (PullToRefreshLayout) findViewById(R.id.violate_querymsg);
		account_del_image = (ImageView) findViewById(R.id.account_del_image);
	}

	@Override
	protected void initControlEvent() {
		// The button doubles as cancel and search: when setClearIconVisible has set the cancel
		// label, a tap closes the screen. Otherwise the trimmed text is saved as the query that
		// refresh, load-more and the timer reuse, all paging state is reset, and the search runs
		// with the wait dialog shown.
		violate_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CarControlQueryUI.this.getCurrentFocus() != null && CarControlQueryUI.this.getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(CarControlQueryUI.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				String query_strString = query_edit.getText().toString().trim();
				if (violate_cancle.getText().equals("取消")) {
					stopUI(ui);
				} else {
					SharePOperate.setQueryString(query_strString);
					messages.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						adapter.reloadDateSet();
					}
					currpage = 1;
					oldpage = 1;
					refresh = false;
					load_more = false;
					TaskRefresh = false;
					query(query_strString,true);
				}
			}
		});
		// The clear icon shows only while the field has focus and holds text; losing focus hides
		// it.
		query_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setClearIconVisible(query_edit.getText().length() > 0 ? true : false);
				} else {
					setClearIconVisible(false);
				}
			}
		});

		query_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		account_del_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				query_edit.setText("");
			}
		});

		// Re-runs a history entry as a fresh search from page one with the dialog shown, and saves
		// it for later refreshes.
		histroy_recorde.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				query_edit.setText(arrayAdapter.getItem(position));
				currpage = 1;
				oldpage = 1;
				query(arrayAdapter.getItem(position),true);
				SharePOperate.setQueryString(arrayAdapter.getItem(position));
				history_layout.setVisibility(View.GONE);
			}
		});

		// Tapping the history panel deletes the stored history table and empties both in-memory
		// lists.
		history_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SQLiteSingle.getInstance().deleteTable(CarQueryMsg.class);
				datas.clear();
				strs.clear();
				arrayAdapter.notifyDataSetChanged();
				history_layout.setVisibility(View.GONE);
			}
		});

		pullto_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// oldpage keeps the page that was showing, so a failed pull-down restores it while
				// a success starts over at page one; refresh stays true until the handler closes
				// the gesture.
				refresh = true;
				load_more = false;
				oldpage = currpage;
				currpage = 1;
				adapter.reloadDateSet();
				query(SharePOperate.getQueryString(),false);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Paging is refused while a timer reload runs, so its page-one result cannot mix
				// with a newly requested page.
				if (TaskRefresh) {
					Toast.makeText(context, "数据正在更新中...请稍后加载", Toast.LENGTH_SHORT).show();
					pullto_refresh.loadmoreFinish(1);
				} else {
					load_more = true;
					refresh = false;
					oldpage = currpage;
					// An empty list requests page one again instead of advancing.
					if (messages != null && messages.size() > 0) {
						currpage++;
					} else {
						currpage = 1;
					}
					adapter.reloadDateSet();
					query(SharePOperate.getQueryString(),false);
				}
			}
		});
		// Positions map straight onto messages, the list the adapter was built on.
		violate_msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CarListReturnBean passBean = messages.get(position);
				Intent intent = new Intent(context, MapOneCarShowUI.class);
				intent.putExtra(AllCarListFrg.TAG, passBean.getDD_ID());
				startActivity(intent);
			}
		});
	}

	/**
	 * Also switches the action button's label, which the button's click handler reads to choose
	 * between closing and searching.
	 */
	protected void setClearIconVisible(boolean isshow) {
		if (isshow) {
			account_del_image.setVisibility(View.VISIBLE);
			violate_cancle.setText("搜索");
		} else {
			account_del_image.setVisibility(View.GONE);
			violate_cancle.setText("取消");
		}
	}

	/**
	 * An empty query only warns, closes a pull and sends nothing. History is capped at 4 entries:
	 * below the cap the new number is inserted ahead of the kept ones; at the cap it overwrites
	 * entry 0 and the list is written back.
	 */
	protected void query(String query,boolean bool) {
		if (query.equals("")) {
			Prompt.showWarning(context, "请输入车牌号！");
			currpage = oldpage;
			if (refresh) {
				pullto_refresh.refreshFinish(1);
			} else if (load_more) {
				pullto_refresh.loadmoreFinish(1);
			}
		} else {
			// The history is read into memory and the table emptied, because the whole list is
			// written back below, whichever path started the search.
			strs = SQLiteSingle.getInstance().queryAll(CarQueryMsg.class);
			SQLiteSingle.getInstance().deleteTable(CarQueryMsg.class);
			// Example: with history A, B, a search for C inserts C first and then A, B; with A, B,
			// C, D a search for E stores E, B, C, D.
			if (strs != null && strs.size() < 4) {
				CarQueryMsg queryMsg = new CarQueryMsg();
				queryMsg.setCarnumber(query);
				SQLiteSingle.getInstance().insert(new CarQueryMsg[]{queryMsg});
				SQLiteSingle.getInstance().insert(strs);
			} else if (strs.size() >= 4) {
				CarQueryMsg queryMsg = new CarQueryMsg();
				queryMsg.setCarnumber(query);
				strs.set(0, queryMsg);
				SQLiteSingle.getInstance().insert(strs);
			}
			history_layout.setVisibility(View.GONE);
			// bool only decides whether the wait dialog is shown.
			getQueryData(query,bool);
		}
	}

	private void refreshInfo() {
		// 其中REFRESH是自定义常量,表示给定定时器任务的标识.
		Log.i(TAG, "refreshInfo=====");
		// Created at most once because of the null check; the first tick comes a minute after the
		// first plain search succeeds and repeats each minute until destroyTimer.
		if (timer == null) {
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					if (!isPause) {// 判断当前Activity是否正在前台,如果true发送消息.
						// The tick is handed to the handler so the reload runs on the thread that
						// created it in onCreate, not on the timer thread.
						handler.sendEmptyMessage(REFRESH);
					}
				}
			};
			if (timer != null && timerTask != null)
				timer.schedule(timerTask, 60 * 1000, 60 * 1000);
		}
	}

	private void destroyTimer() {
		// 如果Timer和TimerTask不为null就销毁它们:如果一个Timer被销毁之后,执行定时任务的线程也会被销毁.
		if (timer != null) {
			// Runs from onDestroy so no tick reaches the handler after the screen is gone; nulling
			// both fields lets refreshInfo start a fresh timer.
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	@Override
	public void onResume() {
		isPause = false;
		super.onResume();
	}

	@Override
	public void onPause() {
		isPause = true;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		destroyTimer();
		super.onDestroy();
	}

	/**
	 * 异步获取车辆数据
	 * @param query 车牌号
	 */
	private void getQueryData(final String query,final boolean bool){
		NetworkState nState = new NetworkState(ui);
		// Without a connection nothing is sent: the page rolls back and any open gesture closes as
		// failed. Otherwise a new task is built for this query and the current page.
		if(!nState.isConnected()){
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			currpage = oldpage;
			Prompt.showWarning(ui, "请检查网络");
			TaskRefresh = false;
			if (refresh) {
				pullto_refresh.refreshFinish(1);
				load_more = false;
				refresh = false;
			} else if (load_more) {
				pullto_refresh.loadmoreFinish(1);
				load_more = false;
				refresh = false;
			}
		}else{
			createTask(query);
			if (task != null) {
				task.setDialogShowable(bool);
				task.setDialogCloseable(false);
				task.execute("");
			}
		}
	}

	/** 创建网络请求
	 * @param query 车牌号*/
	private void createTask(final String query) {
		task = new AbsTaskHttpWait<String,String,String>(ui) {

			@Override
			protected String doInBackground(String... params) {
				// Body fields are the user's company, the plate, status 0, offline time 30, the
				// current page with 8 rows per page, and the app flag; they are URL-encoded into
				// the POST body.
				CarListparamBean bean = new CarListparamBean();
				CocantBean cocantBean = new CocantBean();
				bean.setCompanyId(user.getCompanyID());
				bean.setCarNumber(query);
				bean.setCarStatus(0);
				bean.setOfflineTime(30);
				bean.setPageIndex(currpage);
				bean.setPageSize(8);
				bean.setIsApp(1);
				// The token goes into the URL query, and the whole URL including it is signed with
				// MD5 and the signature appended as the sign parameter.
				cocantBean.setCs("6");
				cocantBean.setToken(SharePOperate.getTokeString());
				String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
				String loginurl = HTTPURL.getCarListUrl() + parame;
				String sign = MD5.encode(loginurl, "YOUR_SIGN_KEY");
				loginurl = loginurl + "&sign=" + sign;
				String urlParame = BeanTool.toURLEncoder(bean,"utf-8");
				// Response bytes are converted from the server text charset to the local one
				// before parsing.
				String resultText = Charset.convertString(http.doPost(loginurl,Charset.string2Bytes(urlParame,http.getConfig().getHeader().getCharset())), HttpRam.getTextcharset(), HttpRam.getLocalcharset());
				return resultText;
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error,Exception exception,int responseCode,byte[] out) {
				// Only rolls the page back here; messages to the user come from the handler.
				currpage = oldpage;
			}

			@Override
			protected void onPostExecute(String result) {
				handleData(result);
				super.onPostExecute(result);
			}

		};
	}

	/**
	 * 处理车辆列表数据
	 */
	protected void handleData(String result) {
		// The results 100 and 200 start a token refresh but are still parsed below. A code of 0
		// with a rows array becomes page_messages and MSG_1; code 0 without rows, an unreadable
		// reply or an empty result give MSG_2; any other code sends its message with MSG_3.
		if (result != null && result.length() > 0) {
			if (result.equals("100") || result.equals("200")) {
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}
			
			NewsDetailBean json = HttpOperate.getErrorMsg(this, result);
			if (json != null) {
				String msg = json.getMsg();
				if(json.getCode() != null && json.getCode().equals("0")){
					JSONObject dataJson = JSON.parseObject(result);
					JSONArray jsonArray = dataJson.getJSONArray("rows");
					if(jsonArray!=null){
						page_messages = JSON.parseArray(jsonArray.toJSONString(),CarListReturnBean.class);
						handler.sendEmptyMessage(MSG_1);
					}else{
						handler.sendEmptyMessage(MSG_2);
					}
				}else{
					Message message = Message.obtain();
					message.obj = msg;
					message.what = MSG_3;
					handler.sendMessage(message);
				}
			} else {
				handler.sendEmptyMessage(MSG_2);
			}
		} else {// 服务器请求失败
			handler.sendEmptyMessage(MSG_2);
		}
	}

	@Override
	protected void initMember() {
		histroyBindData();
		// messages is handed to the adapter here, and the handler changes it and then calls
		// notifyDataSetChanged.
		adapter = new CarQueryListItemAdapter(messages, context);
		violate_msg_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The history panel and its adapter are set up only when stored entries exist.
	 */
	private void histroyBindData() {
		if (strs != null && strs.size() > 0) {
			for (int i = 0; i < strs.size(); i++) {
				datas.add(strs.get(i).getCarnumber());
			}
			arrayAdapter = new MyHistoryAdapter();
			histroy_recorde.setAdapter(arrayAdapter);
			history_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The loader hooks do nothing; all list data comes through the HTTP task.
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

	class MyHistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return strs.size();
		}

		@Override
		public String getItem(int position) {
			return strs.get(position).getCarnumber();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused through the Holder tag, so each row looks up its text view
			// only once.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.list_item_layout, null);
				holder.str_tv = (TextView) convertView.findViewById(R.id.str_tv);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.str_tv.setText(strs.get(position).getCarnumber());
			return convertView;
		}
	}

	class Holder {
		TextView str_tv;
	}

	@Override
	public void onBackPressed() {
		// Back closes through AboutUI.stopUI instead of the default handling, then plays the exit
		// animation.
		AboutUI.stopUI(ui);
		overridePendingTransition(0, R.anim.out);
	}

	@Override
	public void finish() {
		// Applying the animation here as well covers closes that call finish directly.
		super.finish();
		overridePendingTransition(0, R.anim.out);
	}
}
