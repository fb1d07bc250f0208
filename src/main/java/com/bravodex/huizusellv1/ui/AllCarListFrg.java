/*
 * Shows a company's vehicles as a paged list under online, offline and alarm counts, with
 * pull-to-refresh and pull-up loading. Each load is two chained requests: getAllTypes runs task,
 * whose result handleData turns into the three counters, then calls getCarList, whose cartask
 * result handleCarData parses and hands to the handler as MSG_1, MSG_2 or MSG_3. The handler
 * merges the page into the adapter's list and finishes the pull gesture. The refresh, load_more
 * and TaskRefresh flags, plus currpage and oldpage, are shared by the listeners, the tasks and the
 * handler. They must be set before a request starts and cleared on every way it ends. After the
 * first completed list load, a timer posts REFRESH every minute to repeat the whole chain from
 * page 1.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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

public class AllCarListFrg extends AbsFgm2
{
	public final static String TAG = AllCarListFrg.class.getSimpleName();
	PullToRefreshLayout car_querymsg;
	PullableListView car_msg_list;
	TextView left_type, center_type1, center_type2, right_type;
	ImageView right_image;
	CarListItemAdapter adapter;
	/**
	 * datas is the list given to the adapter and shown on screen; page_datas holds only the rows
	 * parsed from the latest page response until MSG_1 merges them into datas.
	 */
	List<CarListReturnBean> datas, page_datas;
	protected AbsTaskHttpWait<String, String, String> task, cartask;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Written by onPause and onResume and read on the Timer thread, so automatic refreshes are
	 * skipped while the fragment is paused.
	 */
	private boolean isPause = false;
	protected GetTokenTask tokenTask;
	public static final int MSG_1 = 1, MSG_2 = 2, MSG_3 = 3, MSG_4 = 4, REFRESH = 5;
	UserMSg user;
	/**
	 * currpage is the page sent in the next list request. oldpage keeps the page shown before it,
	 * so any failure or empty page can set currpage back.
	 */
	int currpage = 1, oldpage = 1;
	/**
	 * refresh marks a user pull-down and load_more a pull-up. TaskRefresh marks a timer-driven
	 * reload, and while it is set, onLoadMore refuses to page.
	 */
	boolean refresh = false, load_more = false, TaskRefresh = false;

    Handler handler;
    {
        // A Handler built with no arguments binds to the looper of the thread that constructs the
        // fragment. That lets Timer-thread posts and task results touch views on that thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_1:
                        // Both lists are nulled in onDestroy; treating that like a failed load
                        // keeps a late message from touching released data.
                        if (page_datas != null && datas != null) {
                            // Only a pull-up appends. A pull-down, first load or timer reload
                            // starts again from page 1, so the old rows are dropped first.
                            if (load_more == false) {
                                datas.clear();
                            }
                            if (page_datas.size() > 0) {
                                datas.addAll(page_datas);
                                car_querymsg.setVisibility(View.VISIBLE);
                                if (refresh) {
                                    car_querymsg.refreshFinish(0);
                                    load_more = false;
                                    refresh = false;
                                } else if (load_more) {
                                    car_querymsg.loadmoreFinish(0);
                                    load_more = false;
                                    refresh = false;
                                } else {
                                    TaskRefresh = false;
                                }
                            } else {
                                // An empty page means the requested page does not exist. For
                                // example, a pull-up from page 2 asks for page 3 and returns no
                                // rows, so currpage goes back to 2 and the next pull-up asks for
                                // page 3 again.
                                currpage = oldpage;
                                if (refresh) {
                                    car_querymsg.refreshFinish(0);
                                    Prompt.showWarning(context, "没有数据！");
                                    load_more = false;
                                    refresh = false;
                                } else if (load_more) {
                                    car_querymsg.loadmoreFinish(0);
                                    Prompt.showWarning(context, "没有更多数据了！");
                                    load_more = false;
                                    refresh = false;
                                } else {
                                    Prompt.showWarning(context, "没有数据！");
                                    load_more = false;
                                    refresh = false;
                                    TaskRefresh = false;
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // 刷新数据
                            if (!refresh && !load_more) {
                                refreshInfo();
                            }
                            // The shared load-finished flag is set false when getAllTypes starts a
                            // request and is set back to true on the completion paths here.
                            SharePOperate.setIsLoadFinish(true);
                        } else {
                            currpage = oldpage;
                            SharePOperate.setIsLoadFinish(true);
                            if (refresh) {
                                car_querymsg.refreshFinish(1);
                                Prompt.showError(context, "刷新失败！");
                                load_more = false;
                                refresh = false;
                            } else if (load_more) {
                                car_querymsg.loadmoreFinish(1);
                                Prompt.showError(context, "获取数据失败！");
                                load_more = false;
                                refresh = false;
                            } else {
                                Prompt.showError(context, "获取数据失败！");
                                load_more = false;
                                refresh = false;
                                TaskRefresh = false;
                            }
                        }
                        break;
                    // MSG_2 means the list response was empty, unparsable or had no rows array.
                    case MSG_2:
                        currpage = oldpage;
                        SharePOperate.setIsLoadFinish(true);
                        if (refresh) {
                            car_querymsg.refreshFinish(1);
                            Prompt.showError(context, "刷新失败！");
                            load_more = false;
                            refresh = false;
                        } else if (load_more) {
                            car_querymsg.loadmoreFinish(1);
                            Prompt.showError(context, "获取数据失败！");
                            load_more = false;
                            refresh = false;
                        } else {
                            Prompt.showError(context, "获取数据失败！");
                            load_more = false;
                            refresh = false;
                            TaskRefresh = false;
                        }
                        break;
                    // MSG_3 carries the server's own message in obj. For load-more and automatic
                    // loads it is shown when it is non-empty; a failed pull-down always shows the
                    // fixed refresh-failed text.
                    case MSG_3:
                        String error = (String) msg.obj;
                        currpage = oldpage;
                        SharePOperate.setIsLoadFinish(true);
                        if (refresh) {
                            car_querymsg.refreshFinish(1);
                            Prompt.showError(context, "刷新失败！");
                            load_more = false;
                            refresh = false;
                        } else if (load_more) {
                            car_querymsg.loadmoreFinish(1);
                            if (error != null && error.length() > 0) {
                                Prompt.showError(context, error);
                                load_more = false;
                                refresh = false;
                            } else {
                                Prompt.showError(context, "获取数据失败！");
                                load_more = false;
                                refresh = false;
                            }
                        } else {
                            if (error != null && error.length() > 0) {
                                Prompt.showError(context, error);
                                load_more = false;
                                refresh = false;
                            } else {
                                Prompt.showError(context, "获取数据失败！");
                                load_more = false;
                                refresh = false;
                            }
                            TaskRefresh = false;
                        }
                        break;
                    // Posted by the one-minute timer.
                    case REFRESH:
                        // A user refresh or load-more already in flight takes priority, so this
                        // tick is dropped rather than racing it for currpage.
                        if (refresh || load_more) {
                            return;
                        }
                        currpage = 1;
                        load_more = false;
                        refresh = false;
                        // TaskRefresh stays true until the handler or an error path clears it, and
                        // onLoadMore refuses paging in the meantime.
                        TaskRefresh = true;
                        oldpage = currpage;
                        adapter.reloadDateSet();
                        getAllTypes(false);
                        break;
                    default:
                        break;
                }
            }
        };
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.carlist_layout, container, false);
		return view;
	}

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

	@Override
	protected void initControl()
	{
		datas = new ArrayList<CarListReturnBean>();
		user = UserOperate.getCurrentUserInfo();
		car_querymsg = (PullToRefreshLayout) ui.findViewById(R.id.car_querymsg);
		car_msg_list = (PullableListView) ui.findViewById(R.id.car_msg_list);
		left_type = (TextView) ui.findViewById(R.id.left_type);
		center_type1 = (TextView) ui.findViewById(R.id.center_type1);
		center_type2 = (TextView) ui.findViewById(R.id.center_type2);
	}

	@Override
	protected void initControlEvent()
	{
		car_querymsg.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
			{
				// The handler reads these flags when the response arrives to choose between
				// refreshFinish and loadmoreFinish.
				refresh = true;
				load_more = false;
				// Saving the current page lets a failed refresh put back the page that is still on
				// screen.
				oldpage = currpage;
				currpage = 1;
				adapter.reloadDateSet();
				getAllTypes(false);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
			{
				// A timer reload is rebuilding the list from page 1, so paging now would request a
				// page of a list that is about to be replaced. The gesture is ended with the
				// failure state 1.
				if (TaskRefresh)
				{
					Toast.makeText(context, "数据正在更新中...请稍后加载", Toast.LENGTH_SHORT).show();
					car_querymsg.loadmoreFinish(1);
				} else
				{
					load_more = true;
					refresh = false;
					oldpage = currpage;
					// With no rows loaded yet there is no page to follow, so the request falls
					// back to page 1.
					if (datas != null && datas.size() > 0)
					{
						currpage = currpage + 1;
					} else
					{
						currpage = 1;
					}

					adapter.reloadDateSet();
					getAllTypes(false);
				}
			}

		});

		car_msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Opens the map screen for the tapped car, passing its DD_ID under the TAG key.
				CarListReturnBean passBean = datas.get(position);
				Intent intent = new Intent(context, MapOneCarShowUI.class);
				intent.putExtra(TAG, passBean.getDD_ID());
				getActivity().startActivity(intent);
			}

		});
	}

	/**
	 * Public entry that reloads from page 1 as a plain load with the wait dialog shown. It clears
	 * the gesture flags so the handler takes the non-gesture branches.
	 */
	public void reloadData()
	{
		refresh = false;
		load_more = false;
		currpage = 1;
		oldpage = currpage;
		if (adapter != null)
		{
			adapter.reloadDateSet();
		}
		
		getAllTypes(true);
	}
	
	@Override
	protected void initMember()
	{
		// The request runs asynchronously, so the adapter built on the next line exists before its
		// result reaches the handler.
		getAllTypes(true);
		adapter = new CarListItemAdapter(datas, context);
		car_msg_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 刷新数据
	 */
	private void refreshInfo()
	{
		Log.i(TAG, "refreshInfo=====");

		// The null check makes this idempotent: the handler calls it after every list load, but
		// only the first call starts a timer.
		if (timer == null)
		{
			timer = new Timer();
			timerTask = new TimerTask()
			{
				public void run()
				{
					// Runs on the Timer's own thread, so it only posts a message and leaves all
					// state changes to the handler.
					if (!isPause)
					{
						handler.sendEmptyMessage(REFRESH);
					}
				}
			};
			// Starts after 60 000 ms and then repeats every 60 000 ms, so there is one REFRESH per
			// minute.
			if (timer != null && timerTask != null)
			{
				// 1分钟
				timer.schedule(timerTask, 60 * 1000, 60 * 1000);
			}
		}
	}

	/**
	 * 销毁定时器
	 */
	private void destroyTimer()
	{
		// Cancelling the Timer stops future runs, and nulling it lets refreshInfo build a new one
		// if it is called again.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}

		if (timerTask != null)
		{
			timerTask.cancel();
			timerTask = null;
		}
	}

	@Override
	public void onResume()
	{
		isPause = false;
		super.onResume();
	}

	@Override
	public void onPause()
	{
		// The timer keeps running while paused; this flag only stops it from posting REFRESH.
		isPause = true;
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		// 销毁定时器
		destroyTimer();

		// Once handler is null, the handleCarData paths that post to it no longer have a target.
		if (handler != null) {
			handler = null;
		}
		
		if (datas != null)
		{
			datas.clear();
			datas = null;
		}
		
		if (page_datas != null)
		{
			page_datas.clear();
			page_datas = null;
		}
		
		if (task != null)
		{
			task.cancel();
			task = null;
		}
		
		if (cartask != null)
		{
			cartask.cancel();
			cartask = null;
		}
	
		super.onDestroy();
	}

	/**
	 * bool controls whether the task shows its wait dialog; gesture-driven and timer loads pass
	 * false because the pull layout already shows progress.
	 */
	protected void getAllTypes(boolean bool)
	{
		NetworkState nState = new NetworkState(ui);
		if (!nState.isConnected())
		{
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");

			// With no connection no request is made, so the page is restored and the pending
			// gesture is closed as failed here.
			currpage = oldpage;
			SharePOperate.setIsLoadFinish(true);
			if (refresh)
			{
				car_querymsg.refreshFinish(1);
				load_more = false;
				refresh = false;
			} else if (load_more)
			{
				car_querymsg.loadmoreFinish(1);
				load_more = false;
				refresh = false;
			} else
			{
				load_more = false;
				refresh = false;
				TaskRefresh = false;
			}
		} else
		{
			// Each call builds a new task, which replaces any earlier reference in task.
			SharePOperate.setIsLoadFinish(false);
			createTask();
			if (task != null)
			{
				task.setDialogShowable(bool);
				task.setDialogCloseable(false);
				task.execute("");
			}
		}
	}

	private void createTask()
	{
		// Requests the counts of cars by status. The token and the cs value go into the signed
		// query string, and the filter fields go into the POST body.
		task = new AbsTaskHttpWait<String, String, String>(ui)
		{
			@Override
			protected String doInBackground(String... param)
			{
				CocantBean cb = new CocantBean();
				CarCountBean carcb = new CarCountBean();
				if (user == null)
				{
					user = UserOperate.getCurrentUserInfo();
				}

				carcb.setCompanyId(user.getCompanyID());
				// The same offline-time value 30 is sent with the list request, so the counts and
				// the list use one setting.
				carcb.setOfflineTime(30);
				carcb.setIsApp(1);
				cb.setCs("6");
				cb.setToken(SharePOperate.getTokeString());
				String parames = BeanTool.toURLEncoder(cb, "utf-8");
				String urlstr = HTTPURL.getCarTypesUrl() + parames;
				// The signature covers the full URL with its query string, not the POST body, and
				// is appended as the sign parameter.
				String signstr = MD5.encode(urlstr, "SIGN_KEY_PLACEHOLDER");
				urlstr = urlstr + "&sign=" + signstr;

				parames = BeanTool.toURLEncoder(carcb, "utf-8");
				// The body is encoded with the client's header charset, and the reply is converted
				// from the configured text charset to the local charset before parsing.
				byte[] arr = http.doPost(urlstr, Charset.string2Bytes(parames, http.getConfig().getHeader().getCharset()));
				String val = Charset.convertString(arr, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
				return val;
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception e, int res, byte[] out)
			{
				// Only the page is restored here; the flags and gesture are handled when the
				// result reaches onPostExecute.
				currpage = oldpage;
			}

			@Override
			protected void onPostExecute(String result)
			{
				handleData(result);
				super.onPostExecute(result);
			}
		};
	}

	/**
	 * A successful count response fills the three counters and starts the list request. Every
	 * failure restores the page, marks loading finished and closes whichever gesture is pending.
	 */
	protected void handleData(String result)
	{
		Log.e(TAG, "handleData result ==" + result);
		Prompt prompt = new Prompt(ui);
		if (result == null || result.length() == 0)
		{
			Log.e(TAG, "login error. result null");
			prompt.showError("获取统计失败!");
			currpage = oldpage;
			SharePOperate.setIsLoadFinish(true);
			if (refresh)
			{
				car_querymsg.refreshFinish(1);
				load_more = false;
				refresh = false;
			} else if (load_more)
			{
				car_querymsg.loadmoreFinish(1);
				load_more = false;
				refresh = false;
			} else
			{
				load_more = false;
				refresh = false;
				TaskRefresh = false;
			}
		} else
		{
			// A bare 100 or 200 body starts a token fetch. Parsing still goes on below, and if it
			// yields no object with the success code the load fails.
			if (result.equals("100") || result.equals("200"))
			{
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null)
				{
					tokenTask.getToken();
				}
			}

			CarTypesNumberBean register2bean = GJson.parseObject(result, CarTypesNumberBean.class);
			if (register2bean != null)
			{
				register2bean.getMsg();
				String codestr = register2bean.getCode();
				CarTypesNumberBean.Data bean = register2bean.getData();
				// The counts must carry ResultMsgBean.VALUE_SUCCESS, while the list response in
				// handleCarData is checked against "0".
				if (codestr != null && codestr.equals(ResultMsgBean.VALUE_SUCCESS) && bean != null)
				{
					if (bean != null)
					{
						left_type.setText("在线" + "   " + bean.getOnline());
						center_type1.setText("离线" + "   " + bean.getOffline());
						center_type2.setText("报警" + "   " + bean.getAlarm());

						// The list request is only made after the counts succeed, so a counts
						// failure leaves the list as it was.
						getCarList(false);
					}
				} else
				{
					currpage = oldpage;
					SharePOperate.setIsLoadFinish(true);
					if (refresh)
					{
						car_querymsg.refreshFinish(1);
						Prompt.showError(context, "刷新失败！");
						load_more = false;
						refresh = false;
					} else if (load_more)
					{
						car_querymsg.loadmoreFinish(1);
						Prompt.showError(context, "获取数据失败！");
						load_more = false;
						refresh = false;
					} else
					{
						Prompt.showError(context, "获取数据失败！");
						load_more = false;
						refresh = false;
						TaskRefresh = false;
					}
				}
			} else
			{
				currpage = oldpage;
				SharePOperate.setIsLoadFinish(true);
				if (refresh)
				{
					car_querymsg.refreshFinish(1);
					Prompt.showError(context, "刷新失败！");
					load_more = false;
					refresh = false;
				} else if (load_more)
				{
					car_querymsg.loadmoreFinish(1);
					Prompt.showError(context, "获取数据失败！");
					load_more = false;
					refresh = false;
				} else
				{
					Prompt.showError(context, "获取数据失败！");
					load_more = false;
					refresh = false;
					TaskRefresh = false;
				}
			}
		}
	}

	/**
	 * Unlike getAllTypes, it clears TaskRefresh on the no-network path before checking the flags,
	 * so a timer reload is also ended.
	 */
	private void getCarList(boolean bool)
	{
		NetworkState nState = new NetworkState(ui);
		if (!nState.isConnected())
		{
			currpage = oldpage;
			TaskRefresh = false;
			SharePOperate.setIsLoadFinish(true);
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
			if (refresh)
			{
				car_querymsg.refreshFinish(1);
				load_more = false;
				refresh = false;
			} else if (load_more)
			{
				car_querymsg.loadmoreFinish(1);
				load_more = false;
				refresh = false;
			}
		} else
		{
			createCarTask();
			if (cartask != null)
			{
				cartask.setDialogShowable(bool);
				cartask.setDialogCloseable(false);
				cartask.execute("");
			}
		}
	}

	private void createCarTask()
	{
		// Fetches one page of cars. It uses the same signed query as task and sends paging and
		// filter fields in the body.
		cartask = new AbsTaskHttpWait<String, String, String>(ui)
		{
			@Override
			protected String doInBackground(String... param)
			{
				CarListparamBean bean = new CarListparamBean();
				CocantBean cb = new CocantBean();
				if (user == null)
				{
					user = UserOperate.getCurrentUserInfo();
				}

				bean.setCompanyId(user.getCompanyID());
				bean.setCarNumber("");
				bean.setCarStatus(0);
				bean.setOfflineTime(30);
				// currpage is read when the background work runs, so it must already hold the
				// target page when execute is called.
				bean.setPageIndex(currpage);
				// The page size is 8 rows, so page 3 covers rows 17 to 24 of the server's list.
				bean.setPageSize(8);
				bean.setIsApp(1);
				cb.setCs("6");
				cb.setToken(SharePOperate.getTokeString());
				String parames = BeanTool.toURLEncoder(cb, "utf-8");
				String urlstr = HTTPURL.getCarListUrl() + parames;
				String signstr = MD5.encode(urlstr, "SIGN_KEY_PLACEHOLDER");
				urlstr = urlstr + "&sign=" + signstr;

				parames = BeanTool.toURLEncoder(bean, "utf-8");
				byte[] arr = http.doPost(urlstr, Charset.string2Bytes(parames, http.getConfig().getHeader().getCharset()));
				String val = Charset.convertString(arr, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
				return val;
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception e, int res, byte[] out)
			{
				currpage = oldpage;
			}

			@Override
			protected void onPostExecute(String result)
			{
				handleCarData(result);
				super.onPostExecute(result);
			}
		};
	}

	/**
	 * Only parses the list response and posts a message, leaving list and view changes to the
	 * handler.
	 */
	protected void handleCarData(String result)
	{
		if (result == null || result.length() <= 0)
		{
			handler.sendEmptyMessage(MSG_2);
		} else
		{
			if (result.equals("100") || result.equals("200"))
			{
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null)
				{
					tokenTask.getToken();
				}
			}

			// getErrorMsg gives the code and message; a null bean is treated like an empty reply.
			NewsDetailBean bean = HttpOperate.getErrorMsg(context, result);
			if (bean != null)
			{
				String msg = bean.getMsg();
				// Code "0" is success; the rows then come from the top-level "rows" array, and a
				// reply without it becomes MSG_2.
				if (bean.getCode() != null && bean.getCode().equals("0"))
				{
					JSONArray jsonArr = JSON.parseObject(result).getJSONArray("rows");
					if (jsonArr != null)
					{
						page_datas = JSON.parseArray(jsonArr.toJSONString(), CarListReturnBean.class);
						handler.sendEmptyMessage(MSG_1);
					} else
					{
						handler.sendEmptyMessage(MSG_2);
					}
				} else
				{
					// A non-zero code sends the server's message along so the handler can show it
					// in place of the generic text.
					Message error = Message.obtain();
					error.obj = msg;
					error.what = MSG_3;
					handler.sendMessage(error);
				}
			} else
			{
				handler.sendEmptyMessage(MSG_2);
			}
		}
	}
}
