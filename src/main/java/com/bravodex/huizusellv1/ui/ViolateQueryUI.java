/*
 * Looks up traffic violation records for a plate number, pages through them with pull-to-refresh
 * and load-more, and keeps the last few plates in a local SQLite table shown as a tappable history
 * list. A search click or history tap calls query, which rewrites the history table and then
 * getQueryData, which checks connectivity and runs the HTTP task built by createTask. The task
 * posts a JSON page request to a signed URL. handleData parses the reply and posts MSG_1, MSG_2 or
 * MSG_3 to the handler, which merges the page into messages or reports the failure. currpage,
 * oldpage, refresh and load_more are shared by these steps: the request reads currpage, and
 * failure paths set currpage back to oldpage and close whichever pull is active.
 */
package com.bravodex.huizusellv1.ui;

import android.app.Activity;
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
import com.bravodex.huizusellv1.sqlite.bean.QueryMsg;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.tools.app.AbsUI2;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.sqlite.SQLiteSingle;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.widget.Prompt;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章查询
 */
public class ViolateQueryUI extends AbsUI2
{
	public static final String TAG = ViolateQueryUI.class.getSimpleName();

	EditText query_edit;

	Button violate_cancle;

	/** 历史记录 */
	LinearLayout history_layout;
	ListView histroy_recorde;
	TextView clear_history;

	/** 违章查询列表 */
	PullableListView violate_msg_list;
	PullToRefreshLayout pullto_refresh;
	LinearLayout violate_querymsg;
	ImageView account_del_image;

	InputMethodManager manager;// 软键盘管理类

	/**
	 * The list handed to violateMessageAdapter in initMember, so it is cleared and appended in
	 * place and each change is followed by notifyDataSetChanged.
	 */
	List<ViloateMessageBean> messages = new ArrayList<ViloateMessageBean>();

	/** 本地保存的最新4次查询 */
	List<QueryMsg> strs = new ArrayList<QueryMsg>();
	/**
	 * Plate strings copied from strs by histroyBindData; MyHistoryAdapter reads strs, not this
	 * list.
	 */
	List<String> datas = new ArrayList<String>();
	MyHistoryAdapter arrayAdapter;

	ViolateMessageAdapter violateMessageAdapter;

	/**
	 * Last parsed page, written by handleData and consumed by the MSG_1 case of the handler.
	 */
	List<ViloateMessageBean> page_messages;

	protected GetTokenTask tokenTask;

	LayoutInflater inflater;

	/** 显示的是第几页数据 */
	int currpage = 1;
	/** 当前页数据获取失败时恢复使用的页码 */
	int oldpage = 1;

	/** 表示刷新数据 */
	boolean refresh = false;

	/** 表示上拉获取更多数据 */
	boolean load_more = false;

	/**
	 * Rebuilt by createTask for every request, so it always refers to the latest one.
	 */
	protected AbsTaskHttpWait<String, String, String> task;

	/**
	 * MSG_1 means a page of rows was parsed, MSG_2 means no usable reply, and MSG_3 means the
	 * server returned a non-zero code, with its message in obj.
	 */
	public static final int MSG_1 = 0x01;
	public static final int MSG_2 = 0x02;
	public static final int MSG_3 = 0x03;

	/**
	 * Created on the UI thread; handleData posts here, and only this handler changes the result
	 * list and closes pulls for replies that arrived.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_1:
					if (page_messages != null && messages != null)
					{
						// Load-more appends the new page; a refresh or a fresh search replaces the
						// list, even when the new page is empty.
						if (!load_more)
							messages.clear();

						// Example: with 10 rows shown, load-more raises currpage from 1 to 2; an
						// empty page sets it back to 1, so the next pull asks for page 2 again.
						if (page_messages.size() > 0)
						{
							messages.addAll(page_messages);

							// Pulls are closed with 0 on the paths that got a reply with rows and
							// with 1 on the failure paths.
							pullto_refresh.setVisibility(View.VISIBLE);
							
                            if(refresh){
                                
                                 pullto_refresh.refreshFinish(0);
                                  
                            }
                            else if(load_more){
                                
                                 pullto_refresh.loadmoreFinish(0);
                                 
                            }

						}
						else
						{

							/** 如果当前没有获取到数据，所以还是使用上次的页码获取数据 */
							currpage = oldpage;
							
