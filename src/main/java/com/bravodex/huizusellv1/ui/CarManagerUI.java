/*
 * Shows the current user's company vehicles as a paged list that can be pulled to refresh or to
 * load more, and opens AddCarUI to add or edit a vehicle. getCarData checks connectivity and runs
 * a background HTTP task; its getData builds a signed GET URL for page currpage, and handleData
 * parses the reply and posts MSG_1, MSG_2 or MSG_3 to handler. The handler either redraws the rows
 * in container_layout or rolls the page back. The fields currpage, oldpage, refresh and load_more
 * are shared by these steps: each trigger sets them before the request, and the handler reads them
 * to choose which pull indicator to finish and which prompt to show.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.CarManageReturnBean;
import com.bravodex.huizusellv1.http.bean.CarParamBean;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.HttpOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
import com.bravodex.huizusellv1.pulltorefresh.PullToRefreshLayout;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.task.AbsTaskHttpWait;
import com.tools.widget.Prompt;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆管理
 */
public class CarManagerUI extends AbsUI2{
	protected TitleBar titleBar; 
	LinearLayout container_layout;
	PullToRefreshLayout car_refresh_view;
	UserMSg user;
	LayoutInflater inflater;
	public final static String ID="id";
	public final static String SID="sid";
	public static final String TAG=CarManagerUI.class.getSimpleName();
	 public static final int MSG_1=1;
	   public static final int MSG_2=2;
	   public static final int MSG_3=3;
	protected GetTokenTask tokenTask;
	protected AbsTaskHttpWait<String, String, String> task;

	/**
	 * Rows of the most recently parsed page, assigned by handleData just before MSG_1 is posted
	 * and read by the handler.
	 */
	private List<CarManageReturnBean> page_currVehicleList;
	
