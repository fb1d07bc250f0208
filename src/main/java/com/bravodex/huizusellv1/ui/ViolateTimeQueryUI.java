/*
 * Queries the current user's company violation records between two picked dates and shows them in
 * a paged pull-to-refresh list. initControl finds the views and inflates two picker views, and
 * initMember wires those pickers and the adapter, so initControl must run first. The search button
 * and the pull gestures call quryData, whose background task posts a signed request; onPostExecute
 * hands the body to handleData, which parses it and posts a code to the handler. The handler
 * merges the page into the list shared with the adapter. currpage is advanced before each request
 * and restored from oldpage on every failure or empty page.
 */
package com.bravodex.huizusellv1.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.adapter.ViolateMessageAdapter;
import com.bravodex.huizusellv1.bean.ViloateMessageBean;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.http.bean.ViolateRequBean;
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
import java.util.List;

/**
 * @描述: 按时间查询违章UI
 */
public class ViolateTimeQueryUI extends AbsUI2 {

	public static final String TAG = ViolateTimeQueryUI.class.getSimpleName();
	LinearLayout contract_search_date_begin;
	LinearLayout contract_search_date_end;
	TextView contract_tv_date_begin;
	TextView contract_tv_date_end;
	LayoutInflater mInflater;
	Button bt_search;
	Button bt_cancle;
	PullableListView violate_time_query_list;
	/**
	 * Backing list shared by reference with the adapter, so it is cleared and refilled in place
	 * rather than reassigned.
	 */
	List<ViloateMessageBean> messages = new ArrayList<ViloateMessageBean>();
	private View mTimeViewBegin =null;
	private View mTimeViewEnd =null;
	ViolateMessageAdapter violateMessageAdapter;
	/**
	 * currpage is the page index sent with the request; oldpage is the value restored when a
	 * request fails or returns nothing.
	 */
	int currpage = 1; // 当前是第几页
	int oldpage = 1; // 上一页
	protected AbsTaskHttpWait<String, String, String> task;
	protected GetTokenTask tokenTask;
	PullToRefreshLayout pullto_refresh;
	/**
	 * These two flags record which gesture started the current request; both are false for a
	 * button search, and the handler uses them to pick the finish call and the prompt.
	 */
	boolean refresh = false; // 是否是刷新
	boolean load_more = false; // 是否是加载更多

