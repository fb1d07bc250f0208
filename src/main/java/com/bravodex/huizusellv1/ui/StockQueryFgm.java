/*
 * Shows a vehicle stock list for the current user's company, split into eight status groups inside
 * a pinned-header expandable list with pull-to-refresh and load-more. A loader thread runs getData
 * to post a signed request, and handleData parses the reply on the loader's finish path and posts
 * one of three messages. The handler then rebuilds the per-status child lists from every record
 * collected so far and attaches a fresh adapter. groupBeans and childrenBean are parallel by
 * index, so the group order set in initGroup must match the order in which the handler adds lists
 * to childrenBean.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.bean.KuCunGroupBean;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.KuCunParamsBean;
import com.bravodex.huizusellv1.http.bean.KuCunReturnBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.HttpOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
import com.bravodex.huizusellv1.pulltorefresh.PinnedHeaderExpandableListView;
import com.bravodex.huizusellv1.pulltorefresh.PullToRefreshLayout;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.tools.app.AbsFgm2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.widget.Prompt;

import java.util.ArrayList;
import java.util.List;

public class StockQueryFgm extends AbsFgm2{
	
	public static final String TAG = StockQueryFgm.class.getSimpleName();
	protected TitleBar titleBar;

	/**
	 * Group rows and their child rows are both read by index, so entry i of groupBeans labels the
	 * list at entry i of childrenBean.
	 */
	PinnedHeaderExpandableListView expandable;
	PullToRefreshLayout pullto_refresh;
	List<KuCunGroupBean> groupBeans = new ArrayList<KuCunGroupBean>();
	List<List<KuCunReturnBean>> childrenBean = new ArrayList<List<KuCunReturnBean>>();
	
	/**
	 * The what codes for messages handleData posts: 1 means rows parsed into page_datas, 2 means a
	 * failure with no text, and 3 means a server error whose text is carried in Message.obj.
	 */
	public static final int MSG_1 = 1; // 请求网络数据成功
	public static final int MSG_2 = 2; // 请求网络数据失败
	public static final int MSG_3 = 3; // 请求网络数据失败，带失败消息

	MyKCExpandableAdapter adapter;
	LayoutInflater inflater;
	
	/**
	 * datas gathers every record received since the last non-load-more success, and page_datas
	 * holds only the rows of the latest reply.
	 */
	List<KuCunReturnBean> datas = new ArrayList<KuCunReturnBean>();
	List<KuCunReturnBean> page_datas = new ArrayList<KuCunReturnBean>();
	
	List<KuCunReturnBean> zaizu_lists = new ArrayList<KuCunReturnBean>();
	List<KuCunReturnBean> zaiku_lists = new ArrayList<KuCunReturnBean>();
	List<KuCunReturnBean> weixiu_lists = new ArrayList<KuCunReturnBean>();
	List<KuCunReturnBean> nianshen_lists = new ArrayList<KuCunReturnBean>();
	List<KuCunReturnBean> neibu_lists = new ArrayList<KuCunReturnBean>();
	List<KuCunReturnBean> baoyang_lists = new ArrayList<KuCunReturnBean>();
	List<KuCunReturnBean> chushou_lists = new ArrayList<KuCunReturnBean>();
	protected GetTokenTask tokenTask;// 获取token 线程
	
	TextView all_number;

	UserMSg userMSg;
	/**
	 * currpage is the page index sent by the next request, and oldpage is the value it falls back
	 * to when a request fails.
	 */
	int currpage = 1;
	int oldpage = 1;

	/**
	 * Index of the group that is currently open, or -1 when none is open; after the adapter is
	 * rebuilt, the handler uses it to reopen that group.
	 */
	int expandFlag = -1;
	
	/**
	 * These two flags tell the handler which pull indicator to finish and which prompt to show;
	 * when both are false the load came from initMember.
	 */
	boolean refresh = false;
	boolean load_more = false;
	int readposition; //标识列表展开后 最后一条的位置

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.stock_query_layout, container, false);
	}

	@Override
	protected void initControl() {
		// Header type 1 and the head_group_layout view make the list pin the open group's title at
		// the top while its children scroll.
		expandable = (PinnedHeaderExpandableListView) ui.findViewById(R.id.expandable_kucun);
		// 设置悬浮头部view
		expandable.setType(1);
		expandable.setHeaderView(getLayoutInflater().inflate(
				R.layout.head_group_layout, expandable, false));
		
		pullto_refresh = (PullToRefreshLayout)ui.findViewById(R.id.kucun_refresh_view);
		
		
	}

	/**
	 * Takes the inflater from the hosting activity's window, so the fragment must be attached
	 * before initControl runs.
	 */
	public LayoutInflater getLayoutInflater() {
		return getActivity().getWindow().getLayoutInflater();
	}

	@Override
	protected void initControlEvent() {
		pullto_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
//				展开的listview刷新时直接 收齐
				
				readposition = 0;
				expandFlag = -1;
				refresh = true;
				load_more = false;
				oldpage = currpage;
				currpage = 1;
				startLoader(1);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// If a group is open, its current child count becomes the row to scroll to once
				// the reply is shown; with 12 children open, readposition is 12.
				expandFlag = SharePOperate.getloadPosition();
				if(expandFlag!=-1)
				{
					readposition = adapter.getChildrenCount(expandFlag);
				}
				load_more = true;
				refresh = false;
				// Loader ids 0, 1 and 2 mark the initial load, a refresh and a load-more.
				startLoader(2);
			}
		});
	}

	@Override
	protected void initMember() {
		// Groups must exist before the adapter is set, since getGroupCount reads groupBeans
		// directly.
		initGroup();
		adapter = new MyKCExpandableAdapter();
		expandable.setAdapter(adapter);
		
		super.startLoader(0);

	}

	private void initGroup() {
		// group2 is added first so the in-stock group sits at index 0, matching zaiku_lists, which
		// the handler adds to childrenBean first.
		KuCunGroupBean group1 = new KuCunGroupBean("在租车辆",20);
		KuCunGroupBean group2 = new KuCunGroupBean("在库车辆",20);
		KuCunGroupBean group3 = new KuCunGroupBean("维修车辆",20);
		KuCunGroupBean group4 = new KuCunGroupBean("年审车辆",20);
		KuCunGroupBean group5 = new KuCunGroupBean("内部用车",20);
		KuCunGroupBean group6 = new KuCunGroupBean("保养车辆",20);
		KuCunGroupBean group7 = new KuCunGroupBean("出售报废",20);
		KuCunGroupBean group8 = new KuCunGroupBean("调拨出库",20);
		groupBeans.add(group2);
		groupBeans.add(group1);
		groupBeans.add(group3);
		groupBeans.add(group4);
		groupBeans.add(group5);
		groupBeans.add(group6);
		groupBeans.add(group7);
		groupBeans.add(group8);
	}

	/**
	 * Keeps at most one group open: a tap on a closed group opens it and scrolls it to the top, a
	 * tap on the open group closes it, and a tap on another group closes the open one first; it
	 * returns true so the list's own toggle does not also run.
	 */
	class GroupClickListener implements ExpandableListView.OnGroupClickListener {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {

			if (expandFlag == -1) {
				// 展开被选的group
				expandable.expandGroup(groupPosition);
				// 设置被选中的group置于顶端
				expandable.setSelectedGroup(groupPosition);
				expandFlag = groupPosition;
			} else if (expandFlag == groupPosition) {
				expandable.collapseGroup(expandFlag);
				expandFlag = -1;
			} else {
				expandable.collapseGroup(expandFlag);
				// 展开被选的group
				expandable.expandGroup(groupPosition);
				// 设置被选中的group置于顶端
				expandable.setSelectedGroup(groupPosition);
				expandFlag = groupPosition;
			}
			return true;
		}

	}
	class ViewHodler{
		LinearLayout title_layout;
		TextView shop_room;
		TextView car_name;		
	}
	/**
	 * Supplies rows from groupBeans and childrenBean and reports header states for the pinned
	 * header; the handler creates a new instance after each reply.
	 */
	class MyKCExpandableAdapter extends BaseExpandableListAdapter implements
			PinnedHeaderExpandableListView.HeaderAdapter  {
		private LayoutInflater mChildInflater;
		private LayoutInflater mGroupInflater;
		/**
		 * 保存组的点击状态
		 */
		private SparseIntArray groupStatusMap = new SparseIntArray();
		public MyKCExpandableAdapter()
		{
			mChildInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mGroupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getGroupCount() {
			return groupBeans.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Until the first successful load fills childrenBean, every group reports no children
			// and shows a count of 0.
			if(childrenBean.size()==0)
			{
				return 0;
			}		
			return childrenBean.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupBeans.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childrenBean.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition,
				boolean isExpanded, View convertView, ViewGroup parent) {
			View view;
			if(convertView!=null)
			{
				view=convertView;
			}			
			else
			{
				view = mGroupInflater.inflate(R.layout.kucun_expand_group_layout, null);	
			}	
			TextView type_name = (TextView)view.findViewById(R.id.type_name);
			TextView number = (TextView)view.findViewById(R.id.number);
			ImageView pull_image = (ImageView)view.findViewById(R.id.pull_image);
			
			KuCunGroupBean bean = groupBeans.get(groupPosition);
			type_name.setText(bean.getItemName());
			// The count shown beside each group title is its current number of children.
			number.setText(getChildrenCount(groupPosition)+"");
			// 需要更改指示器状态
			if (isExpanded) {
				pull_image.setImageResource(R.drawable.exlistview_item_up);
				view.setBackgroundResource(R.drawable.kucun_group_click_bg);
				
			} else {
				pull_image.setImageResource(R.drawable.exlistview_item_down);
				view.setBackgroundResource(R.drawable.kucun_group_bg);
			}
			return view;

		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			if(convertView==null)
			{
				convertView = mChildInflater.inflate(R.layout.kucun_expand_child_layout, null);
				hodler = new ViewHodler();
				hodler.title_layout = (LinearLayout)convertView.findViewById(R.id.title_layout);
				hodler.shop_room = (TextView)convertView.findViewById(R.id.child_shop_name);
				hodler.car_name = (TextView)convertView.findViewById(R.id.child_car_name);			
				convertView.setTag(hodler);
			}
			else
			{
				hodler = (ViewHodler) convertView.getTag();
			}
			// The column title row appears only above a group's first child, so it works as a
			// header for that group.
			if(childPosition == 0)
			{
				hodler.title_layout.setVisibility(View.VISIBLE);
			}
			else
			{
				hodler.title_layout.setVisibility(View.GONE);
			}
			KuCunReturnBean bean = childrenBean.get(groupPosition)
					.get(childPosition);
			hodler.shop_room.setText(bean.getStoreName());
			// Rows show the vehicle type and plate joined by a slash, for example type "A" and
			// number "B1" give "A/B1".
			hodler.car_name.setText(bean.getVehicleTypeName()+"/"+bean.getCarNumber());	
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public int getHeaderState(int groupPosition, int childPosition) {
			// State 2 means the row is the group's last child so the header is pushed up; 0 means
			// childPosition is -1 on a collapsed group so the header is hidden; 1 means it is
			// shown. With 5 children, child 4 gives 2 and child 2 gives 1.
			final int childCount = getChildrenCount(groupPosition);
			if (childPosition == childCount - 1) {
				return 2; // 头部被推上
			} else if (childPosition == -1
					&& !expandable.isGroupExpanded(groupPosition)) {
				return 0; // 头部隐藏
			} else {
				return 1; // 头部显示
			}

		}

		@Override
		public void configureHeader(View header, int groupPosition,
				int childPosition, int alpha) {
			// Fills the pinned header with the same name and child count that the group row shows.
			String groupData = groupBeans.get(groupPosition).getItemName();
			((TextView) header.findViewById(R.id.type_name))
					.setText(groupData);
			int size = getChildrenCount(groupPosition);
			((TextView) header.findViewById(R.id.number)).setText((String
					.valueOf(String.valueOf(size))));
		}

		@Override
		public void setGroupClickStatus(int groupPosition, int status) {

			groupStatusMap.put(groupPosition, status);
		}

		@Override
		public int getGroupClickStatus(int groupPosition) {

			if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
				return groupStatusMap.get(groupPosition);
			} else {
				return 0;
			}
		}
	}

	/**
	 * Runs on the loader thread and blocks on the network; returns the reply converted from the
	 * text charset to the local charset.
	 */
	private String getData() {
		HttpTool http = super.getTaskLoader().getHttp();
		KuCunParamsBean bean = new KuCunParamsBean();
		CocantBean cocantBean = new CocantBean();
		userMSg = UserOperate.getCurrentUserInfo();		
		bean.setCompanyId(userMSg.getCompanyID());
		// Status "0" with an empty key and a page size of 10000 asks for vehicles of every status
		// in one large page.
		bean.setCarStatus("0");
		bean.setKeyValue("");
		bean.setPageIndex(currpage);
		bean.setPageSize(10000);
		
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());

		String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
		String urlParame = BeanTool.toURLEncoder(bean, "utf-8");
		// The sign is an MD5 of the full query URL with its token and the fixed key, appended as
		// the last query parameter, so parameters must not change after it is computed; the body
		// carries the encoded paging fields.
		String loginurl = HTTPURL.getKuCun() + parame;
		String sign = MD5.encode(loginurl, "YOUR_SIGN_KEY");
		loginurl += "&sign=" + sign;
		String resultText = Charset.convertString(
				http.doPost(loginurl, Charset.string2Bytes(urlParame,
						http.getConfig().getHeader().getCharset())),
				HttpRam.getTextcharset(), HttpRam.getLocalcharset());

		return resultText;
	}

	@Override
	protected void onStartLoader() {
		// Only the initial load shows the wait view, since refresh and load-more use the pull
		// layout's own indicator.
		if(!refresh&&!load_more)
		{
			super.setWaitViewId(R.id.kucun_load_layout);
		}
		

	}

	@Override
	protected byte[] doInBackgroundLoader() {
		String data = getData();
		return data != null ? data.getBytes() : null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {
		// A null result is passed on as null, so handleData posts a failure message.
		if (data != null)
			handleData(new String(data));
		else
			handleData(null);
	}

	protected void handleData(String result) {
		// The loader is destroyed first so the same id can be started again by the next refresh or
		// load-more.
		destroyLoader();
		
		if (result != null && result.length() > 0) {
			// A reply of "100" or "200" starts a token fetch, and parsing still goes on, so the
			// same reply also ends in a failure message.
			if (result.equals("100") || result.equals("200")) {
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}
			NewsDetailBean errorBean = HttpOperate.getErrorMsg(context, result);
			if (errorBean != null) {
				String msg = errorBean.getMsg();
				// Only code "0" counts as success; the rows array is then parsed into page_datas,
				// and a missing array is treated as a failure.
				if (errorBean.getCode() != null && errorBean.getCode().equals("0")) {
					
					JSONObject object = JSON.parseObject(result);
					JSONArray array = object.getJSONArray("rows");
					if (array != null) {
						page_datas = JSON.parseArray(array.toJSONString(),
								KuCunReturnBean.class);
						handler.sendEmptyMessage(MSG_1);
					} 
					else {
						handler.sendEmptyMessage(MSG_2);
					}
				} else {
					Message message = Message.obtain();
					message.obj = msg;
					message.what = MSG_3;
					handler.sendMessage(message);
				}
			}
			else {// 错误信息解析失败
				handler.sendEmptyMessage(MSG_2);
			}
		} else {// 返回数据为空
			handler.sendEmptyMessage(MSG_2);
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_1:
				// Returns without rebuilding the adapter or finishing any pull indicator when
				// page_datas is null.
				if(page_datas==null)
				{
					return;
				}
				// Any load other than load-more starts from empty, so a refresh or initial load
				// replaces all earlier data.
				if (!load_more) {
					datas.clear();
					oldpage = 1;
					zaiku_lists.clear();
					zaizu_lists.clear();
					baoyang_lists.clear();
					nianshen_lists.clear();
					weixiu_lists.clear();
					neibu_lists.clear();
					chushou_lists.clear();
				    tiaobo_lists.clear();
					childrenBean.clear();
				}
				if(page_datas.size()>0)
				{
				datas.addAll(page_datas);
				// The status lists are rebuilt from all of datas each time, so a load-more
				// regroups earlier rows together with the new ones.
				zaiku_lists.clear();
				zaizu_lists.clear();
				baoyang_lists.clear();
				nianshen_lists.clear();
				weixiu_lists.clear();
				neibu_lists.clear();
				chushou_lists.clear();
				tiaobo_lists.clear();
				
				for (int i = 0; i < datas.size(); i++) {
					// Status codes 1 to 8 map to the in-stock, rented, maintenance,
					// annual-inspection, repair, internal-use, sold and transfer lists; any other
					// code belongs to no group.
					if (datas.get(i).getCarStatus().equals("1")) // 在库
					{
						zaiku_lists.add(datas.get(i));
					}
					else if (datas.get(i).getCarStatus().equals("2")) // 在租
					{
						zaizu_lists.add(datas.get(i));
					}
					else if(datas.get(i).getCarStatus().equals("3")) //保养
					{
						baoyang_lists.add(datas.get(i));
					}
					else if(datas.get(i).getCarStatus().equals("4"))//年审
					{
						nianshen_lists.add(datas.get(i));
					}
					else if(datas.get(i).getCarStatus().equals("5"))//维修
					{
						weixiu_lists.add(datas.get(i));
					}
					else if(datas.get(i).getCarStatus().equals("6"))//内部用车
					{
						neibu_lists.add(datas.get(i));
					}
					else if(datas.get(i).getCarStatus().equals("7"))//出售报废
					{
						chushou_lists.add(datas.get(i));
					}
					else if(datas.get(i).getCarStatus().equals("8"))//调拨出库
					{
						tiaobo_lists.add(datas.get(i));
					}
				}				
				// The order of these adds must follow the group order set in initGroup, or
				// children would appear under the wrong titles.
				childrenBean.add(zaiku_lists);
				childrenBean.add(zaizu_lists);
				childrenBean.add(weixiu_lists);
				childrenBean.add(nianshen_lists);
				childrenBean.add(neibu_lists);
				childrenBean.add(baoyang_lists);
				childrenBean.add(chushou_lists);
				childrenBean.add(tiaobo_lists);
				
				// Moves to the next page and records it as the fallback; from page 1 a success
				// leaves both currpage and oldpage at 2.
				currpage+=1;
				oldpage=currpage;
				if(refresh)
				{
					pullto_refresh.refreshFinish(0);
				}
				else if(load_more)
				{
					pullto_refresh.loadmoreFinish(0);
				}
				
			}
			else {
				// An empty page restores the saved page and finishes the indicator with state 0,
				// showing only a "no data" or "no more data" warning.
				currpage = oldpage;
				if(refresh)
				{
					pullto_refresh.refreshFinish(0);
					Prompt.showWarning(context, "没有数据！");
				}
				else if(load_more)
				{
					pullto_refresh.loadmoreFinish(0);
					Prompt.showWarning(context, "没有更多数据了！");
				}
				else
				{
					Prompt.showWarning(context, "没有数据！");
				}				
			}
				
				// A new adapter is set on every success and empty page, which collapses all
				// groups, so the open group is reopened and scrolled to the saved child row.
				adapter = new MyKCExpandableAdapter();
				expandable.setAdapter(adapter);
				
				if(expandFlag!=-1)
				{
					expandable.expandGroup(expandFlag);
					expandable.setSelectedChild(expandFlag, readposition, true);
				}
			break;
			case MSG_2:
				// A failure restores the saved page index and finishes whichever indicator is
				// active with state 1.
				currpage = oldpage;
				if(refresh)
				{
					pullto_refresh.refreshFinish(1);
					Prompt.showError(context, "刷新失败！");
				}
				else if(load_more)
				{
					pullto_refresh.loadmoreFinish(1);
					Prompt.showError(context, "获取数据失败！");
				}
				else
				{
					
					Prompt.showError(context, "获取数据失败！");
				}			
				break;
			case MSG_3:
				String msgStr = (String)msg.obj;
				currpage = oldpage;
				if(refresh)
				{
					pullto_refresh.refreshFinish(1);
					Prompt.showError(context, "刷新失败！");
				}
				else if(load_more)
				{
					pullto_refresh.loadmoreFinish(1);
					// The server message is shown when present; otherwise a generic failure text
					// is shown.
					if(msgStr!=null&&msgStr.length()>0)
					{
						Prompt.showError(context, msgStr);
					}
					else
					{
						Prompt.showError(context, "获取数据失败！");
					}
				}
				else
				{
					if(msgStr!=null&&msgStr.length()>0)
					{
						Prompt.showError(context, msgStr);
					}
					else
					{
						Prompt.showError(context, "获取数据失败！");
					}
				}	
				break;
			}
			
		}
	};
	/**
	 * Children with status "8", shown under the transfer group at index 7.
	 */
	List<KuCunReturnBean> tiaobo_lists = new ArrayList<KuCunReturnBean>();
}