	private static final int REQUESTCODE=100;
	/**
	 * All rows accumulated across pages; every MSG_1 with rows redraws the whole list from it.
	 */
	private List<CarManageReturnBean> currVehicleList=new ArrayList<CarManageReturnBean>();
	/**
	 * currpage is the page to request, and oldpage is its value before the latest trigger, so any
	 * failure can restore it.
	 */
	int currpage=1;
	int oldpage=1;
	boolean refresh=false;
	boolean load_more=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.car_list_layout_ui);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar=new TitleBar();
		 inflater = LayoutInflater.from(context);
		 user=UserOperate.getCurrentUserInfo();
		 container_layout=(LinearLayout) super.findViewById(R.id.container_layout);
		 car_refresh_view=(PullToRefreshLayout) super.findViewById(R.id.car_refresh_view);
	}

	@Override
	protected void initControlEvent() {
		car_refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Example: at page 3, a refresh sets oldpage to 3 and requests page 1; a failed
				// request restores currpage to 3.
				refresh=true;
				load_more=false;
				oldpage=currpage;
				currpage=1;
				getCarData(false);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				load_more=true;
				refresh=false;
				oldpage=currpage;
				// Example: with rows shown at page 2, this requests page 3; with nothing loaded,
				// it requests page 1 instead.
				if (currVehicleList!=null&&currVehicleList.size()>0) {
					currpage++;
				}else {
					currpage=1;	
				}
				getCarData(false);
			}
		});
	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		getCarData(true);
	}
	/**
	 * Only the first load passes true to show the wait dialog. When offline, no task runs, the
	 * page is rolled back and the pending pull indicator is finished with 1.
	 */
	private void getCarData(boolean showDialog){
		NetworkState nState=new NetworkState(ui);
		if (nState.isConnected()) {
			// createOldTask assigns a new task instance on every call, so each load runs its own
			// task.
			createOldTask();
			if (task!= null) {
				task.setDialogShowable(showDialog);
				task.setDialogCloseable(false);
				task.execute("");
			}
		}else {
			Log.d(TAG, "NetworkState isConnected(): "+nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
			currpage=oldpage;
			if(refresh){
				car_refresh_view.refreshFinish(1);
			}else if(load_more){
				car_refresh_view.loadmoreFinish(1);
			}
		}
	}
	 private void createOldTask() {

			task = new AbsTaskHttpWait<String, String, String>(ui) {
				@Override
				protected String doInBackground(String... params) {
					return  getData(http);
				}
				@Override
				protected void onHttpFailed(HttpTool.Error error, Exception e, int statusCode,
						byte[] responseBody) {
					// On HTTP failure only the page number is rolled back here.
					currpage=oldpage;
				};

				@Override
				protected void onPostExecute(String result) {
					// The reply is parsed and dispatched before the base class finishes its
					// post-execute work.
					handleData(result);
					super.onPostExecute(result);
				};
			};
		}
	 /**
	  * Encodes the token parameters with utf-8 and the paging parameters (page currpage, size 20,
	  * the user's company id) with a null charset. These are joined as car URL + token part + "&"
	  * + paging part, then signed. The body is returned decoded with the platform default charset,
	  * or null when doGet returns null.
	  */
	 protected String getData(HttpTool http){
			String str=null;
			CarParamBean map=new CarParamBean();
			map.setPageIndex(currpage);
			map.setPageSize(20);
			map.setCompanyId(user.getCompanyID());
			CocantBean cocantBean=new CocantBean();
			cocantBean.setCs("6");
			cocantBean.setToken(SharePOperate.getTokeString());
			String parame=BeanTool.toURLEncoder(cocantBean, "utf-8");
			String urlparame=BeanTool.toURLEncoder(map, null);
			String loginurl=new StringBuilder(HTTPURL.getCarUrl()).append(parame).append("&").append(urlparame).toString();
			// The MD5 signature covers the whole URL built so far, so any change to parameter
			// order or encoding changes it; sign must stay the last parameter appended.
			String sign=MD5.encode(loginurl, "YOUR_SIGN_KEY");
			String urlString=new StringBuilder(loginurl).append("&sign=").append(sign).toString();
			byte[] bytes=http.doGet(urlString);
			if (bytes!=null) {
				str=new String(bytes);
			}
			return str;
		}
       /**
        * Inflates one car_item_layout row showing plate and SIM text and appends it to
        * container_layout; the handler calls it once per accumulated vehicle.
        */
       private void createView(final CarManageReturnBean vehicle,int i){
    	   View view=inflater.inflate(R.layout.car_item_layout, null);
    	   ViewHolder holder=new ViewHolder();
    	   holder.car_number=(TextView) view.findViewById(R.id.car_number);
    	   holder.car_sim=(TextView) view.findViewById(R.id.car_sim);
    	   holder.edit_image=(ImageView) view.findViewById(R.id.image_edit);
    	   // The tag carries the row's bean, so the click listener reads the vehicle from the
    	   // clicked view.
    	   holder.edit_image.setTag(vehicle);
    	   holder.car_number.setText(vehicle.getCarNumber());
    	   holder.car_sim.setText(vehicle.getCG_Sim());
    	   holder.edit_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Visitor logins only get a warning; everyone else opens AddCarUI with the vehicle
				// under key TAG.
				if(SharePOperate.isVisitorLogin()){
					Prompt.showWarning(context, "演示帐号不能编辑车辆！");
				}else{
				CarManageReturnBean carVehicle=(CarManageReturnBean) v.getTag();
				Intent intent=new Intent(CarManagerUI.this, AddCarUI.class);
				intent.putExtra(TAG, carVehicle);
				startActivityForResult(intent,REQUESTCODE);
				}
			}
		});
    	   container_layout.addView(view);
       }
       @Override  
       protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
           switch (requestCode) { 
           
           // An OK result with data, from either the add or the edit screen, reloads page 1 with
           // both flags false. MSG_1 then clears the list and rebuilds it without finishing a pull
           // indicator.
           case REQUESTCODE: 
               if (resultCode == RESULT_OK && null != data) {  
            	   currpage=1;
            	   oldpage=currpage;
            	   refresh=false;
            	   load_more=false;
            	   getCarData(false);
               }  
                break;  
           }  
           super.onActivityResult(requestCode, resultCode, data);  
       } 
	/**
	 * Sets up the title bar: the left view closes this screen, and the right view opens AddCarUI
	 * without a vehicle under the same request code, so a successful add also triggers the reload
	 * in onActivityResult.
	 */
	@Override  
    public void onAttachedToWindow() {  
        titleBar.setTitle("车辆管理");  
        super.setViewVisibility(titleBar.getLeftView(1), true);
        super.setViewVisibility(titleBar.getRightView(1), true);
        titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);  
        titleBar.getRightView(1).setBackgroundResource(R.drawable.car_add);
        titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {  
            @Override  
             public void onClick(View v) {  
                CarManagerUI.this.finish();  
            } });  
            titleBar.getRightView(1).setOnClickListener(new View.OnClickListener() {  
                
                @Override  
                public void onClick(View v) {  
                	if(SharePOperate.isVisitorLogin()){
            			Prompt.showWarning(context, "演示帐号不能添加车辆！");
            		}else{
                	Intent intent=new Intent(CarManagerUI.this, AddCarUI.class);
                	CarManagerUI.this.startActivityForResult(intent, REQUESTCODE);
            		}
                } }); 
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
	 * A body of exactly "100" or "200" starts a token fetch, then still goes through error
	 * parsing. Code "0" with a rows array posts MSG_1. Code "0" without rows, a null error bean,
	 * or a null or empty body posts MSG_2. Any other code posts MSG_3 carrying the server message.
	 */
	private void handleData(String string){
		if (string!=null&&string.length()>0) {
			if (string.equals("100")||string.equals("200")) {
				tokenTask=new GetTokenTask(ui);
				if (tokenTask!=null) {
					tokenTask.getToken();
				}
			}
			NewsDetailBean errorbean=HttpOperate.getErrorMsg(context, string);
			if (errorbean!=null) {
				String smg=errorbean.getMsg();
				String code=errorbean.getCode();
				if (code!=null&&code.equals("0")) {
					JSONObject jsonObject=JSON.parseObject(string);
					JSONArray bean=jsonObject.getJSONArray("rows");
					if (bean!=null) {
						page_currVehicleList=JSON.parseArray((bean.toJSONString()), CarManageReturnBean.class);
						handler.sendEmptyMessage(MSG_1);
					}else {
						handler.sendEmptyMessage(MSG_2);
					}
				}else {
					Message msg=Message.obtain();
					msg.obj=smg;
					msg.what=MSG_3;
					handler.sendMessage(msg);

				}
			}else {
				handler.sendEmptyMessage(MSG_2);
			}

		}else {
			handler.sendEmptyMessage(MSG_2);
		}
	}

	/**
	 * Created with the no-argument constructor in a field initializer, so messages are handled on
	 * the thread that created the activity.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_1:

				if (page_currVehicleList!=null) {
					// On a refresh, the first load or a reload after editing, the old rows are
					// dropped before this page is added; only load-more appends.
					if (load_more==false) {
						currVehicleList.clear();
						container_layout.removeAllViews();
					}
					// An empty page rolls back the page number. Example: loading more from page 3
					// requests page 4; an empty reply restores currpage to 3 and shows a
					// no-more-data prompt.
					if (page_currVehicleList.size()>0) {
						currVehicleList.addAll(page_currVehicleList);
						container_layout.removeAllViews();
						for(int i=0;i<currVehicleList.size();i++){
							createView(currVehicleList.get(i),i);
						}
						if (refresh) {
							car_refresh_view.refreshFinish(0);
	
						}else if (load_more) {
							car_refresh_view.loadmoreFinish(0);
	
						} 
					}else {
						currpage=oldpage;	
						if(refresh){
							car_refresh_view.refreshFinish(0);
							Prompt.showWarning(context, "没有数据！");
						}else if(load_more){
							car_refresh_view.loadmoreFinish(0);
							Prompt.showWarning(context, "没有更多数据了！");
						}else {
							Prompt.showWarning(context, "没有数据！");
						}
					}
				}else {
					currpage=oldpage;
					if(refresh){
						car_refresh_view.refreshFinish(0);
						Prompt.showError(context, "刷新失败！");
					}else if(load_more){
						car_refresh_view.loadmoreFinish(0);
						Prompt.showError(context, "获取数据失败！");
					}else {
						Prompt.showError(context, "获取数据失败！");
					}
				}

			
				break;
			// Empty, unparsable or row-less replies roll back the page and finish any pull
			// indicator with 1.
			case MSG_2:
				currpage=oldpage;
				if(refresh){
					car_refresh_view.refreshFinish(1);
					Prompt.showError(context, "刷新失败！");
	
				}else if(load_more){
					car_refresh_view.loadmoreFinish(1);
					Prompt.showError(context, "获取数据失败！");
				}else {
					Prompt.showError(context, "获取数据失败！");
				}
				break;
			// The server's message is shown for load-more and plain loads; a refresh shows the
			// generic refresh-failure text instead.
			case MSG_3:
				String lable= (String) msg.obj;
				currpage=oldpage;
				if(refresh){
					car_refresh_view.refreshFinish(1);
					Prompt.showError(context, "刷新失败！");
	
				}else if (load_more) {
					car_refresh_view.loadmoreFinish(1);
					Prompt.showError(context, lable);
				}else {
					Prompt.showError(context, lable);
				}
				break;
			}
		};
	};
	/**
	 * Holds the views of one car_item_layout row; createView builds a new one per row and does not
	 * keep it.
	 */
	class ViewHolder{
		TextView car_number;//车牌号
		TextView car_sim;//卡号
		ImageView delete_image;
		ImageView edit_image;
	}
}