                            if (refresh)
                            {
                                pullto_refresh.refreshFinish(0);
                                Prompt.showWarning(context, "没有数据！");
                            }
                            else if (load_more)
                            {
                                pullto_refresh.loadmoreFinish(0);
                                Prompt.showWarning(context, "没有更多数据了！");

                            }
                            else
                                Prompt.showWarning(context, "没有数据！");


						}
						violateMessageAdapter.notifyDataSetChanged();
					}
					else
					{
						/** 如果当前没有获取到数据，所以还是使用上次的页码获取数据 */
						currpage = oldpage;
						
                        if (refresh)
                        {
                            pullto_refresh.refreshFinish(1);
                            Prompt.showError(context, "刷新失败！");
                        }
                        else if (load_more)
                        {
                            pullto_refresh.loadmoreFinish(1);
                            Prompt.showError(context, "获取数据失败！");
                        }
                        else
                            Prompt.showError(context, "获取数据失败！");

					}
					break;
				case MSG_2:
					
                    /** 如果当前没有获取到数据，所以还是使用上次的页码获取数据 */
                    currpage = oldpage;
                    
                    if (refresh)
                    {
                        pullto_refresh.refreshFinish(1);
                        Prompt.showError(context, "刷新失败！");
                    }
                    else if (load_more)
                    {
                        pullto_refresh.loadmoreFinish(1);
                        Prompt.showError(context, "获取数据失败！");
                    }
                    else
                        Prompt.showError(context, "获取数据失败！");
                    
					break;
				case MSG_3:
					// The server message set by handleData; it may be null or empty, in which case
					// a generic text is shown.
					String result = (String) msg.obj;
					
                    /** 如果当前没有获取到数据，所以还是使用上次的页码获取数据 */
                    currpage = oldpage;
                    
                    // A failed refresh always shows the generic refresh text, even when the server
                    // sent a message.
                    if (refresh)
                    {
                        pullto_refresh.refreshFinish(1);
                        Prompt.showError(context, "刷新失败！");
                    }
                    else if (load_more)
                    {
                        pullto_refresh.loadmoreFinish(1);
                        if(result!=null && !result.equals(""))
                            Prompt.showError(context, result);
                        else
                            Prompt.showError(context, "获取数据失败！");

                    }
                    else
                        {
                        if(result!=null && !result.equals(""))
                            Prompt.showError(context, result);
                        else
                            Prompt.showError(context, "获取数据失败！");

                        }

					break;

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.violate_query_layout);

		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化界面控件
	 */
	@Override
	protected void initControl()
	{
		manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

		inflater = LayoutInflater.from(context);
		// strs starts as the stored history rows; histroyBindData later copies their plates into
		// datas and binds the list.
		strs = SQLiteSingle.getInstance().queryAll(QueryMsg.class);
		query_edit = (EditText) findViewById(R.id.query_code);
		violate_cancle = (Button) findViewById(R.id.violate_cancle);
		history_layout = (LinearLayout) findViewById(R.id.history_layout);
		histroy_recorde = (ListView) findViewById(R.id.histroy_recorde);
		clear_history = (TextView) findViewById(R.id.clear_history);
		violate_msg_list = (PullableListView) findViewById(R.id.violate_msg_list);
		pullto_refresh = (PullToRefreshLayout) findViewById(R.id.violate_querymsg);
		account_del_image = (ImageView) findViewById(R.id.account_del_image);
	}

	/**
	 * 初始化界面控件事件
	 */
	@Override
	protected void initControlEvent()
	{

		// The button doubles as cancel and search: setClearIconVisible labels it 取消 when the field
		// is empty or unfocused and 搜索 when it holds text, and this listener branches on that
		// label.
		violate_cancle.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				/** 隐藏软键盘 */
				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
				{
					manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				String query_strString = query_edit.getText().toString().trim();
				if (violate_cancle.getText().equals("取消"))
					AbsUI2.stopUI(ViolateQueryUI.this);
				else
				{
					// Pulls read the plate back through getQueryString, so refresh and load-more
					// keep querying this plate even if the field is edited afterwards.
					SharePOperate.setQueryString(query_strString);

					/** 初始化页码为1 */
					messages.clear();
					if (violateMessageAdapter != null)
					{
						violateMessageAdapter.notifyDataSetChanged();
					}

					currpage = 1;
					oldpage = 1;
					refresh = false;
					load_more = false;
					// true lets the task show its wait dialog; pulls pass false because the pull
					// layout shows progress itself.
					query(query_strString, true);
				}

			}
		});

		query_edit.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					// On focus the clear icon appears only when the field already holds text.
					setClearIconVisible(query_edit.getText().length() > 0 ? true : false);
				}
				else
				{

					setClearIconVisible(false);
				}
			}

		});

		query_edit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				setClearIconVisible(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		account_del_image.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				query_edit.setText("");
			}
		});

		/** 历史记录 */
		histroy_recorde.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				// setText fires the TextWatcher, so the button switches to 搜索; the query then runs
				// with the current paging state and flags as earlier requests left them.
				query_edit.setText(arrayAdapter.getItem(position));
				query(arrayAdapter.getItem(position), true);
				SharePOperate.setQueryString(arrayAdapter.getItem(position));
				history_layout.setVisibility(View.GONE);
			}
		});

		/** 清除历史记录 */
		history_layout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Drops the stored table and both in-memory lists; the adapter reads strs, so
				// notifying after the clear empties the visible list.
				SQLiteSingle.getInstance().deleteTable(QueryMsg.class);
				datas.clear();
				strs.clear();
				arrayAdapter.notifyDataSetChanged();

				history_layout.setVisibility(View.GONE);

			}
		});

		pullto_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
		{

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
			{
				// The two flags are kept exclusive; the handler and failure paths test refresh
				// first.
				refresh = true;
				load_more = false;
				/** 刷新就是重新加载第一页数据 */
				// A failed refresh keeps the rows listed, so it rolls back to the page they reach.
				oldpage = currpage;
				currpage = 1;
				query(SharePOperate.getQueryString(), false);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
			{
				load_more = true;
				refresh = false;

				// Example: on page 2 with 20 rows, oldpage becomes 2 and currpage 3; with no rows
				// the request starts again at page 1.
				oldpage = currpage;
				if (messages != null && messages.size() > 0)
					currpage++;
				else
					currpage = 1;
				query(SharePOperate.getQueryString(), false);

			}
		});

	}

	/**
	 * true shows the clear icon and relabels the button to search; false hides the icon and
	 * relabels it to cancel.
	 */
	protected void setClearIconVisible(boolean isshow)
	{

		if (isshow)
		{
			account_del_image.setVisibility(View.VISIBLE);
			violate_cancle.setText("搜索");
		}
		else
		{
			account_del_image.setVisibility(View.GONE);
			violate_cancle.setText("取消");
		}

	}

	/**
	 * Records the plate in history and starts the request; bool decides whether the task shows its
	 * wait dialog. query is compared with equals, so it must not be null.
	 */
	protected void query(String query, boolean bool)
	{
		// An empty plate shows a warning and closes a pull. Nothing is stored or requested.
		if (query.equals(""))
		{
			Prompt.showWarning(context, "请输入车牌号！");

			/** 如果当前没有获取到数据，所以还是使用上次的页码获取数据 */
			currpage = oldpage;

			if (refresh)
				pullto_refresh.refreshFinish(1);
			else if (load_more)
				pullto_refresh.loadmoreFinish(1);
		}
		else
		{
			// The history is read before the table is deleted, because strs is written back
			// together with the new plate. Reversing the two calls would lose the stored history.
			strs = SQLiteSingle.getInstance().queryAll(QueryMsg.class);
			SQLiteSingle.getInstance().deleteTable(QueryMsg.class);
			// With fewer than four stored rows the new plate is inserted ahead of the earlier
			// rows, so the count grows by one. Plates are not checked for duplicates, so searching
			// a stored plate again adds another row.
			if (strs != null && strs.size() < 4)
			{
				QueryMsg queryMsg = new QueryMsg();
				queryMsg.setCarnumber(query);
				SQLiteSingle.getInstance().insert(new QueryMsg[] { queryMsg });

				SQLiteSingle.getInstance().insert(strs);
			}
			else if (strs.size() >= 4)
			{
				QueryMsg queryMsg = new QueryMsg();
				queryMsg.setCarnumber(query);
				strs.set(0, queryMsg);
				SQLiteSingle.getInstance().insert(strs);

			}
			/** 开始查询 */
			history_layout.setVisibility(View.GONE);
			// The history panel is hidden once a search starts and shown again only by
			// histroyBindData.
			getQueryData(query, bool);
		}

	}

	/**
	 * 获取违章数据
	 * 
	 * @param query
	 */
	private void getQueryData(String query, boolean bool)
	{

		/** 判断网络是否可用 */
		NetworkState nState = new NetworkState(ui);
		// The offline branch mirrors the handler's failure paths: page rolled back, pull closed
		// with 1, and no task built.
		if (nState.isConnected())
		{
			createTask(query);
			if (task != null)
			{
				task.setDialogShowable(bool);
				task.setDialogCloseable(false);
				// The argument is not read by doInBackground.
				task.execute("");
			}
		}
		else
		{
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");

			/** 如果当前没有获取到数据，所以还是使用上次的页码获取数据 */
			currpage = oldpage;
			
            if (refresh)
            {
                pullto_refresh.refreshFinish(1);
            }
            else if (load_more)
            {
                pullto_refresh.loadmoreFinish(1);

            }
		}

	}

	/**
	 * 构建获取数据任务
	 */
	private void createTask(final String query)
	{
		// doInBackground runs off the UI thread and reads currpage when it runs, so the page
		// number is the one set before execute.
		task = new AbsTaskHttpWait<String, String, String>(ui)
		{
			@Override
			protected String doInBackground(String... params)
			{
				/** 请求数据 */
				ViolateRequBean bean = new ViolateRequBean();

				CocantBean cocantBean = new CocantBean();
				// Pages are 1-based, since a fresh search and a refresh both request currpage 1,
				// with 10 rows per page.
				bean.setPageIndex(currpage);
				bean.setPageSize(10);
				bean.setKeyValue(query);

				UserMSg user = UserOperate.getCurrentUserInfo();
				bean.setComPanyID(user.getCompanyID());
				// cs and the token travel URL-encoded in the query string, while the page request
				// bean goes in the POST body as JSON.
				cocantBean.setCs("6");
				cocantBean.setToken(SharePOperate.getTokeString());

				String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");

				String loginurl = HTTPURL.getViolateMessage() + parame;

				// The signature covers the whole URL including its query string, so it is computed
				// after parame is appended, and only the sign parameter follows it.
				String sign = MD5.encode(loginurl, "SIGN_SECRET_PLACEHOLDER");

				String urlString = loginurl + "&sign=" + sign;

				String jsonString = GJson.toJsonString(bean);

				// The reply body is returned to onPostExecute, which parses it on the UI thread.
				String resultText = http.post(urlString, jsonString);

				return resultText;
			}

			// Here only the page number is rolled back, so the next pull retries the same page.
			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out)
			{

				/** 如果当前没有获取到数据，所以还是使用上次的页码获取数据 */
				currpage = oldpage;
			}

			@Override
			protected void onPostExecute(String result)
			{

				// Parsing runs before the base class finishes its post-execute work.
				handleData(result);

				super.onPostExecute(result);
			}
		};

	}

	/**
	 * 数据解析
	 * 
	 * @param result
	 */
	protected void handleData(String result)
	{
		/** 解析数据 */

		if (result != null && result.length() > 0)
		{

			// A bare reply of 100 or 200 starts a GetTokenTask; the same reply still goes through
			// getErrorMsg below, and this request is not retried here.
			if (result.equals("100") || result.equals("200"))
			{
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null)
					tokenTask.getToken();
			}

			NewsDetailBean errorCode = HttpOperate.getErrorMsg(this, result);
			if (errorCode != null)
			{
				String msg = errorCode.getMsg();

				// Code 0 with a rows array gives MSG_1 and code 0 without one gives MSG_2; any
				// other code gives MSG_3 carrying the server message.
				if (errorCode.getCode() != null && errorCode.getCode().equals("0"))
				{

					/** 取出数据列表 */
					JSONArray jsonArray = JSON.parseObject(result).getJSONArray("rows");
					if (jsonArray != null)
					{
						// The array is written back to JSON text and parsed again into typed
						// beans.
						page_messages = JSON.parseArray(jsonArray.toJSONString(), ViloateMessageBean.class);
						handler.sendEmptyMessage(MSG_1);

					}
					else
					{
						handler.sendEmptyMessage(MSG_2);
					}
				}
				else
				{
					Message message = Message.obtain();
					message.obj = msg;
					message.what = MSG_3;
					handler.sendMessage(message);
				}

			}
			else
			{
				handler.sendEmptyMessage(MSG_2);
			}

		}
		else
		{
			handler.sendEmptyMessage(MSG_2);
		}

	}

	/**
	 * 初始化成员变量
	 */
	@Override
	protected void initMember()
	{
		// History is bound first, and the result adapter wraps the same messages list the handler
		// fills.
		histroyBindData();
		violateMessageAdapter = new ViolateMessageAdapter(context, messages);
		violate_msg_list.setAdapter(violateMessageAdapter);

	}

	/**
	 * 加载历史数据
	 */
	private void histroyBindData()
	{
		// The history panel and arrayAdapter are set up only when stored rows exist; otherwise the
		// layout keeps its initial visibility.
		if (strs != null && strs.size() > 0)
		{
			for (int i = 0; i < strs.size(); i++)
			{
				datas.add(strs.get(i).getCarnumber());
			}
			arrayAdapter = new MyHistoryAdapter();
			histroy_recorde.setAdapter(arrayAdapter);
			history_layout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Reads the strs field on each call, so when query assigns a new list the adapter shows it on
	 * the next redraw.
	 */
	class MyHistoryAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return strs.size();
		}

		@Override
		public String getItem(int position)
		{

			return strs.get(position).getCarnumber();
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Recycled rows reuse the TextView kept in their tag instead of looking it up again.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_item_layout, null);
				holder.str_tv = (TextView) convertView.findViewById(R.id.str_tv);
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder) convertView.getTag();
			holder.str_tv.setText(strs.get(position).getCarnumber());
			return convertView;
		}

	}

	class ViewHolder
	{
		TextView str_tv;
	}

	@Override
	public void onBackPressed()
	{
		// Back closes through stopUI and plays the out animation in place of the default back
		// handling.
		AboutUI.stopUI(ui);
		overridePendingTransition(0, R.anim.out);
	}

	@Override
	public void finish()
	{
		super.finish();
		// Set after super.finish so this exit animation replaces the default transition.
		overridePendingTransition(0, R.anim.out);
	}

	/**
	 * Data for this screen comes from the HTTP task, so the loader callbacks do nothing and
	 * doInBackgroundLoader returns null.
	 */
	@Override
	protected void onStartLoader()
	{

	}

	@Override
	protected byte[] doInBackgroundLoader()
	{
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data)
	{

	}

}
