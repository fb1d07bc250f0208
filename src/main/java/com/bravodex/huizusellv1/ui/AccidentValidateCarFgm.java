/*
 * Shows a paged, pull-to-refresh list of accident records for the current user's company. A load
 * follows startLoader through onStartLoader and doInBackgroundLoader, which calls getData for a
 * signed POST. onFinishedLoader then passes the body to handleData, which posts MSG_1, MSG_2 or
 * MSG_3 to handler. The handler updates datas, the paging counters and the pull layout. refresh
 * and load_more choose whether the list is replaced or extended, and which finish call and prompt
 * apply. hasload makes the first load run once, from setUserVisibleHint or onActivityCreated.
 * reloadData restarts from page 1 after an add screen returns RESULT_OK.
 */
package com.bravodex.huizusellv1.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.AccidentOrderParam;
import com.bravodex.huizusellv1.http.bean.AccidentReturnBean;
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
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.tools.app.AbsFgm2;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.tools.widget.Prompt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccidentValidateCarFgm extends AbsFgm2 {
	public static final String TAG = TakeValidateCarFgm.class.getSimpleName();

	PullToRefreshLayout accidentcar_pullto_refresh ;
	PullableListView accidentcar_list ;
	LayoutInflater  inflater ;
	 ImageView accidentcar_add ;
	MyAccidentCarValidateAdapter adapter ;
	/**
	 * Backs the adapter. page_datas holds the most recent parsed page between handleData and the
	 * handler.
	 */
	List<AccidentReturnBean> datas =  new ArrayList<AccidentReturnBean>();
	List<AccidentReturnBean> page_datas ;
	/**
	 * currpage is the page index sent in the next request. oldpage is the value restored when a
	 * page comes back empty or fails.
	 */
	int currpage = 1;
	int oldpage = 1;
	/**
	 * These flags describe the load in progress: a pull refresh, a load more, or neither for an
	 * initial load or a reload.
	 */
	boolean refresh = false ;
	boolean load_more = false ;
	/**
	 * Becomes true once the first load is started, which stops repeated first loads and lets
	 * reloadData run.
	 */
	boolean hasload = false ;
	UserMSg userMSg ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_manger_accidentcar_layout, null);
		return view ;
	}
	/**
	 * Request code for the add screen; onActivityResult reloads only for this code with RESULT_OK.
	 */
	public static final int REQUESTCODE = 8;
	@Override
	protected void initControl() {
		inflater = LayoutInflater.from(context);
		accidentcar_pullto_refresh = (PullToRefreshLayout)ui.findViewById(R.id.accidentcar_refresh_view);
		accidentcar_list = (PullableListView) ui.findViewById(R.id.accidentcar_list);
		accidentcar_add = (ImageView)ui.findViewById(R.id.accdient_add);

		
	}

	@Override
	protected void initControlEvent() {
		accidentcar_pullto_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            	refresh=true;
            	load_more = false ;
            	// The previous page is saved so that a failure can restore it. For example, at
            	// currpage 3 this sets oldpage 3 and currpage 1, and if the refresh fails currpage
            	// goes back to 3.
            	oldpage = currpage;
        		currpage = 1 ;
            	AccidentValidateCarFgm.this.startLoader(212);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            	load_more = true ;
            	refresh=false;
        		// currpage already points at the next unread page, so it is not changed here.
        		AccidentValidateCarFgm.this.startLoader(213);
              
            }
        });
		accidentcar_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AccidentValidateCarUI.class);
				startActivityForResult(intent, REQUESTCODE);
			}
		});
	}
	
	/**
	 * Does nothing until a first load has happened. It then destroys the current loader and starts
	 * again from page 1 with both flags false, so the wait view is shown and the results replace
	 * the list.
	 */
	public void reloadData(){
		//获取所有的数据
		if(hasload){
			super.destroyLoader();
	    	hasload = true;
			// 刷新调用
			refresh=false;
			load_more = false ;
	    	currpage = 1 ;
			oldpage = currpage;
	    	super.startLoader(214);
		}
	}
	@Override
	protected void initMember() {
		// Only warns; loading is started by the visibility callbacks, not here.
		NetworkState nState = new NetworkState(ui);
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
		}
		
	}

	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        //如果可见和启动运行
        if (isVisibleToUser && this.isVisible() && !hasload) {
        	SharePOperate.setIsAccCarChange(false);
        	super.startLoader(109);
        	hasload = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        //初始化处理
        if (getUserVisibleHint() && !hasload) {
        	SharePOperate.setIsAccCarChange(false);
            super.startLoader(110);
            hasload = true;
        }
        super.onActivityCreated(savedInstanceState);
    }
	
	@Override
    public void onResume() {
        super.onResume();
        
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUESTCODE:
				if(resultCode == Activity.RESULT_OK){
					refresh=false;
					load_more = false ;
					currpage = 1 ;
					oldpage = 1;
					SharePOperate.setIsAccCarChange(false);
					// 刷新调用
					AccidentValidateCarFgm.this.reloadData();
				}
				break;
	
			default:
				break;
		}
	}
	protected GetTokenTask tokenTask ;
	/**
	 * Only the CocantBean parameters are part of the signed URL. The page query (company id, page
	 * currpage, empty key, size 10) goes in the POST body, encoded in the charset from the http
	 * header. The reply is converted from HttpRam's text charset to the local charset. It needs a
	 * running task loader for its HttpTool.
	 */
	private String getData() {
		HttpTool http = super.getTaskLoader().getHttp();
		AccidentOrderParam bean = new AccidentOrderParam();
		CocantBean cocantBean = new CocantBean();
		userMSg = UserOperate.getCurrentUserInfo() ;
		bean.setCompanyId(userMSg.getCompanyID());
		bean.setPageIndex(currpage);
		bean.setKeyValue("");
		bean.setPageSize(10);
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
		String loginurl = HTTPURL.getAccidentUrl() + parame;
		String sign = MD5.encode(loginurl, "YOUR_SIGN_KEY");
		String urlString = loginurl + "&sign=" + sign;
		// 请求数据
		String urlParame = BeanTool.toURLEncoder(bean, "utf-8");
		byte[] byteArray_post = Charset.string2Bytes(urlParame, http.getConfig()
				.getHeader().getCharset());
		String resultText = Charset.convertString(http.doPost(urlString,byteArray_post), HttpRam.getTextcharset(),
				HttpRam.getLocalcharset());
		return resultText;
	}
	
	
	
	protected void handleData(String result) {
		destroyLoader();
		if (result != null && result.length() > 0) {
			if (result.equals("100") || result.equals("200")) {
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}
			// A code of "0" with a "rows" array sends MSG_1, and a missing array sends MSG_2. Any
			// other code sends MSG_3 carrying the server message, and an unparsable body sends
			// MSG_2.
			NewsDetailBean errorInfo = HttpOperate.getErrorMsg(context, result);
			if (errorInfo!= null) {
				String message = errorInfo.getMsg();
				String errorCode = errorInfo.getCode();
				if (errorCode != null && errorCode.equals("0")) {
					JSONObject object = JSON.parseObject(result);
					JSONArray jsonArray = object.getJSONArray("rows");
					if (jsonArray != null) {
						// page_datas is written here and read back in the handler when MSG_1
						// arrives.
						page_datas = JSON.parseArray(jsonArray.toJSONString(), AccidentReturnBean.class);
						handler.sendEmptyMessage(MSG_1);
					}else{
						handler.sendEmptyMessage(MSG_2);
					}
				} else {
					Message msg = Message.obtain();
					msg.obj = message;
					msg.what=MSG_3;
					handler.sendMessage(msg);
					
				}
			} else {
				handler.sendEmptyMessage(MSG_2);
			}
		} else {
			handler.sendEmptyMessage(MSG_2);
		}
	}
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	/**
	 * All list, counter and pull-layout updates happen in this handler.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_1:
				if (page_datas != null) {
					// Anything other than load more replaces the list, so a refresh or reload
					// clears the earlier rows first.
					if (!load_more) {
						datas.clear();
						oldpage = 1;
					}
					if (page_datas.size() > 0) {// 有数据
						// For example, a first page of 10 rows makes currpage and oldpage 2, so
						// the next load more requests page 2. An empty page restores currpage to
						// oldpage instead.
						datas.addAll(page_datas);
						currpage++;
						oldpage = currpage;
						// The adapter is created and attached on the first non-empty page. Later
						// pages only notify it.
						if (adapter == null) {
							adapter = new MyAccidentCarValidateAdapter();
							accidentcar_list.setAdapter(adapter);
						}
					} else {// 没有数据
						currpage = oldpage;
						if (refresh) {
							Prompt.showWarning(context, "没有数据！");
						} else {
							if (load_more) {
								Prompt.showWarning(context, "没有更多数据了！");
							} else {
								Prompt.showWarning(context, "没有数据！");
							}
						}
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}

				}
				// 0 表示成功
				if (refresh) {
					// An initial load or reload sets neither flag and makes no finish call here.
					accidentcar_pullto_refresh.refreshFinish(0);
				} else {
					if (load_more) {
						accidentcar_pullto_refresh.loadmoreFinish(0);
					}
				}
				break;
			case MSG_2:
				// The page counter goes back to its last good value, so the same page is requested
				// again next time.
				currpage = oldpage;
				
				// 1 表示失败
				if (refresh) {
					accidentcar_pullto_refresh.refreshFinish(1);
					Prompt.showError(context, "刷新失败！");
				} else {
					if (load_more) {
						accidentcar_pullto_refresh.loadmoreFinish(1);
						Prompt.showError(context, "获取数据失败！");
					} else {
						Prompt.showError(context, "获取数据失败！");
					}
				}
				break;
			case MSG_3:
				// During a refresh the generic text is shown. Otherwise the server message is
				// shown when it is non-empty.
				String message = (String) msg.obj;
				currpage = oldpage;
				
				if (refresh) {
					accidentcar_pullto_refresh.refreshFinish(1);
					Prompt.showError(context, "刷新失败！");
				} else {
					if (load_more) {
						accidentcar_pullto_refresh.loadmoreFinish(1);
						if (message != null && message.length() > 0) {
							Prompt.showError(context, message);
						} else {
							Prompt.showError(context, "获取数据失败！");
						}
					} else {
						if (message != null && message.length() > 0) {
							Prompt.showError(context, message);
						} else {
							Prompt.showError(context, "获取数据失败！");
						}
					}
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 替换后台传来的特殊字符的方法
	 * 
	 * @param str
	 * @return
	 */
	private String replaceCode(String str) {
		if (str != null && str.length() >= 0) {
			str = str.replace("&lt;", "<");
			str = str.replace("&gt;", ">");
			// "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
			str = str.replace("&amp;", "&");
			return str;
		}
		return null;
	}
	
	@Override
	protected void onStartLoader() {
		// The wait view is used only for loads not started by a pull gesture.
		if(!refresh && !load_more){
        	super.setWaitViewId(R.id.accidentcar_load_layout);
        }
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		String result = getData();
		// Encoded with the default charset here and decoded with it again in onFinishedLoader.
		return result != null ? result.getBytes() : null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {
		// Null data is passed on as null and reported as a failed request.
		if(data != null){
			handleData(new String(data));
		} else {
			handleData(null);
		}
	}
	class ViewHolder{
		TextView accidentcar_order_id;
		TextView accidentcar_order_time;
		TextView accidentcar_time;
		TextView accidentcar_car;
		TextView accidentcar_address;
		TextView accidentcar_content;
		TextView accidentcar_title;
	}
	/**
	 * Reads datas directly, so it shows whatever the handler last put there.
	 */
	class MyAccidentCarValidateAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datas.size() ;
		}

		@Override
		public AccidentReturnBean getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position ;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when there is none to reuse. Reused rows get their
			// holder back from the view tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.accident_item_layout, null);
				holder.accidentcar_order_id = (TextView)convertView.findViewById(R.id.accident_order_id);
				holder.accidentcar_address = (TextView)convertView.findViewById(R.id.accident_address);
				holder.accidentcar_content = (TextView)convertView.findViewById(R.id.accident_content);
				holder.accidentcar_title = (TextView)convertView.findViewById(R.id.accident_title);
				holder.accidentcar_time = (TextView)convertView.findViewById(R.id.accident_time);
				holder.accidentcar_car = (TextView)convertView.findViewById(R.id.accident_car);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			AccidentReturnBean bean = datas.get(position);
			//出险单号
			holder.accidentcar_order_id.setText(bean.getOrderCodeTxt());
			//出险时间
			Date date2 = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm", bean.getAccidentTime());
			holder.accidentcar_time.setText(DatetimeUtil.toDatetimeString2(date2));
			//车辆
			holder.accidentcar_car.setText(bean.getDAVehicleTypeTxt()+"/"+bean.getCarNumberTxt());
			//地址
			holder.accidentcar_address.setText(replaceCode(bean.getAddress()));
			//内容
			holder.accidentcar_content.setText(replaceCode(bean.getMsgContent()));
			//出险标题
			holder.accidentcar_title.setText(bean.getTitle());
			return convertView;
		}
		
	}
	

}
