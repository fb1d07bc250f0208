/*
 * Lists a company's drivers, each of which can be expanded to show its order schedule, and
 * reassigns an order to the driver picked. initMember reads the order position, order id and list
 * position from the caller's Intent. getListMans then fetches the drivers with a signed GET,
 * handleManData fills mans, and the handler builds manMessages and the adapter. A tap on a group's
 * choose button runs updataCarMan; on success, handleUpdateData sets change flags, returns the
 * position, driver name and flag position to the caller, and closes. Group expansion is handled by
 * hand through expandFlag, so at most one driver is open at a time.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.CarMansBean;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.GetCarParmaBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.http.bean.UpdateCarManBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.HttpOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择司机: 司机列表(展开看排单), 选中后改派订单的司机
 */
public class ChooseCarManUI extends AbsUI2 {
	/**
	 * Keys of the result Intent set in handleUpdateData: POSITION carries orderPosition, VALUE the
	 * chosen driver's name, and FLAGPOSITION flagpositon.
	 */
	public static final String VALUE = "value";
	public static final String POSITION = "position";
	public static final String FLAGPOSITION = "flagpositon";

	public static final String TAG = ChooseCarManUI.class.getSimpleName();

	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;

	protected TitleBar titleBar;
	protected AbsTaskHttpWait<String, String, String> task;
	protected AbsTaskHttpWait<String, String, String> updatetask;
	protected GetTokenTask tokenTask;
	ExpandableListView carman_list;
	LayoutInflater inflater;
	/**
	 * Index of the one expanded group, or -1 when no group is open.
	 */
	int expandFlag = -1;
	List<CarMansBean> mans;
	/**
	 * Kept in step with mans: entry i holds driver i's schedule lines. It is appended to by the
	 * MSG_1 handler and read by the adapter for child counts and texts.
	 */
	List<List<String>> manMessages = new ArrayList<List<String>>();
	/**
	 * Set from the current user in initControl and sent as CompanyID when listing drivers.
	 */
	int CompanyId = -1;
	String param;// 订单位置,订单id,界面位置
	/**
	 * Filled by splitting param on commas; for example "3,1024,1" gives orderPosition "3", orderid
	 * "1024" and flagpositon "1".
	 */
	String orderPosition;
	String orderid;
	String flagpositon;
	/**
	 * Name of the driver last tapped, kept so that handleUpdateData can return it once the update
	 * succeeds.
	 */
	String manName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.choose_carman_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		inflater = LayoutInflater.from(context);
		CompanyId = UserOperate.getCurrentUserInfo().getCompanyID();
		carman_list = (ExpandableListView) findViewById(R.id.carman_list);
	}

	@Override
	protected void initControlEvent() {
		// Trace: with expandFlag -1, tapping group 2 expands it and sets the flag to 2. Tapping
		// group 5 then collapses 2 and expands 5. Tapping 5 again collapses it and resets the flag
		// to -1.
		carman_list.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (expandFlag == -1) {
					carman_list.expandGroup(groupPosition);
					expandFlag = groupPosition;
				} else if (expandFlag == groupPosition) {
					carman_list.collapseGroup(expandFlag);
					expandFlag = -1;
				} else {
					carman_list.collapseGroup(expandFlag);
					carman_list.expandGroup(groupPosition);
					expandFlag = groupPosition;
				}
				// Returning true consumes the click, so the list does not also toggle the group by
				// itself.
				return true;
			}
		});
	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);
		Intent intent = getIntent();
		if (intent != null) {
			// When the ChooseCarManUI.TAG extra is present, param is read from the
			// OrderQueryUI.TAG extra; otherwise it comes from CarDispatchFgm.TAG. Without param
			// the drivers still load, but choose_click does nothing.
			if (intent.getStringExtra(ChooseCarManUI.TAG) != null) {
				param = intent.getStringExtra(OrderQueryUI.TAG);
			} else {
				param = intent.getStringExtra(CarDispatchFgm.TAG);
			}
			if (param != null) {
				String[] params = param.split(",");
				orderPosition = params[0];
				orderid = params[1];
				flagpositon = params[2];
			}
		}
		getListMans();
	}

	private void getListMans() {
		NetworkState nState = new NetworkState(ui);
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showError(ui, "请检查网络");
		} else {
			// The signed GET is the driver-list URL plus the encoded cs and token, then the
			// encoded CompanyID. The MD5 sign covers all of that and goes last. The wait dialog is
			// shown and cannot be closed.
			task = new AbsTaskHttpWait<String, String, String>(ui) {
				@Override
				protected String doInBackground(String... params) {
					CocantBean cocantBean = new CocantBean();
					cocantBean.setCs("6");
					cocantBean.setToken(SharePOperate.getTokeString());
					String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
					GetCarParmaBean bean = new GetCarParmaBean();
					bean.setCompanyID(CompanyId);
					String urlParame = BeanTool.toURLEncoder(bean, "utf-8");
					String loginurl = HTTPURL.GetListDriver() + parame + "&" + urlParame;
					String sign = MD5.encode(loginurl, "YOUR_SIGN_KEY");
					byte[] resultText = http.doGet(loginurl + "&sign=" + sign);
					return resultText != null ? new String(resultText) : null;
				}

				@Override
				protected void onHttpFailed(HttpTool.Error error, Exception e, int statusCode, byte[] result) {
				}

				@Override
				protected void onPostExecute(String result) {
					handleManData(result);
					super.onPostExecute(result);
				}
			};
			task.setDialogShowable(true);
			task.setDialogCloseable(false);
			task.execute("");
		}
	}

	protected void handleManData(String result) {
		if (result != null && result.length() > 0) {
			// A body of exactly "100" or "200" starts a token fetch. Parsing then continues on the
			// same body.
			if (result.equals("100") || result.equals("200")) {
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}
			NewsDetailBean bean = HttpOperate.getErrorMsg(context, result);
			if (bean != null) {
				// Code "0" with rows fills mans and sends MSG_1. Missing rows or an unparsed body
				// sends MSG_2. Any other code sends MSG_3 carrying the bean's msg.
				if (bean.getCode() != null && bean.getCode().equals("0")) {
					JSONArray array = JSON.parseObject(result).getJSONArray("rows");
					if (array != null) {
						mans = JSON.parseArray(array.toJSONString(), CarMansBean.class);
						handler.sendEmptyMessage(MSG_1);
					} else {
						handler.sendEmptyMessage(MSG_2);
					}
				} else {
					Message message = Message.obtain();
					message.obj = bean.getMsg();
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

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_1:
				// An empty driver list only warns and returns, so no adapter is set.
				if (mans.size() == 0) {
					Prompt.showWarning(context, "没有数据！");
					return;
				}
				// 每个司机一组, 排单按"<br/>"拆成子项
				for (int i = 0; i < mans.size(); i++) {
					String order = mans.get(i).getDriverOrder();
					// For example, "A<br/>B" gives two children, "A" and "B". A null or blank
					// order gives an empty list, so that driver's group has no children.
					// Arrays.asList returns a fixed-size view of the split array.
					if (order != null && !order.trim().equals("")) {
						manMessages.add(Arrays.asList(order.split("<br/>")));
					} else {
						manMessages.add(new ArrayList<String>());
					}
				}
				// A new adapter is created each time MSG_1 arrives. Its group count is mans.size()
				// and its child lists come from manMessages.
				carman_list.setAdapter(new CarManExpandableListAdapter());
				break;
			case MSG_2:
				Prompt.showError(context, "获取数据失败！");
				break;
			case MSG_3:
				String result = (String) msg.obj;
				if (result != null && !result.equals("")) {
					Prompt.showError(context, result);
				} else {
					Prompt.showError(context, "获取数据失败！");
				}
				break;
			}
		}
	};

	OnClickListener choose_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The view's tag, set in getGroupView, is the group position, so mans.get(tag) is the
			// driver on that row. orderid exists only when param was given, hence the check.
			if (param != null) {
				CarMansBean man = mans.get((Integer) v.getTag());
				manName = man.getEmpName();
				updataCarMan(orderid, man.getUserID());
			}
		}
	};

	//修改订单的司机
	protected void updataCarMan(final String orderId, final int driverId) {
		// With no connection, the method warns and returns before any task is created.
		NetworkState nState = new NetworkState(ui);
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
			return;
		}
		// Same signing scheme as the driver list, but with DriverId and OrderId appended after cs
		// and token.
		updatetask = new AbsTaskHttpWait<String, String, String>(ui) {
			@Override
			protected String doInBackground(String... parms) {
				CocantBean cocantBean = new CocantBean();
				cocantBean.setCs("6");
				cocantBean.setToken(SharePOperate.getTokeString());
				String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
				UpdateCarManBean updatbean = new UpdateCarManBean();
				updatbean.setDriverId(driverId);
				updatbean.setOrderId(orderId);
				String urlparame = BeanTool.toURLEncoder(updatbean, "utf-8");
				String loginurl = HTTPURL.GetUpdateDriver() + parame + "&" + urlparame;
				String sign = MD5.encode(loginurl, "YOUR_SIGN_KEY");
				byte[] resultText = http.doGet(loginurl + "&sign=" + sign);
				return resultText != null ? new String(resultText) : null;
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception e, int statusCode, byte[] result) {
			}

			@Override
			protected void onPostExecute(String result) {
				handleUpdateData(result);
				super.onPostExecute(result);
			}
		};
		updatetask.setDialogShowable(true);
		updatetask.setDialogCloseable(false);
		updatetask.execute("");
	}

	protected void handleUpdateData(String result) {
		if (result != null && result.length() > 0) {
			if (result.equals("100") || result.equals("200")) {
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}
			NewsDetailBean bean = HttpOperate.getErrorMsg(context, result);
			// Only a bean with code "0" counts as success. Every other outcome, including an empty
			// body, falls through to the failure prompt below.
			if (bean != null && bean.getCode() != null && bean.getCode().equals("0")) {
				// All five change flags in SharePOperate are raised before the caller is answered.
				SharePOperate.setIsAllChange(true);
				SharePOperate.setIsCarDispathChange(true);
				SharePOperate.setIsTakeCarChange(true);
				SharePOperate.setIsBackCarChange(true);
				SharePOperate.setIsAccCarChange(true);
				Prompt.showSuccessful(context, "修改成功！");
				// The result carries orderPosition, manName and flagpositon back under POSITION,
				// VALUE and FLAGPOSITION. The screen then closes through AbsUI.stopUI.
				Intent intent = new Intent();
				intent.putExtra(POSITION, orderPosition);
				intent.putExtra(VALUE, manName);
				intent.putExtra(FLAGPOSITION, flagpositon);
				setResult(Activity.RESULT_OK, intent);
				AbsUI.stopUI(ui);
				return;
			}
		}
		Prompt.showError(context, "修改失败！");
	}

	/**
	 * Groups are the entries of mans and children are the matching manMessages lists. Ids are
	 * plain positions, which is why hasStableIds returns false.
	 */
	class CarManExpandableListAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return mans.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return manMessages.get(groupPosition).size();
		}

		@Override
		public CarMansBean getGroup(int groupPosition) {
			return mans.get(groupPosition);
		}

		@Override
		public String getChild(int groupPosition, int childPosition) {
			return manMessages.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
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
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder groupHolder;
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.carman_group_layout, null);
				groupHolder.carman_name = (TextView) convertView.findViewById(R.id.carman_name);
				groupHolder.carman_status = (TextView) convertView.findViewById(R.id.carman_status);
				groupHolder.choose_btn = (TextView) convertView.findViewById(R.id.choose_btn);
				groupHolder.pull_image = (ImageView) convertView.findViewById(R.id.pull_image);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			CarMansBean man = mans.get(groupPosition);
			groupHolder.carman_name.setText(man.getEmpName());
			groupHolder.carman_status.setText(man.getOutStatusName());
			// The arrow image follows isExpanded, which tracks the collapse and expand calls made
			// in the group click listener.
			groupHolder.pull_image.setImageResource(isExpanded ? R.drawable.exlistview_item_up : R.drawable.exlistview_item_down);
			// Tag and listener are set again on every bind because rows are recycled, so a reused
			// view always points at its current group.
			groupHolder.choose_btn.setTag(groupPosition);
			groupHolder.choose_btn.setOnClickListener(choose_click);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildrenHolder childrenHolder;
			if (convertView == null) {
				childrenHolder = new ChildrenHolder();
				convertView = inflater.inflate(R.layout.carman_children_layout, null);
				childrenHolder.carman_child_tv = (TextView) convertView.findViewById(R.id.carman_child_tv);
				childrenHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
				childrenHolder.line = (TextView) convertView.findViewById(R.id.line);
				convertView.setTag(childrenHolder);
			} else {
				childrenHolder = (ChildrenHolder) convertView.getTag();
			}
			// 只有第一行显示标题和分隔线
			childrenHolder.title_tv.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
			childrenHolder.line.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
			// Each child row shows one schedule line of its driver.
			childrenHolder.carman_child_tv.setText(manMessages.get(groupPosition).get(childPosition));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children cannot be selected; only the choose button in a group row acts.
			return false;
		}
	}

	class GroupHolder {
		TextView carman_name;
		TextView carman_status;
		TextView choose_btn;
		ImageView pull_image;
	}

	class ChildrenHolder {
		TextView carman_child_tv;
		TextView title_tv;
		TextView line;
	}

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("司机");
		titleBar.getLeftView(1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AbsUI.stopUI(ui);
			}
		});
		super.onAttachedToWindow();
	}

	/**
	 * Loader hooks from AbsUI2 are empty here; both requests go through AbsTaskHttpWait tasks
	 * instead.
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
