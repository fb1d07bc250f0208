/*
 * Shows vehicles whose status is online (carStatus returns 1) in a pull-to-refresh list, eight
 * rows per page, with their total in online_number. Each load runs two chained requests:
 * getAllTypes posts a count request whose reply goes to handleData, and only a successful count
 * starts getCarList, whose reply handleCarData turns into MSG_1, MSG_2 or MSG_3 for the handler.
 * The refresh, load_more and TaskRefresh flags and the currpage/oldpage pair are shared by the
 * listeners, both tasks and the handler. Failure paths restore currpage from oldpage and end the
 * pending gesture. Once MSG_1 has been handled, a Timer posts REFRESH every minute while the
 * fragment is not paused.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.adapter.CarListItemAdapter;
import com.bravodex.huizusellv1.http.bean.CarCountBean;
import com.bravodex.huizusellv1.http.bean.CarListReturnBean;
import com.bravodex.huizusellv1.http.bean.CarListparamBean;
import com.bravodex.huizusellv1.http.bean.CarTypesNumberBean;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.http.bean.ResultMsgBean;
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
import com.tools.json.GJson;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.widget.Prompt;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OnlineCarListFgm extends AbsFgm2 {
	/**
	 * The tag is taken from AllCarListFrg, so this fragment's log lines appear under that class's
	 * name.
	 */
	private static final String TAG = AllCarListFrg.class.getSimpleName();
	
	PullToRefreshLayout car_querymsg;
	PullableListView car_msg_list;
	
	CarListItemAdapter adapter;
	/**
	 * datas is the list the adapter displays; page_datas holds the rows of the last parsed page
	 * until MSG_1 merges them into datas.
	 */
	List<CarListReturnBean> datas;
	List<CarListReturnBean> page_datas;
	TextView left_type;
	
	UserMSg user;
	/**
	 * task requests the vehicle counts and cartask requests one page of the list; each is rebuilt
	 * on every load.
	 */
	protected AbsTaskHttpWait<String, String, String> task,cartask;	
	protected GetTokenTask tokenTask;
	TextView online_number;
	
	private Timer timer;
	private TimerTask timerTask;
	
	/**
	 * Set by onPause and cleared by onResume; the timer posts no REFRESH while it is true.
	 */
	private boolean isPause = false;
	public final static int MSG_1 = 1;
	public final static int MSG_2 = 2;
	public final static int MSG_3 = 3;
	public final static int REFRESH = 4;
	/**
	 * currpage is the page index sent with the next list request, and oldpage is the value
	 * restored on failure. Example: a load-more from page 2 sets oldpage=2 and currpage=3; if page
	 * 3 comes back empty, MSG_1 sets currpage back to 2, so the next load-more asks for page 3
	 * again.
	 */
	int currpage = 1;
	int oldpage = 1;
	boolean refresh = false;
	boolean load_more = false;
	boolean TaskRefresh = false;//该变量控制在数据正在更新时，不能加载更多，避免数据混乱
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_1:
				// MSG_1 carries a parsed page. Refreshes and reloads replace the list, while a
				// load-more appends to it.
				if (page_datas != null && datas != null) {
					if (!load_more) {
						datas.clear();
					}
					if (page_datas.size() > 0) {
						datas.addAll(page_datas);
						car_querymsg.setVisibility(View.VISIBLE);
						if (refresh == true) {
							car_querymsg.refreshFinish(0);
							load_more = false;
							refresh = false;
						} else if (load_more == true) {
							car_querymsg.loadmoreFinish(0);
							load_more = false;
							refresh = false;
						}else{
							TaskRefresh = false;
						}
					} else {
						currpage = oldpage;
						if (refresh == true) {
							car_querymsg.refreshFinish(0);						
							Prompt.showWarning(context, "没有数据！");
							load_more = false;
							refresh = false;
						} else if (load_more == true) {
							car_querymsg.loadmoreFinish(0);
							load_more = false;
							refresh = false;
							Prompt.showWarning(context, "没有更多数据了！");
						} else {
							Prompt.showWarning(context, "没有数据！");
							load_more = false;
							refresh = false;
							TaskRefresh = false;
						}
					}
					adapter.notifyDataSetChanged();
					// Every branch above leaves both gesture flags false, so this call always
					// runs; refreshInfo starts the timer only once.
					if(!refresh&&!load_more){
						refreshInfo();
					}	
					SharePOperate.setIsLoadFinish(true);
				} else {
					currpage = oldpage;
					SharePOperate.setIsLoadFinish(true);
					if (refresh == true) {
						car_querymsg.refreshFinish(1);
						load_more = false;
						refresh = false;
						Prompt.showError(context, "刷新失败！");
					} else if (load_more == true) {
						car_querymsg.loadmoreFinish(1);
						load_more = false;
						refresh = false;
						Prompt.showError(context, "获取数据失败！");
					} else {
						Prompt.showError(context, "获取数据失败！");
						load_more = false;
						refresh = false;
						TaskRefresh = false;
					}
				}

				break;
			// MSG_2 means the list reply was empty, could not be parsed for an error code, or had
			// no "rows" array.
			case MSG_2: {
				currpage = oldpage;
				SharePOperate.setIsLoadFinish(true);
				if (refresh == true) {
					car_querymsg.refreshFinish(1);
					load_more = false;
					refresh = false;
					Prompt.showError(context, "刷新失败！");
				} else if (load_more == true) {
					car_querymsg.loadmoreFinish(1);
					load_more = false;
					refresh = false;
					Prompt.showError(context, "获取数据失败！");
				} else {
					Prompt.showError(context, "获取数据失败！");
					load_more = false;
					refresh = false;
					TaskRefresh = false;
				}
				break;
			}
			case MSG_3: {
				// For MSG_3, msg.obj carries the server's message, which is shown for load-more
				// and plain reloads; a refresh shows the fixed text instead.
				String result = (String) msg.obj;
				currpage = oldpage;
				SharePOperate.setIsLoadFinish(true);
				if (refresh == true) {
					car_querymsg.refreshFinish(1);
					Prompt.showError(context, "刷新失败！");
					load_more = false;
					refresh = false;
				} else if (load_more == true) {
					car_querymsg.loadmoreFinish(1);
					load_more = false;
					refresh = false;
					if (result != null && result.length() > 0) {
						Prompt.showError(context, result);
					} else {
						Prompt.showError(context, "获取数据失败！");
					}
				} else {
					if (result != null && result.length() > 0){
						Prompt.showError(context, result);
					}	
					else
						Prompt.showError(context, "获取数据失败！");
					load_more = false;
					refresh = false;
					TaskRefresh = false;
				}
				break;
			}
			case REFRESH: {
				// The timer reload is skipped while a user refresh or load-more is pending.
				// TaskRefresh stays true until the reply is handled, which blocks onLoadMore
				// during that time.
				if (refresh == false && load_more == false) {
					currpage = 1;
					oldpage = currpage;
					refresh = false;
					load_more = false;
					TaskRefresh = true;
					adapter.reloadDateSet();
					getAllTypes(false);
				}
				break;
			}

			default:
				break;
			}
		};
	};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       return  inflater.inflate(R.layout.online_carlist_layout,container, false);
    }

	/** 列表的车辆状态: 1在线 */
	protected int carStatus() {
		return 1;
	}

	/** 标签上的车辆数 */
	protected int count(CarTypesNumberBean.Data data) {
		return data.getOnline();
	}

    @Override
    protected void initControl() {
		
    	// datas must exist before initMember hands it to the adapter.
    	datas = new ArrayList<CarListReturnBean>();
		user = UserOperate.getCurrentUserInfo();		
		car_querymsg = (PullToRefreshLayout)ui.findViewById(R.id.car_querymsg);
		car_msg_list = (PullableListView)ui.findViewById(R.id.car_msg_list);
		left_type = (TextView)ui.findViewById(R.id.left_type);
		online_number = (TextView)ui.findViewById(R.id.online_number);
    	
    }

    @Override
    protected void initControlEvent() {
    	car_querymsg.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// oldpage keeps the current page so that a failed refresh restores it instead of
				// leaving page 1.
				refresh = true;
				load_more = false;
				oldpage = currpage;
				currpage = 1;
				adapter.reloadDateSet();
				getAllTypes(false);
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// A timer reload is in progress, so the gesture is ended as failed rather than
				// mixing the pages.
				if(TaskRefresh){
					Toast.makeText(context, "数据正在更新中...请稍后加载", Toast.LENGTH_SHORT).show();
					car_querymsg.loadmoreFinish(1);
				}else{
					load_more = true;
					refresh = false;
					oldpage = currpage;
					// When the list is empty, a load-more requests page 1 instead of page 2.
					if (null != datas && datas.size() > 0) {						
						currpage += 1;						
					} else {						
						currpage = 1;
					}
					adapter.reloadDateSet();
					getAllTypes(false);
				}				
			}
		});
    	
    	car_msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes datas directly, and the vehicle's DD_ID is passed under the
				// AllCarListFrg.TAG key.
				CarListReturnBean passBean = datas.get(position);
				Intent intent = new Intent(context,MapOneCarShowUI.class);
				intent.putExtra(AllCarListFrg.TAG, passBean.getDD_ID());
				getActivity().startActivity(intent);
			}
		});
    	
    }


    /**
     * Reloads page 1 with no gesture flag set, so no pull indicator is finished. Unlike REFRESH,
     * it leaves TaskRefresh untouched, and it checks adapter for null because it may run before
     * initMember.
     */
    public void reloadData(){
    	refresh = false;
		load_more = false;
		currpage = 1;
		oldpage = currpage;
		if(adapter != null){
			adapter.reloadDateSet();
		}	
		getAllTypes(false);
    }
    

    @Override
    protected void initMember() {
        
    	// Only this first load passes true, letting the task show its wait dialog.
    	getAllTypes(true);
		adapter = new CarListItemAdapter(datas, context);
		car_msg_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStartLoader() {

    }

    @Override
    protected byte[] doInBackgroundLoader() {
        return  null;
    }

    @Override
    protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {

    }
    
    /**
     * Starts a single repeating timer with a delay and period of 1000*60 = 60000 ms. Its task runs
     * on the Timer thread, so it only posts REFRESH and lets the handler do the work.
     */
    private void refreshInfo(){
    	Log.i(TAG, "refreshInfo=====");
        if(timer == null){
        	timer = new Timer();
        
            timerTask = new TimerTask(){

				@Override
				public void run() {
					if(!isPause){
						handler.sendEmptyMessage(REFRESH);
					}					
				}
            	
            };
            
            if(timer != null && timerTask != null ){
                timer.schedule(timerTask, 1000*60, 1000*60);
            }
        }
    }

    /**
     * Cancels both the Timer and its task and nulls them, so a later refreshInfo would create a
     * new timer.
     */
    private void destroyTimer() {
        if(timer != null){
            timer.cancel();
            timer = null;
        }

        if(timerTask != null){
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
    	// The timer is stopped before the handler is nulled, because its task posts through the
    	// handler.
    	destroyTimer();
    	if(handler != null){
    		handler = null;
    	}
    	if(datas != null){
    		datas.clear();
    		datas = null;
    	}
    	if(page_datas != null){
    		page_datas.clear();
    		page_datas = null;
    	}
    	
        final AbsTaskHttpWait<String, String, String> LOGINTASK = task;
    	if(LOGINTASK != null){
    		LOGINTASK.cancel();
    		task = null;
    	}
    	
    	if(cartask != null){
    		cartask.cancel();
    		cartask = null;;
    	}
    	
    	
    	
    	super.onDestroy();
    }


    
    /**
     * With no connection, the page is restored, TaskRefresh is cleared and a pending gesture is
     * finished with failure (1). Otherwise the load-finished flag is set to false until one of the
     * result paths sets it back to true.
     */
    protected void getAllTypes(boolean showDialog) {
		NetworkState nState = new NetworkState(ui);
		boolean connected = nState.isConnected();
		if (!connected) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
			currpage = oldpage;
			TaskRefresh = false;
			SharePOperate.setIsLoadFinish(true);
			if (refresh == true) {
				car_querymsg.refreshFinish(1);
				load_more = false;
				refresh = false;
			} else if (load_more == true) {
				car_querymsg.loadmoreFinish(1);
				load_more = false;
				refresh = false;
			} 
		} else {
			SharePOperate.setIsLoadFinish(false);
			createTask();
			if (task != null) {
				task.setDialogShowable(showDialog);
				task.setDialogCloseable(false);
				task.execute("");
			}
		}
	}
    
	private void createTask() {

		// Builds the count request. Token and cs go in the query string, the query is signed, and
		// the CarCountBean fields (company id, offline time 30, isApp 1) go UTF-8 form-encoded
		// into the POST body.
		task = new AbsTaskHttpWait<String, String, String>(ui) {

			@Override
			protected String doInBackground(String... params) {
				String resultText = null;
				String parame;
				CocantBean cocantBean = new CocantBean();
				CarCountBean bean = new CarCountBean();
				bean.setCompanyId(user.getCompanyID());
				bean.setOfflineTime(30);
				bean.setIsApp(1);
				cocantBean.setCs("6");
				cocantBean.setToken(SharePOperate.getTokeString());
				parame = BeanTool.toURLEncoder(cocantBean,"utf-8");
				final String loginurl = HTTPURL.getCarTypesUrl() + parame;
				// The MD5 signature covers the base URL plus the encoded query and is appended as
				// the sign parameter.
				String sign = MD5.encode(loginurl, "YOUR_SIGN_KEY");
				String url = loginurl + "&sign=" + sign;
				
				parame = BeanTool.toURLEncoder(bean,"utf-8");								
				final byte[] out = http.doPost(url,Charset.string2Bytes(parame,http.getConfig().getHeader().getCharset()));
				resultText = Charset.convertString(out,HttpRam.getTextcharset(),HttpRam.getLocalcharset());
				return resultText;

			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
				// Only the page is restored here; the flags are handled when onPostExecute passes
				// the result to handleData.
				currpage = oldpage;
			}
		

			@Override
			protected void onPostExecute(String result) {
				handleData(result);
				super.onPostExecute(result);
			}

		};
	}
	
	
	protected void handleData(final String result) {
		Log.e(TAG, "handleData result ==" + result);
		final Prompt prompt = new Prompt(ui);
		if (result != null && result.length() != 0) {
			// When the raw body is exactly "100" or "200", a GetTokenTask fetches a token, and the
			// same body is still parsed below.
			if(result.equals("100") || result.equals("200")){
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}
			
			CarTypesNumberBean register2bean = GJson.parseObject(result, CarTypesNumberBean.class);
			if (register2bean != null) {
				register2bean.getMsg();
				final String code2 = register2bean.getCode();
				final CarTypesNumberBean.Data data = register2bean.getData();
				// Only a success code with data shows the count and starts the list request. On
				// any other outcome the list is not requested.
				if (code2 != null && code2.equals(ResultMsgBean.VALUE_SUCCESS) && data != null) {
					if (data != null) {
						online_number.setText(new StringBuilder().append(count(data)).toString());
						getCarList(false);
					}
				} else {
					// On failure, a pending refresh or load-more is just ended with status 1; an
					// error prompt appears only for a plain reload, which also clears TaskRefresh.
					currpage = oldpage;
					SharePOperate.setIsLoadFinish(true);
					if (refresh == true) {
						car_querymsg.refreshFinish(1);
						load_more = false;
						refresh = false;
					} else if (load_more == true) {
						car_querymsg.loadmoreFinish(1);
						load_more = false;
						refresh = false;
					} else {
						Prompt.showError(context, "获取数据失败！");
						load_more = false;
						refresh = false;
						TaskRefresh = false;
					}
				}

			} else {
				currpage = oldpage;
				SharePOperate.setIsLoadFinish(true);
				if (refresh == true) {
					car_querymsg.refreshFinish(1);
					load_more = false;
					refresh = false;
				} else if (load_more == true) {
					car_querymsg.loadmoreFinish(1);
					load_more = false;
					refresh = false;
				} else {
					Prompt.showError(context, "获取数据失败！");
					load_more = false;
					refresh = false;
					TaskRefresh = false;
				}
			}
		} else {
			// An empty or null count reply always shows an error prompt and clears TaskRefresh.
			Log.e(TAG, "login error. result null");
			prompt.showError("获取统计失败!");
			currpage = oldpage;
			TaskRefresh = false;
			SharePOperate.setIsLoadFinish(true);
			if (refresh == true) {
				car_querymsg.refreshFinish(1);
				load_more = false;
				refresh = false;
			} else if (load_more == true) {
				car_querymsg.loadmoreFinish(1);
				load_more = false;
				refresh = false;
			} 
		}

	}
	
	
	/**
	 * Does the same offline handling as getAllTypes; when connected it starts cartask without
	 * changing the load-finished flag.
	 */
	private void getCarList(boolean showDialog){		
		NetworkState nState = new NetworkState(ui);
		boolean connected = nState.isConnected();
		if (!connected) {
			currpage = oldpage;
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
			TaskRefresh = false;
			SharePOperate.setIsLoadFinish(true);
			if (refresh == true) {
				car_querymsg.refreshFinish(1);
				refresh = false;
				load_more = false;
			} else if (load_more == true) {
				car_querymsg.loadmoreFinish(1);
				refresh = false;
				load_more = false;
			} 
		} else {
			
			createCarTask();
			if(cartask != null){
				cartask.setDialogShowable(showDialog);
				cartask.setDialogCloseable(false);
				cartask.execute("");
			}
		}
		
	}
	
	private void createCarTask(){
		// Builds the list request with the carStatus() value, an empty car number, offline time
		// 30, page size 8 and the currpage value read when the background work runs. It is signed
		// the same way as the count request.
		cartask = new AbsTaskHttpWait<String, String, String>(ui) {

			@Override
			protected String doInBackground(String... params) {
				String resultText = null;
				String parame;
				CarListparamBean bean = new CarListparamBean();
				CocantBean cocantBean = new CocantBean();				
				bean.setCompanyId(user.getCompanyID());
				bean.setCarNumber("");
				bean.setCarStatus(carStatus());
				bean.setOfflineTime(30);
				bean.setPageIndex(currpage);
				bean.setPageSize(8);
				bean.setIsApp(1);
				cocantBean.setCs("6");
				cocantBean.setToken(SharePOperate.getTokeString());
				parame = BeanTool.toURLEncoder(cocantBean,"utf-8");
				final String loginurl = HTTPURL.getCarListUrl() + parame;
				String sign = MD5.encode(loginurl, "YOUR_SIGN_KEY");
				String url = loginurl + "&sign=" + sign;
				
				
				parame = BeanTool.toURLEncoder(bean,"utf-8");
				
				final byte[] out = http.doPost(url,Charset.string2Bytes(parame,http.getConfig().getHeader().getCharset()));
				resultText = Charset.convertString(out,HttpRam.getTextcharset(),HttpRam.getLocalcharset());
				return resultText;

			}
			
			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
				currpage = oldpage;
			}
			
			@Override
			protected void onPostExecute(String result) {
				handleCarData(result);
				super.onPostExecute(result);
			}
			
		};
	}
	
	/**
	 * HttpOperate.getErrorMsg reads the code and message from the reply. Code "0" with a "rows"
	 * array gives MSG_1, code "0" without rows gives MSG_2, and any other code gives MSG_3 with
	 * the message.
	 */
	protected void handleCarData(final String result) {
		String msg = "";
		
		if (result != null && result.length() > 0) {
			
			if(result.equals("100") || result.equals("200")){
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}
			NewsDetailBean errorMsg = HttpOperate.getErrorMsg(context, result);
			
			if (errorMsg != null) {
				msg = errorMsg.getMsg();
				if (errorMsg.getCode() != null && errorMsg.getCode().equals("0")) {
					JSONObject jsonObject = JSON.parseObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("rows");
					if (jsonArray != null) {
						// page_datas is assigned before the message is sent, because the handler
						// reads the field rather than the message.
						page_datas = JSON.parseArray(jsonArray.toJSONString(), CarListReturnBean.class);
						handler.sendEmptyMessage(MSG_1);
					} else {
						handler.sendEmptyMessage(MSG_2);
					}
				} else {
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
}
