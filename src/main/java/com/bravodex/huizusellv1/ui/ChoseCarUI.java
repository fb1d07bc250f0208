/*
 * Lets the user pick a car for an existing order and reassign the order to it. initMember splits a
 * comma-separated intent extra into vehicle type, store, order position, rental type, order id, a
 * flag and rental way, then getListCars sends a signed HTTP POST whose JSON "rows" become
 * CarMessageBean objects. The handler splits each car's remark into child lines and installs the
 * expandable adapter. Tapping a group's choose button passes "id,carNumber" to updataCar, which
 * sends a signed GET; on code "0" it returns the position, car number and flag as the activity
 * result and closes the screen.
 */
package com.bravodex.huizusellv1.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.CarMessageBean;
import com.bravodex.huizusellv1.http.bean.CarRequestBean;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.http.bean.UpdateCarManBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.HttpOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.widget.Prompt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChoseCarUI extends AbsUI2{
	
	public static final String VALUE = "value";
	public static final String POSITION = "position";
	public static final String FLAGPOSITION = "flagpositon";

	/**
	 * Serves as the log tag and also as an intent extra key that initMember checks.
	 */
	public static final String TAG = ChoseCarUI.class.getSimpleName();
	
	protected TitleBar titleBar;
	
	/**
	 * Example: "3,12,5,1,A100,2,0" gives vehicle type 3, store 12, order position 5, rental type
	 * 1, order id "A100", flag "2" and rental way 0. Fewer than seven parts throws
	 * ArrayIndexOutOfBoundsException, and non-numeric text in an int slot throws
	 * NumberFormatException.
	 */
	String param;// 传过来的参数  车型，门店，订单位置(车行)，订单类型
	String[] params;
	String[] params2;
	/**
	 * Filled from the current user in initControl and sent in the car list request.
	 */
	int CompanyId =-1;//车信息参数
	/**
	 * Parsed from params[2] and handed back as a string under POSITION so the caller can find the
	 * edited row.
	 */
	int orderPosition=-1;
	UserMSg user;

	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;

	ExpandableListView carman_list;//车辆列表
	CarManExpandableListAdapter adapter;
	/**
	 * Index of the single expanded group, or -1 when none is open.
	 */
	int expandFlag = -1;
	List<CarMessageBean> cars;
	/**
	 * Parallel to cars: entry i holds the remark lines of car i, and the adapter indexes both
	 * lists with the same group position.
	 */
	List<List<String>> carMessages=new ArrayList<List<String>>();
	/**
	 * carid and carNumber come from the tapped choose button's tag; carNumber is returned to the
	 * caller on success.
	 */
	int carid=-1;
	protected AbsTaskHttpWait<String, String, String> task;
	protected AbsTaskHttpWait<String, String, String> updatetask;
	protected GetTokenTask tokenTask;
	String carNumber;
	String orderid;
	
	String flagpositon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup made during the base class's
		// onCreate can already find carman_list.
		setContentView(R.layout.choose_carman_layout);
		super.onCreate(savedInstanceState);
	
	}


	@Override
	protected void initControl() {


		titleBar = new TitleBar();
		user = UserOperate.getCurrentUserInfo();//获取用户信息
		CompanyId = user.getCompanyID();
		
		carman_list = (ExpandableListView)findViewById(R.id.carman_list);
		
	}

	@Override
	protected void initControlEvent() {

		// Keeps at most one group open. Example: expandFlag -1, tap group 2 → expand 2, flag 2;
		// tap 4 → collapse 2, expand 4, flag 4; tap 4 again → collapse 4, flag -1.
		carman_list.setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				if(expandFlag ==-1){
					// 展开被选的group    
					carman_list.expandGroup(groupPosition);
					// 设置被选中的group置为当前选中group                
					expandFlag = groupPosition;
				}
				else if(expandFlag == groupPosition){
					carman_list.collapseGroup(expandFlag);
					expandFlag=-1;			
				}

				else{
					carman_list.collapseGroup(expandFlag);

					carman_list.expandGroup(groupPosition);

					// 设置被选中的group置为当前选中group                
					expandFlag =groupPosition;
				}
				// Returning true consumes the click, so the list's default toggle does not run on
				// top of the manual expand/collapse and undo it.
				return true;
			}
		});


	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);//右滑不结束界面 
		
		Intent intent = getIntent();
		if(intent!=null){
			// When an extra exists under this class's TAG, the parameter string is read from the
			// OrderQueryUI.TAG key; otherwise it is read from the CarDispatchFgm.TAG key.
			if(intent.getStringExtra(ChoseCarUI.TAG)!=null){
				 param = intent.getStringExtra(OrderQueryUI.TAG);//获取参数
			}else{
				param = intent.getStringExtra(CarDispatchFgm.TAG);//获取参数
			}
			
			// With no parameter string, the ints stay -1 and orderid stays null, but the car list
			// request is still sent with those values.
			if(param!=null){
				params = param.split(",");
				orderPosition  = Integer.parseInt(params[2]);
				SLStoreId = Integer.parseInt(params[1]);
				DAVehicleTypeIDD = Integer.parseInt(params[0]);
				RentalType = Integer.parseInt(params[3]);
				orderid = params[4];
				flagpositon = params[5];
				RentalWay = Integer.parseInt(params[6]);
				
			}
		}
		// 获取车辆列表
		getListCars();
		
	}

	
	
	/**
	 * Ignores taps when params is null, so an update is never sent without the parsed order id. A
	 * tag "57,ABC123" gives carid 57 and carNumber "ABC123".
	 */
	OnClickListener choose_click = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(params!=null){
				String values = (String) v.getTag();
				if(values!=null){
					params2 = values.split(",");
					if(params2 != null){
						carid = Integer.parseInt(params2[0]);
						carNumber = params2[1];
						updataCar(orderid,carid);
					}
				}
			}
			
		}
	};
	//修改订单的车辆
		protected void updataCar(String orderid,int carmanid) {
			// With no connection only a warning is shown and no request is sent.
			NetworkState nState = new NetworkState(ui);
			if (!nState.isConnected()) {
				Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
				Prompt.showWarning(ui, "请检查网络");
			} else {
				// A new task object is built for every update; doInBackground ignores the execute
				// argument.
				createUpdateTask(orderid,carmanid);
				if (updatetask != null) {
					updatetask.setDialogShowable(true);
					updatetask.setDialogCloseable(false);
					updatetask.execute(new String[] { "" });
				}
			}
		}

		private void createUpdateTask(final String orderId,final int carManId) {
			updatetask = new AbsTaskHttpWait<String, String, String>(ui) {

				// 访问服务器在后台获得数据
				@Override
				protected String doInBackground(String... parms) {

					// cs "6" and the stored token are URL-encoded into the query prefix shared
					// with the list request.
					CocantBean cocantBean = new CocantBean();
					cocantBean.setCs("6");
					cocantBean.setToken(SharePOperate.getTokeString());// 设置token，这是交互的标识
					String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");

					/******************* 调用修改订单车辆的接口 **************************/

					UpdateCarManBean updatbean = new UpdateCarManBean();
					updatbean.setVehicleId(carManId);
					updatbean.setOrderId(orderId);

					String urlparame = BeanTool.toURLEncoder(updatbean, "utf-8");

					// The URL is the update endpoint, then the token parameters, "&", then the
					// order and vehicle parameters. The MD5 sign covers exactly this string, so
					// changing parameter order or encoding changes the signature.
					String loginurl = HTTPURL.GetUpdateDriver()
							+ parame
							+ "&"
							+ urlparame;

					String sign = MD5.encode(loginurl, "YOUR_SIGN_KEY");

					String urlString = loginurl + "&sign=" + sign;

					// A null body leaves result null, which handleUpdateData reports as a failure.
					byte[] resultText = http.doGet(urlString);

					String result = null;
					if (resultText != null) {
						// The bytes are decoded with the platform default charset.
						result = new String(resultText);
					}
					return result;
				}

				@Override
				protected void onHttpFailed(HttpTool.Error error, Exception e, int statusCode,
						byte[] result) {
				}

				@Override
				protected void onPostExecute(String result) {
					// The result is handled before the base class finishes its post-execute work.
					handleUpdateData(result);

					super.onPostExecute(result);
				}// end onPostExecute

			};
		}



		/**
		 * A "100" or "200" body starts a token refresh and is still passed on to getErrorMsg. Only
		 * code "0" counts as success; a null bean, any other code or an empty body shows "修改失败！".
		 */
		protected void handleUpdateData(String result) {
			if (result != null && result.length() > 0) {
				if(result.equals("100") || result.equals("200")){
					tokenTask = new GetTokenTask(ui);
					if(tokenTask!=null){
						tokenTask.getToken();
					}
				}
				NewsDetailBean bean = HttpOperate.getErrorMsg(context, result);
				if (bean != null) {
					
					if(bean.getCode()!=null && bean.getCode().equals("0")){
						
						// Five shared change flags are raised before returning, all set to true.
						SharePOperate.setIsAllChange(true);
						SharePOperate.setIsCarDispathChange(true);
						SharePOperate.setIsTakeCarChange(true);
						SharePOperate.setIsBackCarChange(true);
						SharePOperate.setIsAccCarChange(true);
						
						Prompt.showSuccessful(context,"修改成功！");
						Intent intent = new Intent();
						// The order position (as a string), the chosen car number and the flag
						// string go back through setResult before stopUI closes the screen.
						intent.putExtra(POSITION, orderPosition+"");
						intent.putExtra(VALUE, carNumber);
						intent.putExtra(FLAGPOSITION, flagpositon);
						setResult(Activity.RESULT_OK, intent);// 完成时通知
						AbsUI.stopUI(ui);
					
					}else{
						Prompt.showError(context, "修改失败！");
					}
					
					
				}else{
					Prompt.showError(context, "修改失败！");
				}


			}else{
				Prompt.showError(context, "修改失败！");
			}
		}

		
		
		
	/**
	 * Reads cars and carMessages directly, so both must be filled before setAdapter; the handler's
	 * MSG_1 branch does this.
	 */
	class CarManExpandableListAdapter extends BaseExpandableListAdapter{

		private LayoutInflater mChildInflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		private LayoutInflater mGroupInflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		@Override
		public int getGroupCount() {
			return cars.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// An empty carMessages gives zero children; otherwise carMessages must hold an entry
			// at groupPosition.
			if(carMessages!=null&&carMessages.size()==0){
				return 0;
			}
			return carMessages.get(groupPosition).size();
		}

		@Override
		public CarMessageBean getGroup(int groupPosition) {
			return cars.get(groupPosition);
		}

		@Override
		public 
		String getChild(int groupPosition, int childPosition) {
			return carMessages.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which matches hasStableIds returning false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder groupHolder;
			// A new row inflates car_group_layout and caches its views in a GroupHolder on the
			// tag; a recycled row reuses them.
			if (convertView == null) {
				groupHolder = new GroupHolder();

				convertView = mGroupInflater.inflate(
						R.layout.car_group_layout, null);
				groupHolder.car_name = (TextView)convertView.findViewById(R.id.car_name);
				groupHolder.choose_btn = (TextView)convertView.findViewById(R.id.choose_btn);
				groupHolder.pull_image = (ImageView)convertView.findViewById(R.id.pull_image);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder)convertView.getTag();
			}
			CarMessageBean cb = cars.get(groupPosition);
			groupHolder.car_name.setText(cb.getCarNumber());
			
			// The arrow icon follows the expanded state the list passes in.
			if (isExpanded) {
				groupHolder.pull_image.setImageResource(R.drawable.exlistview_item_up);

			}else{
				groupHolder.pull_image.setImageResource(R.drawable.exlistview_item_down);

			}
			// The tag is "id,carNumber", for example id 57 and number "ABC123" give "57,ABC123",
			// which choose_click splits back into carid and carNumber.
			groupHolder.choose_btn.setTag(cb.getId()+","+cb.getCarNumber());
			// A listener is set on every bind and forwards to the shared choose_click.
			groupHolder.choose_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					choose_click.onClick(v);

				}
			});
			
			
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildrenHolder childrenHolder;
			if (convertView == null) {
				childrenHolder = new ChildrenHolder();

				convertView = mChildInflater.inflate(
						R.layout.car_children_layout, null);
				childrenHolder.car_child_tv = (TextView)convertView.findViewById(R.id.car_child_tv);
				childrenHolder.title_tv = (TextView)convertView.findViewById(R.id.title_tv);
				childrenHolder.line = (TextView)convertView.findViewById(R.id.line);
				convertView.setTag(childrenHolder);
			} else {
				childrenHolder = (ChildrenHolder)convertView.getTag();
			}
			// Only the first child row shows the header title and divider. Both branches set
			// visibility because recycled views may carry the other state.
			if(childPosition==0){
				childrenHolder.title_tv.setVisibility(View.VISIBLE);
				childrenHolder.line.setVisibility(View.VISIBLE);
				childrenHolder.title_tv.setText("车辆排单情况：");
			}else{
				childrenHolder.title_tv.setVisibility(View.GONE);
				childrenHolder.line.setVisibility(View.GONE);
			}
			childrenHolder.car_child_tv.setText(carMessages.get(groupPosition).get(childPosition));
			
			
			
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows are not selectable; only the group's choose button triggers an action.
			return false;
		}

	}
	
	
	
	/**
	 * Caches the three views of car_children_layout for reuse.
	 */
	class ChildrenHolder{
		TextView car_child_tv;
		TextView title_tv;
		TextView line;
	}
	
	class GroupHolder{
		TextView car_name;
		TextView choose_btn;
		ImageView pull_image;
	}
	
	/*********************************************用车接口************************************************/
	int SLStoreId=-1;//门店ID
	int DAVehicleTypeIDD=-1;//车型ID
	/**
	 * Always sent as 1 in the car list request.
	 */
	int IsBackupVehicle = 1;//是否是备用车
	int RentalType=-1;//排班类型
	int RentalWay=-1;//租车方式
	
	/**
	 * Checks the connection, then builds and runs the list task with a blocking, non-closable
	 * dialog.
	 */
	private void getListCars() 
	{
		NetworkState nState = new NetworkState(ui);
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showError(ui, "请检查网络");
		} else 
		{
			createTask();
			if (this.task != null) 
			{
				this.task.setDialogShowable(true);
				this.task.setDialogCloseable(false);
				this.task.execute(new String[] { ""  });
			}
		}
	}

	/**
	 * The token parameters go in the URL and are signed; the car filter fields go in the POST body
	 * and are not part of the signed string.
	 */
	private void createTask() {
		task = new AbsTaskHttpWait<String, String, String>(
				ui) {
			// 访问服务器在后台获得数据
			@Override
			protected String doInBackground(String... params) {
				
				CocantBean cocantBean = new CocantBean();
				cocantBean.setCs("6");
				cocantBean.setToken(SharePOperate.getTokeString());//设置token，这是交互的标识
				String parame = BeanTool.toURLEncoder(cocantBean,"utf-8");
				
				CarRequestBean load = new CarRequestBean();
				load.setCompanyId(CompanyId);
				load.setDAVehicleTypeID(DAVehicleTypeIDD);
				load.setIsBackupVehicle(IsBackupVehicle);
				load.setRentalType(RentalType);
				load.setSLStoreId(SLStoreId);
				load.setRentalWay(RentalWay);
				
				String urlParame = BeanTool.toURLEncoder(load,"utf-8");
				
				/***************************调用车辆列表的接口**************************************/
				String loginurl = HTTPURL.GetNewListDriverUrl()+parame;
				String sign=MD5.encode(loginurl, "YOUR_SIGN_KEY");
				String urlString = loginurl+"&sign="+sign;
				
				String resultText = null;
				
				// The body is encoded with the HTTP header charset, and the response is converted
				// from the HttpRam text charset to the local charset.
				resultText = Charset.convertString(
						http.doPost(
								urlString,
								Charset.string2Bytes(urlParame,
										http.getConfig().getHeader()
												.getCharset())),
						HttpRam.getTextcharset(), HttpRam.getLocalcharset());
				
				return resultText;
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception e, int statusCode,
					byte[] result) {
			}

			@Override
			protected void onPostExecute(String result) {
				handleCarData(result);
				super.onPostExecute(result);
			}// end onPostExecute
		};
		task.setDialogShowable(true);
		task.setDialogCloseable(false);
	}

	// 处理回来的数据 result 为回来的数据 
	protected void handleCarData(String result) {
		if (result != null && result.length() > 0) {
			if(result.equals("100") || result.equals("200")){
				tokenTask = new GetTokenTask(ui);
				if(tokenTask!=null){
					tokenTask.getToken();
				}
			}
			NewsDetailBean bean = HttpOperate.getErrorMsg(context, result);
			if (bean != null) {
				String errormsg = bean.getMsg();
				
				if(bean.getCode()!=null && bean.getCode().equals("0")){//获取成功
					// The raw result is parsed again to pull out "rows", then re-serialized so
					// fastjson can map each row to CarMessageBean.
					JSONObject job = JSON.parseObject(result);
					JSONArray array = job.getJSONArray("rows");
					if(array!=null){
						cars = JSON.parseArray(array.toJSONString(), CarMessageBean.class);
						// Handler() binds to the looper of the thread that creates the activity,
						// so the list is built on the UI thread.
						handler.sendEmptyMessage(MSG_1);
					}else{
						handler.sendEmptyMessage(MSG_2);
					}
				}else{
					
					Message message = Message.obtain();
					message.obj = errormsg;
					message.what = MSG_3;
					handler.sendMessage(message);
				}

			} else {
				handler.sendEmptyMessage(MSG_2);
			}

		}else{
			handler.sendEmptyMessage(MSG_2);
		}

	}

	/**
	 * Builds the adapter data on MSG_1 and shows error prompts for MSG_2 and MSG_3.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_1:
				if(cars!=null){
					if(cars.size()>0){
						for(int i=0;i<cars.size();i++){
							// A remark "9:00 A<br/>14:00 B" gives two child lines. A blank or null
							// remark adds an empty list, so carMessages stays index-aligned with
							// cars.
							if(cars.get(i).getRemark()!=null&&!cars.get(i).getRemark().trim().equals("")){
								String[] strings = cars.get(i).getRemark().split("<br/>");
								// Arrays.asList returns a fixed-size list backed by the split
								// array; the adapter only reads it.
								List<String> testList = Arrays.asList(strings);
								carMessages.add(testList);
	                        }else{
	                        	carMessages.add(new ArrayList<String>());
	                        }
							
						}
						
					}else{
						// With an empty list no adapter is set, so the screen stays blank apart
						// from the warning.
						Prompt.showWarning(context, "没有数据！");
						return;
					}
				}else{
					Prompt.showError(context, "获取数据失败！");
					return;
				}
				// Each successful load installs a new adapter over the shared lists.
				adapter = new CarManExpandableListAdapter();
				carman_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				
				break;
			case MSG_2:
				Prompt.showError(context, "获取数据失败！");
				break;
			case MSG_3:
				String result = (String) msg.obj;
				// Shows the server's message when present, otherwise the generic failure text.
				if(result!=null && !result.equals("")){
					Prompt.showError(context, result);
				}else{
					Prompt.showError(context, "获取数据失败！");
				}
				
				break;
			}
		}
	};	
	/************************************************************************************************/
	
	
	
	@Override
	public void onAttachedToWindow() {
		// Sets the title and makes the first left title-bar view close the screen.
		titleBar.setTitle("车辆");
		titleBar.getLeftView(1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AbsUI.stopUI((ui));
			}
		});
		super.onAttachedToWindow();
	}
	
	
	/**
	 * These loader overrides do nothing; the screen's data comes from the two HTTP tasks instead.
	 */
	@Override
	protected void onStartLoader() {
		
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] result) {
	
	}

}
