/*
 * Lets the user search stock vehicles by store or plate keyword, loads the results page by page
 * from a signed HTTP request into a pull-to-refresh list, and keeps a short history of past
 * keywords in SQLite. A search, a history tap, a pull-down and a pull-up each end in query(),
 * which stores the keyword and, when the network is up, runs a background task. Its response goes
 * through handleData() and then a Handler message, whose case updates messages, the adapter and
 * the pull state. currpage holds the page being requested and oldpage the page to fall back to,
 * and every failure path copies oldpage back into currpage. The refresh and load_more flags pick
 * which pull gesture gets closed and whether new rows replace or extend the list.
 */
package com.bravodex.huizusellv1.ui;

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
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.KuCunParamsBean;
import com.bravodex.huizusellv1.http.bean.KuCunReturnBean;
import com.bravodex.huizusellv1.http.bean.KucunBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.HttpOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
import com.bravodex.huizusellv1.pulltorefresh.PullToRefreshLayout;
import com.bravodex.huizusellv1.pulltorefresh.PullableListView;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.sqlite.bean.KuCunQueryMsg;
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
 * 库存查询类
 */
public class KuCunQueryUI extends AbsUI2 {
	public static final String TAG = KuCunQueryUI.class.getSimpleName();
	/**
	 * Replaced by a new instance in createTask on every request.
	 */
	protected AbsTaskHttpWait<String, String, String> task;
	protected GetTokenTask tokenTask;
	EditText query_edit;// 输入查询信息
	Button violate_cancle;// 搜索按钮
	ImageView account_del_image;// 清楚图片
	ListView histroy_recorde;// 历史查询记录
	TextView clear_history;// 清楚历史记录

	LinearLayout kucun_querymsg;// 库存信息
	LinearLayout group_layout;// 组建
	PullableListView kucun_list;// 库存列表
	LinearLayout kucun_history_layout;// 历史查询记录
	/**
	 * Rows read from the history table; initMember copies their keywords into datas for display.
	 */
	List<KuCunQueryMsg> strs = new ArrayList<KuCunQueryMsg>();
	List<KuCunReturnBean> messages = new ArrayList<KuCunReturnBean>();// 存储总的数据
	List<KuCunReturnBean> page_datas = new ArrayList<KuCunReturnBean>();// 存储单页的数据
	/**
	 * Keyword strings shown by the history list adapter.
	 */
	List<String> datas = new ArrayList<String>();
	LayoutInflater inflater;
	InputMethodManager manager;
	int currpage = 1;// 当前的页数
	int oldpage = 1;// 上一次请求的页数
	/**
	 * Stays -1 until the first successful response; the results header shows this server total.
	 */
	int count = -1;// 记录总数
	MyKCHistoryAdapter arrayAdapter;
	MyRecordAdapter recordAdapter;
	/**
	 * Set by a pull-down; load_more is set by a pull-up; both are false for a direct search or a
	 * history tap.
	 */
	boolean refresh = false;
	boolean load_more = false;
	UserMSg userMSg;
    PullToRefreshLayout pullto_refresh;
	@Override
	protected void onCreate(Bundle arg0) {
		// The layout is set before the base onCreate, so its views already exist for anything the
		// base onCreate runs.
		setContentView(R.layout.kuncun_query_layout);
		super.onCreate(arg0);
	}

	@Override
	protected void initControl() {
		inflater = LayoutInflater.from(context);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Stored history is read here; initMember later builds the history list from it.
		strs = SQLiteSingle.getInstance().queryAll(KuCunQueryMsg.class);
		query_edit = (EditText) findViewById(R.id.query_code);
		violate_cancle = (Button) findViewById(R.id.violate_cancle);
		kucun_history_layout = (LinearLayout) findViewById(R.id.kucun_history_layout);
		histroy_recorde = (ListView) findViewById(R.id.histroy_recorde);
		clear_history = (TextView) findViewById(R.id.clear_history);
		pullto_refresh = (PullToRefreshLayout) findViewById(R.id.kucun_querymsg);
		group_layout = (LinearLayout) findViewById(R.id.group_layout);
		account_del_image = (ImageView) findViewById(R.id.account_del_image);
		kucun_list = (PullableListView) findViewById(R.id.kucun_list);
		kucun_list.setClickable(false);
	}