	/**
	 * Rows parsed from the latest response, written by handleData and read by the handler on
	 * MSG_1.
	 */
	List<ViloateMessageBean> page_messages;

	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		setContentView(R.layout.time_query_violate_layout);
		super.onCreate(savedInstanceState);
	};

	/**
	 * MSG_1 carries parsed rows, MSG_2 is a generic failure, and MSG_3 is a server error whose
	 * text travels in msg.obj.
	 */
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_1:
				// With no parsed page the page index is rolled back and the open pull indicator
				// closed, just as for a failed request.
				if (page_messages == null || messages == null) {
					currpage = oldpage;
					if (refresh) {
						pullto_refresh.refreshFinish(0);
						Prompt.showError(context, "刷新失败！");
					} else if (load_more) {
						pullto_refresh.loadmoreFinish(0);
						Prompt.showError(context, "获取数据失败！");
					} else {
						Prompt.showError(context, "获取数据失败！");
					}
					return;
				}
				// A refresh or a new search replaces the list and only load-more appends; for
				// example, ten rows already shown plus a ten-row load-more page gives twenty.
				if (!load_more) {
					messages.clear();
				}
				if (page_messages.size() > 0) {
						messages.addAll(page_messages);
					pullto_refresh.setVisibility(View.VISIBLE);
					if (refresh) {
						pullto_refresh.refreshFinish(0);
					} else if (load_more) {
						pullto_refresh.loadmoreFinish(0);
					}
				} else {
					// An empty page restores the index, so if load-more moved from page 3 to 4 and
					// got nothing, currpage returns to 3 and the next pull asks for 4 again.
					currpage = oldpage;
					if (refresh) {
						pullto_refresh.refreshFinish(0);
						Prompt.showWarning(context, "没有数据！");
					} else if (load_more) {
						pullto_refresh.loadmoreFinish(0);
						Prompt.showWarning(context, "没有更多数据了！");
					}
					else {
						Prompt.showWarning(context, "没有数据！");
					}
				}
				// Notified on both branches because the list may have been cleared even when the
				// new page is empty.
				violateMessageAdapter.notifyDataSetChanged();
				break;
			// The network and error paths pass 1 to the finish calls, where the row path passes 0.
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
				// The server's text is shown for load-more and plain searches when it is
				// non-empty; a refresh always shows the fixed text.
				case MSG_3:
					String result=(String) msg.obj;
					currpage = oldpage;
					if (refresh) {
						pullto_refresh.refreshFinish(1);
						Prompt.showError(context, "刷新失败！");
					} else if (load_more) {
						pullto_refresh.loadmoreFinish(1);
						if (result != null && result.length() > 0) {
							Prompt.showError(context, result);
						} else {
							Prompt.showError(context, "获取数据失败！");
						}
					} else {
						if (result != null && result.length() > 0) {
							Prompt.showError(context, result);
						} else {
							Prompt.showError(context, "获取数据失败！");
						}
					}
					break;
			default:
				break;
			}

		};
	};

	protected void initControl() {
		mInflater = LayoutInflater.from(this);
		contract_tv_date_begin = (TextView) findViewById(R.id.contract_tv_date_begin);
		contract_tv_date_end = (TextView) findViewById(R.id.contract_tv_date_end);
		// Two separate inflations of one picker layout, so the begin and end pickers keep their
		// own wheel state.
		mTimeViewBegin = mInflater.inflate(R.layout.choose_three, null);
		mTimeViewEnd = mInflater.inflate(R.layout.choose_three, null);
		bt_search = (Button) findViewById(R.id.bt_search);
		bt_cancle = (Button) findViewById(R.id.bt_cancle);
		violate_time_query_list = (PullableListView) findViewById(R.id.violate_time_query_list);
		pullto_refresh = (PullToRefreshLayout) findViewById(R.id.time_querymsg);
		contract_search_date_begin = (LinearLayout) findViewById(R.id.contract_search_date_begin);
		contract_search_date_end = (LinearLayout) findViewById(R.id.contract_search_date_end);
	};

	protected void initControlEvent() {
		contract_search_date_begin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.showFragment(mTimeViewBegin);
			}
		});
		contract_search_date_end.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.showFragment(mTimeViewEnd);
			}

		});
		bt_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes any open picker dialog and empties the list before the range is checked.
				AbDialogUtil.removeDialog(ViolateTimeQueryUI.this);
				messages.clear();
				if (violateMessageAdapter != null) {
					violateMessageAdapter.notifyDataSetChanged();
				}
				// A true result means the begin date is later than the end date, so the list is
				// hidden and no request is sent.
				boolean isBeforeOrNext = DatetimeUtil.compareDate(contract_tv_date_begin.getText().toString(), contract_tv_date_end.getText().toString());
				if (isBeforeOrNext) {
					Prompt.showWarning(context, "开始时间不能大于结束时间！");
					pullto_refresh.setVisibility(View.GONE);
				} else {
					// The range is saved so that refresh and load-more reuse the searched dates
					// even if the pickers change afterwards.
					SharePOperate.setQueryTimeStart(contract_tv_date_begin.getText().toString());
					SharePOperate.setQueryTimeEnd(contract_tv_date_end.getText().toString());
					// Paging restarts at 1 and both flags are cleared so the handler treats the
					// reply as a new search; only this path passes true to show the wait dialog.
					currpage = 1;
					oldpage = currpage;
					refresh = false;
					load_more = false;
					quryData(contract_tv_date_begin.getText().toString(), contract_tv_date_end.getText().toString(), true);
				}
			}
		});
		
		bt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbsUI.stopUI(ui);
			}
		});
		
		pullto_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				refresh = true;
				load_more = false;
				// The current page is saved for rollback before a refresh reloads page 1.
				oldpage = currpage;
				currpage = 1;
				quryData(SharePOperate.getQueryTimeStart(),SharePOperate.getQueryTimeEnd(), false);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				load_more = true;
				refresh = false;
				oldpage = currpage;
				// The page advances only when rows are already shown; with an empty list load-more
				// asks for page 1.
				if (messages != null && messages.size() >0) {
					currpage++;
				}else {
					currpage = 1;
				}
				quryData(SharePOperate.getQueryTimeStart(),SharePOperate.getQueryTimeEnd(), false);
			}
		});
	};

	/**
	 * Offline, no request is made: the page index is rolled back and any open pull indicator is
	 * closed with code 1.
	 */
	protected void quryData(final String start,final String end, boolean showDialog) {
		NetworkState nState = new NetworkState(ui);
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
			currpage = oldpage;
			if (refresh) {
				pullto_refresh.refreshFinish(1);
			} else if (load_more) {
				pullto_refresh.loadmoreFinish(1);
			}
		} else {
			createTask(start, end);
			if (task != null) {
				task.setDialogShowable(showDialog);
				task.setDialogCloseable(false);
				task.execute("");
			}
		}
	}

	private void createTask(final String start,final String end) {
		task = new AbsTaskHttpWait<String, String, String>(ui) {

			@Override
			protected String doInBackground(String... params) {
				// Runs on a background thread and reads currpage when it executes, so callers must
				// set currpage before quryData.
				ViolateRequBean bean = new ViolateRequBean();
				CocantBean cocantBean = new CocantBean();
				/** 参数封装 */
				bean.setPageIndex(currpage);
				bean.setPageSize(10);
				bean.setAppStartDate(start);
				bean.setAppEndDate(end);
				UserMSg user = UserOperate.getCurrentUserInfo();
				bean.setComPanyID(user.getCompanyID());
				// Page index, page size, date range and company ID go in the POST body, while the
				// cs value and token go in the query string.
				cocantBean.setCs("6");
				cocantBean.setToken(SharePOperate.getTokeString());

				String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
				String loginurl = HTTPURL.getViolateMessage() + parame;

				// The signature covers the whole query URL, so any query parameter must be added
				// before this point.
				String sign = MD5.encode(loginurl, "SIGN_KEY_PLACEHOLDER");
				String urlString = loginurl + "&sign=" + sign;
				String urlParame = BeanTool.toURLEncoder(bean, "utf-8");
				String resultText = null;
				/** 发出http请求 */
				byte[] rsp_data = http.doPost(urlString, Charset.string2Bytes(urlParame, http.getConfig().getHeader().getCharset()));
				/** 转码并返回 */
				resultText = Charset.convertString(rsp_data, HttpRam.getTextcharset(), HttpRam.getLocalcharset());

				// The body is encoded in the configured header charset and the reply converted
				// from the text charset to the local charset.
				return resultText;
			}

			@Override
			protected void onPostExecute(String result) {
				// handleData runs before the superclass so the handler messages are queued first.
				handleData(result);
				super.onPostExecute(result);

			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
				// A transport failure only restores the page index here.
				currpage = oldpage;
			}

		};
	}

	/**
	 * Turns the raw body into a handler message: the bodies "100" and "200" also start a token
	 * fetch, then the body is checked for a code, and code "0" reads its "rows" array into
	 * page_messages for MSG_1.
	 */
	protected void handleData(String result) {
		if (result != null && result.length() > 0) {
			if (result.equals("100")||result.equals("200")){
				tokenTask = new GetTokenTask(ui);
				if(tokenTask!=null){
					tokenTask.getToken();
				}
			}
			NewsDetailBean errorMsg = HttpOperate.getErrorMsg(this, result);
			if (errorMsg != null) {
				String msg = errorMsg.getMsg();
				if (errorMsg.getCode() != null && errorMsg.getCode().equals("0")) {
					JSONArray jsonArray = JSON.parseObject(result).getJSONArray("rows");
					if (jsonArray != null) {

						page_messages = JSON.parseArray(jsonArray.toJSONString(), ViloateMessageBean.class);
						handler.sendEmptyMessage(MSG_1);
					} else {
						// Code "0" without a "rows" array is treated as a generic failure.
						handler.sendEmptyMessage(MSG_2);
					}
				} else {
					// Any other code forwards the server's message text to MSG_3.
					Message message=Message.obtain();
					message.obj=msg;
					message.what=MSG_3;
					handler.sendMessage(message);
				}
			} else {
				handler.sendEmptyMessage(MSG_2);
			}
		} else {
			handler.sendEmptyMessage(MSG_2);
		}
	}

	protected void initMember() {
		
		// Each picker writes its choice into its own text view.
		initWheelDate(mTimeViewBegin, contract_tv_date_begin);
		initWheelDate(mTimeViewEnd,contract_tv_date_end);
		
		// 开始日期默认为一个月前
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, hence the +1; the begin date is one month back, not
		// zero-padded, so month 3 day 5 gives "-3-5" after the year.
		calendar.add(Calendar.MONTH, -1);
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		int day =calendar.get(Calendar.DAY_OF_MONTH);
		contract_tv_date_begin.setText(year+"-"+month+"-"+day);
		
		// The adapter gets the same list instance the handler fills.
		violateMessageAdapter = new ViolateMessageAdapter(context, messages);
		violate_time_query_list.setAdapter(violateMessageAdapter);
	}

	@Override
	protected void onStartLoader() {

	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	public void onBackPressed() {
		// Back press stops the UI through the shared helper and plays the exit animation.
		AbsUI.stopUI(ui);
		overridePendingTransition(0, R.anim.out);
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation is also applied on every finish call.
		overridePendingTransition(0, R.anim.out);
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
		
	}
	
	/**
	 * Binds the three wheels and two buttons in the given picker view to the text view, starting
	 * at today's date with the current year minus ten passed as the lower year.
	 */
	public void initWheelDate(final View mDateView, final TextView mText) {
		
		Calendar maxCalendar = Calendar.getInstance();
		int year = maxCalendar.get(Calendar.YEAR);
		int month = maxCalendar.get(Calendar.MONTH)+1;
		int day =maxCalendar.get(Calendar.DAY_OF_MONTH);
		
		final AbWheelView mWheelViewY = (AbWheelView)mDateView.findViewById(R.id.wheelView1);
		final AbWheelView mWheelViewM = (AbWheelView)mDateView.findViewById(R.id.wheelView2);
		final AbWheelView mWheelViewD = (AbWheelView)mDateView.findViewById(R.id.wheelView3);
		final Button okBtn = (Button) mDateView.findViewById(R.id.okBtn);
		final Button cancelBtn = (Button) mDateView.findViewById(R.id.cancelBtn);
		
		
		mWheelViewY.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewM.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewD.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
		
		AbWheelUtil.initWheelDatePicker(ViolateTimeQueryUI.this,mText,mWheelViewY,mWheelViewM,mWheelViewD,okBtn,cancelBtn,year,month,day,year-10,20,false);
	}
	
	
}