	@Override
	protected void initControlEvent() {
		// 设置搜索事件
		violate_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭输入法
				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {  
	                manager.hideSoftInputFromWindow(  
	                        KuCunQueryUI.this.getCurrentFocus().getWindowToken(),  
	                        InputMethodManager.HIDE_NOT_ALWAYS);  
	            } 
				String query_strString = query_edit.getText().toString().trim();
				// The button doubles as a cancel button: setClearIconVisible labels it 取消 whenever
				// the box is empty or unfocused, so tapping it then closes the screen instead of
				// searching. For example, typing one character relabels it 搜索.
				if (violate_cancle.getText().equals("取消")) {
					stopUI(KuCunQueryUI.this);
				} else {
					// The keyword is saved so that later pull-down and pull-up gestures repeat the
					// same search without reading the box again.
					SharePOperate.setQueryString(query_strString);
					// Old rows are dropped and paging is reset to page 1, so a new search never
					// mixes into the previous results; true lets the task show its wait dialog.
					messages.clear();
					if (recordAdapter != null) {
						recordAdapter.notifyDataSetChanged();
					}
					refresh = false;
					load_more = false;
					currpage=1;
					oldpage=1;
					query(query_strString, true);
				}
			}
		});
		// 设置输入框获得焦点的事件
		query_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear icon shows only while the box is focused and has text; losing focus
				// hides it and turns the button back into cancel.
				if (hasFocus) {
					setClearIconVisible(query_edit.getText().length() > 0 ? true
							: false);
				} else {
					setClearIconVisible(false);
				}
			}
		});
		// 编辑框
		query_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setClearIconVisible(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 清空编辑框事件
		account_del_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query_edit.setText("");
			}
		});
		// 历史记录事件
		histroy_recorde.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tapped history keyword is copied into the box, searched with the wait dialog,
				// and saved for later pulls; then the history panel is hidden.
				query_edit.setText(arrayAdapter.getItem(position));
				query(arrayAdapter.getItem(position), true);
				SharePOperate.setQueryString(arrayAdapter.getItem(position));
				kucun_history_layout.setVisibility(View.GONE);
			}
		});
		//清空历史记录事件
		clear_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the stored table and both in-memory lists, so the history stays empty
				// until the next query writes a new entry.
				SQLiteSingle.getInstance().deleteTable(KuCunQueryMsg.class);
				datas.clear();
				strs.clear();
				arrayAdapter.notifyDataSetChanged();
				kucun_history_layout.setVisibility(View.GONE);
			}
		});
		//设置刷新事件
		pullto_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A pull-down reloads from page 1 but keeps the current page in oldpage, so a
				// failed refresh can restore it; false keeps the wait dialog from showing.
				refresh = true;
				load_more = false;
				oldpage = currpage;
				currpage = 1;
				query(SharePOperate.getQueryString(), false);
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// A pull-up asks for the next page only when rows are already loaded; with an
				// empty list it asks for page 1. For example, with page 2 loaded, oldpage becomes
				// 2 and currpage 3; if page 3 fails or comes back empty, currpage returns to 2.
				load_more = true;
				refresh = false;
				oldpage = currpage;
				if (messages != null && messages.size() > 0) {
					currpage++;
				} else {
					currpage = 1;
				}
				query(SharePOperate.getQueryString(), false);
			}
		});
		
	}

	/**
	 * Keeps the clear icon and the button label in step: text present means 搜索, otherwise 取消,
	 * which the button's click handler reads to choose between searching and closing.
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
	 * bool is passed to the task as whether its wait dialog may show. An empty keyword is rejected
	 * before anything is stored: the page is rolled back and any pending pull is closed with 1,
	 * the value passed on every error path here.
	 */
	protected void query(String query, boolean bool) {
		if (query.equals("")) {
			Prompt.showWarning(context, "请输入门店或车牌号！");
			currpage = oldpage;
			if (refresh) {
				pullto_refresh.refreshFinish(1);
			} else if (load_more) {
				pullto_refresh.loadmoreFinish(1);
			}
		} else {
			//清空查询记录
			strs = SQLiteSingle.getInstance().queryAll(
					KuCunQueryMsg.class);
			// strs was just read into memory, and is written back with the new entry, so the
			// table ends up holding the earlier entries plus the current query.
			SQLiteSingle.getInstance().deleteTable(KuCunQueryMsg.class);
			// 进行本地存储
			if (strs != null && strs.size() < 4) {
				// Below four stored entries, the new keyword is inserted ahead of the earlier
				// ones, so the table grows by one; for example, three stored keywords become four.
				KuCunQueryMsg queryMsg = new KuCunQueryMsg();
				queryMsg.setCarnumber(query);
				SQLiteSingle.getInstance().insert(new KuCunQueryMsg[]{queryMsg});
				SQLiteSingle.getInstance().insert(strs);
			} else if (strs.size() >= 4) {
				KuCunQueryMsg queryMsg = new KuCunQueryMsg();
				queryMsg.setCarnumber(query);
				// At four or more entries, the first entry of the list read back is replaced by
				// the new keyword and the whole list is rewritten, so the count stays the same.
				strs.set(0, queryMsg);
				SQLiteSingle.getInstance().insert(strs);
			}
			// The history panel is hidden as soon as a search starts, whether or not the network
			// check below passes.
			kucun_history_layout.setVisibility(View.GONE);
			getQueryData(query, bool);
		}
	}

	private void getQueryData(String query, boolean bool) {
		NetworkState nState = new NetworkState(ui);
		// Without a connection no task is created: the pending pull is closed with 1, a warning is
		// shown, and currpage is restored, so the next gesture asks for the same page again.
		if (!nState.isConnected()) {
			if(refresh){
				pullto_refresh.refreshFinish(1);
			}else if(load_more){
				pullto_refresh.loadmoreFinish(1);
			}
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
			currpage = oldpage;
			return;
		}
		createTask(query);
		if (task != null) {
			// The wait dialog shows only for direct searches (bool true), and
			// setDialogCloseable(false) keeps the user from dismissing it.
			task.setDialogShowable(bool);
			task.setDialogCloseable(false);
			task.execute("");
		}
	}

	private void createTask(final String query) {
		task = new AbsTaskHttpWait<String, String, String>(ui) {
			@Override
			protected String doInBackground(String... params) {
				// Runs off the main thread and reads currpage when it starts, so paging changes
				// made before execute() decide which page is fetched. The body carries the
				// company, the keyword, status filter 0, the page index and a fixed page size of
				// 20.
				KuCunParamsBean bean = new KuCunParamsBean();
				CocantBean cocantBean = new CocantBean();
				userMSg = UserOperate.getCurrentUserInfo();
				bean.setCompanyId(userMSg.getCompanyID());
				bean.setCarStatus("0");
				bean.setKeyValue(query);
				bean.setPageIndex(currpage);
				bean.setPageSize(20);
				cocantBean.setCs("6");
				cocantBean.setToken(SharePOperate.getTokeString());
				// Only the cs and token fields go into the URL query string; the search and paging
				// fields travel in the JSON body below.
				String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
				BeanTool.toURLEncoder(bean, null);
				String loginurl = HTTPURL.getKuCun() + parame;
				String enString = "SIGN_KEY_PLACEHOLDER".trim();
				// The MD5 signature covers the full URL built so far, including the encoded
				// parameters, and is appended last as the sign parameter.
				String sign = MD5.encode(loginurl, enString);
				loginurl = loginurl + "&sign=" + sign;
				String jsonString = GJson.toJsonString(bean);
				String resultText = http.post(loginurl, jsonString);
				return resultText;
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception e,
					int responseCode, byte[] out) {
				// A transport failure rolls currpage back, so the next pull requests the same page
				// again.
				currpage = oldpage;
			}

			@Override
			protected void onPostExecute(String result) {
				// handleData parses the response and posts a message, and the handler applies it
				// to the list.
				handleData(result);
				super.onPostExecute(result);
			}
		};
	}

    /**
     * 网络访问结果的处理事件
     */
	protected void handleData(String result) {
        // Results 100 and 200 start a new token request, and parsing still goes on with the same
        // result; a null or empty result is sent as MSG_2.
        if(result!=null&&result.length()>0){
            if(result.equals("100")
                    ||result.equals("200")){
            	//请求servertoken
        		tokenTask = new GetTokenTask(ui);
        		if(tokenTask!=null){
        			tokenTask.getToken();
        		}
            }
            KucunBean errorMsg = HttpOperate.getKucunBean(context, result);
            if(errorMsg!=null){
            	String msg = errorMsg.getMsg();
            	int number = errorMsg.getTotal();
            	// Only code 0 counts as success: the rows array is then parsed into page_datas and
            	// the total into count. A missing rows array becomes MSG_2, and any other code
            	// becomes MSG_3 carrying the server's msg text.
            	if(errorMsg.getCode()!=null&&errorMsg.getCode().equals("0")){
            		//返回Json数据成功之后，转json格式
					JSONArray jsonArray = JSON.parseObject(result).getJSONArray("rows");
					if(jsonArray!=null){
						page_datas = JSON.parseArray(jsonArray.toJSONString(), KuCunReturnBean.class);
						//记录总数
						count = number;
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
            }else{
            	handler.sendEmptyMessage(MSG_2);
            }
        }else{
        	handler.sendEmptyMessage(MSG_2);
        }

	}
	
	/**
	 * Created as a field while the activity is built, so its messages are handled on that thread,
	 * where the list and the pull layout are changed. MSG_1 means rows were parsed, MSG_2 that no
	 * usable response came back, and MSG_3 that the server sent an error message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_1:
				if (page_datas != null) {
					// A refresh or a new search replaces the list, while a pull-up appends to it;
					// for example, a second page of 20 rows after 20 loaded rows gives 40.
					if(!load_more){
						messages.clear();
					}
					if (page_datas.size() > 0) {
						messages.addAll(page_datas);
						if(refresh){
							pullto_refresh.refreshFinish(0);
						}else if(load_more){
							pullto_refresh.loadmoreFinish(0);
						}
						pullto_refresh.setVisibility(View.VISIBLE);
						
					} else {
						// An empty page undoes the page step and warns that there is no more data
						// (pull-up) or no data at all (new search); the pull is still closed with
						// 0 because a response was parsed.
						currpage = oldpage;
						if(refresh){
							pullto_refresh.refreshFinish(0);
						}else if(load_more){
							pullto_refresh.loadmoreFinish(0);
							Prompt.showWarning(context, "没有更多数据了！");
						}else{
							Prompt.showWarning(context, "没有数据！");
						}
					}
					// The adapter refresh runs on both branches, so an empty result for a new
					// search also clears the visible list.
					recordAdapter.notifyDataSetChanged();
				} else {
					currpage = oldpage;
					if(refresh){
						pullto_refresh.refreshFinish(1);
						Prompt.showError(context, "刷新失败！");
					}else if(load_more){
						pullto_refresh.loadmoreFinish(1);
						Prompt.showError(context, "获取数据失败！");
					}else{
						Prompt.showError(context, "获取数据失败！");
					}
				}
				break;
			case MSG_2:
				currpage = oldpage;
				if(refresh){
					pullto_refresh.refreshFinish(1);
					Prompt.showError(context, "刷新失败！");
				}else if(load_more){
					pullto_refresh.loadmoreFinish(1);
					Prompt.showError(context, "获取数据失败！");
				}else{
					Prompt.showError(context, "获取数据失败！");
				}
				break;
			case MSG_3:
				// MSG_3 shows the server text when there is one and a generic error otherwise,
				// except on a pull-down, which always shows the refresh-failure text.
				String result = (String) msg.obj;
				currpage = oldpage;
				if(refresh){
					pullto_refresh.refreshFinish(1);
					Prompt.showError(context, "刷新失败！");
				}else if(load_more){
					pullto_refresh.loadmoreFinish(1);
					if(result!=null&&result.length()>0){
						Prompt.showError(context, result);
					}else{
						Prompt.showError(context, "获取数据失败！");
					}
				}else{
					if(result!=null&&result.length()>0){
						Prompt.showError(context, result);
					}else{
						Prompt.showError(context, "获取数据失败！");
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Message codes that handleData sends to the handler.
	 */
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	
	/**
	 * The history adapter exists only when stored history exists, while the results adapter is
	 * always attached and starts empty.
	 */
	@Override
	protected void initMember() {
          //历史记录适配器
		histroyBindData();
		// 门店数据适配器
		recordAdapter = new MyRecordAdapter();
		kucun_list.setAdapter(recordAdapter);
		recordAdapter.notifyDataSetChanged();
	}
    /**
     * 生成ListView item
     */
	protected void createView(KuCunReturnBean kuCunReturnBean, int position) {
		RecordViewHolder holder = new RecordViewHolder();
		View convertView = inflater.inflate(
				R.layout.kucun_query_list_item_layout, null);
		holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
		holder.car_name = (TextView) convertView.findViewById(R.id.car_name);
		holder.car_status = (TextView) convertView
				.findViewById(R.id.car_status);
		holder.count_number = (TextView) convertView
				.findViewById(R.id.count_number);
		holder.title_count = (LinearLayout) convertView
				.findViewById(R.id.title_count);
		holder.title_layout = (LinearLayout) convertView
				.findViewById(R.id.title_layout);
		convertView.setTag(holder);
		if (position == 0) {
			holder.title_count.setVisibility(View.VISIBLE);
			holder.title_layout.setVisibility(View.VISIBLE);
			holder.count_number.setText("共搜索到  " + messages.size() + " 条记录");
		}
		holder.car_name.setText(messages.get(position).getVehicleTypeName()
				+ "/" + messages.get(position).getCarNumber());
		if (messages.get(position).getCarStatus().equals("1")) {
			holder.car_status.setText("在库");
		} else if (messages.get(position).getCarStatus().equals("2")) {
			holder.car_status.setText("在租");
		} else if (messages.get(position).getCarStatus().equals("3")) {
			holder.car_status.setText("保养");
		} else if (messages.get(position).getCarStatus().equals("4")) {
			holder.car_status.setText("年审");
		} else if (messages.get(position).getCarStatus().equals("5")) {
			holder.car_status.setText("维修");
		}else if (messages.get(position).getCarStatus().equals("6")) {
			holder.car_status.setText("内部用车");
		}else if (messages.get(position).getCarStatus().equals("7")) {
			holder.car_status.setText("出售报废");
		}
		holder.shop_name.setText(messages.get(position).getStoreName());
		group_layout.addView(convertView);
	}

    /**
     * 库存列表item的控件
     */
    class RecordViewHolder {
		TextView car_name;
		TextView shop_name;
		TextView car_status;
		TextView count_number;
		LinearLayout title_count;
		LinearLayout title_layout;
	}

	/**
	 * Copies each stored keyword into datas, then creates the history adapter and shows the panel;
	 * with no stored history the adapter stays unset and the panel keeps its layout visibility.
	 */
	private void histroyBindData() {
		if (strs != null && strs.size() > 0) {
			for (int i = 0; i < strs.size(); i++) {
				datas.add(strs.get(i).getCarnumber());
			}
			arrayAdapter = new MyKCHistoryAdapter();
			histroy_recorde.setAdapter(arrayAdapter);
			arrayAdapter.notifyDataSetChanged();
			kucun_history_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The base class's loader hooks are left empty; this screen gets its data through the HTTP
	 * task instead.
	 */
	@Override
	protected void onStartLoader() {
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(
			Loader<byte[]> loader, byte[] result) {
	}
	@Override
	public void onBackPressed() {
		AboutUI.stopUI(ui);
		// Back closes the screen through AboutUI.stopUI, then plays the same exit animation that
		// finish uses.
		overridePendingTransition(0, R.anim.out);
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish of this screen plays the exit animation.
		overridePendingTransition(0, R.anim.out);
	}
	// 历史扯查询记录
	class MyKCHistoryAdapter extends BaseAdapter {
		public MyKCHistoryAdapter() {
		}

		@Override
		public int getCount() {
			// Backed by datas, the keywords copied from stored history, not by strs directly.
			return datas.size();
		}

		@Override
		public String getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the holder kept in its tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_item_layout, null);
				holder.str_tv = (TextView) convertView
						.findViewById(R.id.str_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.str_tv.setText(datas.get(position));
			return convertView;
		}
	}

	// 查询记录显示界面
	class MyRecordAdapter extends BaseAdapter {
		public MyRecordAdapter() {
		}

		@Override
		public int getCount() {
			// Counts every row loaded across pages, so the list grows as pull-ups append to it.
			return messages.size();
		}

		@Override
		public KuCunReturnBean getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecordViewHolder holder;
			if (convertView == null) {
				holder = new RecordViewHolder();
				convertView = inflater.inflate(
						R.layout.kucun_query_list_item_layout, null);
				holder.shop_name = (TextView) convertView
						.findViewById(R.id.shop_name);
				holder.car_name = (TextView) convertView
						.findViewById(R.id.car_name);
				holder.car_status = (TextView) convertView
						.findViewById(R.id.car_status);
				holder.count_number = (TextView) convertView
						.findViewById(R.id.count_number);
				holder.title_count = (LinearLayout) convertView
						.findViewById(R.id.title_count);
				holder.title_layout = (LinearLayout) convertView
						.findViewById(R.id.title_layout);
				convertView.setTag(holder);
			} else {
				holder = (RecordViewHolder) convertView.getTag();
			}
			// Only the first row shows the header, with count, the server's total, which can be
			// larger than the number of loaded rows; for example, a total of 45 with 20 rows after
			// page 1. Other rows hide the header on purpose, because a recycled view may once have
			// been row 0.
			if (position == 0) {
				holder.title_count.setVisibility(View.VISIBLE);
				holder.title_layout.setVisibility(View.VISIBLE);
				holder.count_number.setText("共搜索到  " + count + " 条记录");
			} else {
				holder.title_count.setVisibility(View.GONE);
				holder.title_layout.setVisibility(View.GONE);
			}
			holder.car_name.setText(messages.get(position)
					.getVehicleTypeName()
					+ "/" + messages.get(position).getCarNumber());
			// Status codes 1 to 8 map to fixed labels; any other code, for example 9, shows 出库.
			if (messages.get(position).getCarStatus().equals("1")) {
				holder.car_status.setText("在库");
			} else if (messages.get(position).getCarStatus().equals("2")) {
				holder.car_status.setText("在租");
			} else if (messages.get(position).getCarStatus().equals("3")) {
				holder.car_status.setText("保养");
			} else if (messages.get(position).getCarStatus().equals("4")) {
				holder.car_status.setText("年审");
			} else if (messages.get(position).getCarStatus().equals("5")) {
				holder.car_status.setText("维修");
			}else if (messages.get(position).getCarStatus().equals("6")) {
				holder.car_status.setText("内部用车");
			}else if (messages.get(position).getCarStatus().equals("7")) {
				holder.car_status.setText("出售报废");
			}else if (messages.get(position).getCarStatus().equals("8")) {
				holder.car_status.setText("调拨出库");
			}else{
				holder.car_status.setText("出库");
			}
			holder.shop_name.setText(messages.get(position).getStoreName());
			return convertView;
		}
	}
	class ViewHolder {
		TextView str_tv;
	}
}
