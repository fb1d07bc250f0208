/*
 * Shows the current user's company vehicle violations in a pinned-header expandable list with two
 * groups, unhandled and handled, loaded page by page over HTTP with pull-to-refresh and load-more.
 * createTask builds an async task that posts a signed, URL-encoded request for page currpage.
 * handleData then inspects the reply and posts MSG_1 (rows parsed), MSG_2 (failure or no "rows")
 * or MSG_3 (server message) to the handler. The handler merges the pages, splits the rows by
 * HandleStatus and rebuilds the adapter. The listeners, the task and the handler all share
 * currpage, oldpage and the refresh/load_more flags, and oldpage is the page that currpage falls
 * back to when a request fails.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.bean.GroupBean;
import com.bravodex.huizusellv1.bean.ViloateMessageBean;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.http.bean.ViolateRequBean;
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
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.tools.widget.Prompt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarViolateUI extends AbsUI2 {
	protected TitleBar titleBar;
	PinnedHeaderExpandableListView expandable;
	LayoutInflater inflater;
	protected GetTokenTask tokenTask;

	/**
	 * Accumulates every page received since the last refresh or initial load; the two split lists
	 * are always rebuilt from this full list.
	 */
	List<ViloateMessageBean> messages = new ArrayList<ViloateMessageBean>();

	/**
	 * Holds only the rows of the latest successful response; handleData writes it and the MSG_1
	 * branch reads it.
	 */
	List<ViloateMessageBean> page_messages;
	/**
	 * Unhandled rows (HandleStatus "0") and all other rows, rebuilt on each MSG_1.
	 */
	List<ViloateMessageBean> nodowith_messages = new ArrayList<ViloateMessageBean>();
	List<ViloateMessageBean> havedowith_messages = new ArrayList<ViloateMessageBean>();

	/**
	 * groupBeans and childrenBean are parallel by index: 0 is the unhandled group, 1 the handled
	 * group, and the adapter reads both directly.
	 */
	List<GroupBean> groupBeans = new ArrayList<GroupBean>();
	List<List<ViloateMessageBean>> childrenBean = new ArrayList<List<ViloateMessageBean>>();

	public static final String TAG = CarViolateUI.class.getSimpleName();
	/**
	 * currpage is the page index sent in the next request; oldpage is the rollback value. Example:
	 * after pages 1 and 2 load, both are 3, so a failed load-more resets currpage to 3 and retries
	 * that page.
	 */
	int currpage = 1;
	int oldpage = currpage;
	/**
	 * Group to re-expand after the adapter is rebuilt, with -1 meaning none; readposition is the
	 * child index to scroll to in that group.
	 */
	int expandFlag = -1;
	int readposition;

	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	/**
	 * These flags select which pull-to-refresh finish call and prompt the handler uses; both are
	 * false for the initial load.
	 */
	boolean refresh = false;
	boolean load_more = false;

	protected AbsTaskHttpWait<String, String, String> task;
	PullToRefreshLayout pullto_refresh;
	private MainListExpandableListAdapter adapter = null;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case MSG_1:
				// page_messages stays null until handleData has parsed a "rows" array.
				if ((page_messages == null) || (messages == null))
					break;
				// A refresh or the initial load drops all earlier pages so the list starts again
				// from page 1.
				if (!load_more) {
					messages.clear();
					oldpage = 1;
					nodowith_messages.clear();
					havedowith_messages.clear();
					childrenBean.clear();
				}
				if (page_messages.size() > 0) {

					messages.addAll(page_messages);

					// The split lists are cleared and refilled from the full list rather than
					// appended to, so earlier rows are not doubled. Example: page 1 has 3
					// unhandled and 2 handled rows, page 2 adds 1 unhandled row, and the groups
					// become 4 and 2.
					nodowith_messages.clear();
					havedowith_messages.clear();

					// HandleStatus "0" means the violation is not handled yet
					for (int i = 0; i < messages.size(); i++) {

						if (messages.get(i).getHandleStatus().equals("0")) {
							nodowith_messages.add(messages.get(i));
						} else {
							havedowith_messages.add(messages.get(i));
						}
					}

					childrenBean.clear();
					childrenBean.add(nodowith_messages);
					childrenBean.add(havedowith_messages);
					// Only a non-empty page advances the paging, and oldpage follows it as the new
					// rollback point.
					currpage += 1;
					oldpage = currpage;
					if (refresh) {
						pullto_refresh.refreshFinish(0);
					} else if (load_more) {
						pullto_refresh.loadmoreFinish(0);
					}
				} else {
					// An empty page puts the index back so the same page is asked for next time;
					// after a refresh oldpage was just set to 1, so currpage returns to 1.
					currpage = oldpage;
					if (refresh) {
						pullto_refresh.refreshFinish(0);
						Prompt.showWarning(context, "没有数据！");
					} else if (load_more) {
						pullto_refresh.loadmoreFinish(0);
						Prompt.showWarning(context, "没有更多数据了！");
					} else {
						Prompt.showWarning(context, "没有数据！");
					}
				}

				// A new adapter is set after every MSG_1 so the list re-reads the rebuilt
				// childrenBean; this collapses the groups, which is why the saved group is
				// expanded again.
				adapter = new MainListExpandableListAdapter();
				expandable.setAdapter(adapter);
				if (expandFlag != -1) {
					// Because rows keep their order when re-split, readposition (the group's child
					// count before loading) is the index of the first newly loaded row in that
					// group.
					expandable.expandGroup(expandFlag);
					expandable.setSelectedChild(expandFlag, readposition, true);
				}
				break;
			// Covers a failed or empty response and a reply without "rows": the page is rolled
			// back and the finish calls get status 1.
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
			// Carries the server's msg for a non-zero code; a load-more or initial load shows that
			// text when present, while a refresh always shows the generic refresh failure.
			case MSG_3:
				String result = (String) msg.obj;
				currpage = oldpage;
				if (refresh) {
					pullto_refresh.refreshFinish(1);
					Prompt.showError(context, "刷新失败！");
				} else if (load_more) {
					pullto_refresh.loadmoreFinish(1);
					if ((result != null) && (result.length() > 0)) {
						Prompt.showError(context, result);
					} else {

						Prompt.showError(context, "获取数据失败！");
					}
				} else {
					if ((result != null) && (result.length() > 0)) {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.car_violate_message_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		expandable = (PinnedHeaderExpandableListView) findViewById(R.id.expandable_id);
		expandable.setType(0);
		expandable.setHeaderView(getLayoutInflater().inflate(R.layout.car_validate_head_layout, expandable, false));

		pullto_refresh = (PullToRefreshLayout) findViewById(R.id.refresh_view);
	}

	@Override
	protected void initControlEvent() {
		pullto_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Saves the current page in oldpage before jumping to page 1, so a failed refresh
				// restores the previous paging position.
				readposition = 0;
				expandFlag = -1;
				refresh = true;
				load_more = false;
				oldpage = currpage;
				currpage = 1;
				getVillateMessage(false);
			}

			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

				// The group to keep open comes from shared preferences, and its child count before
				// loading becomes the scroll target; adapter is already set by initMember.
				expandFlag = SharePOperate.getloadPosition();
				if (expandFlag != -1) {
					readposition = adapter.getChildrenCount(expandFlag);

				}
				load_more = true;
				refresh = false;
				getVillateMessage(false);
			}
		});
	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);
		initGroup();
		// Only the first load shows the wait dialog; the adapter is set at once with an empty
		// childrenBean, so both groups show 0 children until a reply arrives.
		getVillateMessage(true);
		adapter = new MainListExpandableListAdapter();
		expandable.setAdapter(adapter);
	}

	private void initGroup() {
		GroupBean bean = new GroupBean();
		bean.setNo_dowith("未处理");
		GroupBean bean1 = new GroupBean();
		bean1.setNo_dowith("已处理");
		groupBeans.add(bean);
		groupBeans.add(bean1);
	}

	private void getVillateMessage(boolean showDialog) {
		NetworkState nState = new NetworkState(ui);
		// When offline no task is created: the page is rolled back and any pull gesture is
		// finished with status 1.
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected()" + ": " + nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
			currpage = oldpage;
			if (refresh) {
				pullto_refresh.refreshFinish(1);
			} else if (load_more) {
				pullto_refresh.loadmoreFinish(1);
			}
		} else {
			createTask();
			if (task != null) {
				// A fresh task is built for every request and its dialog cannot be dismissed by
				// the user.
				task.setDialogShowable(showDialog);
				task.setDialogCloseable(false);
				task.execute("");
			}
		}
	}

	private void createTask() {

		task = new AbsTaskHttpWait<String, String, String>(ui) {

			protected String doInBackground(String... params) {

				// The POST body carries page currpage, a page size of 100 and the user's company
				// ID; cs and the stored token go into the URL query instead.
				ViolateRequBean bean = new ViolateRequBean();
				CocantBean cocantBean = new CocantBean();
				bean.setPageIndex(currpage);
				bean.setPageSize(100);
				UserMSg user = UserOperate.getCurrentUserInfo();
				bean.setComPanyID(user.getCompanyID());
				cocantBean.setCs("6");
				cocantBean.setToken(SharePOperate.getTokeString());
				String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
				String loginurl = HTTPURL.getViolateMessage() + parame;

				// sign the request URL with the shared key
				String sign = MD5.encode(loginurl, "YOUR_SIGN_KEY");
				loginurl = loginurl + "&sign=" + sign;
				String urlParame = BeanTool.toURLEncoder(bean, "utf-8");

				// The body is encoded in the HTTP config's charset, and the reply is converted
				// from the server text charset to the local charset.
				String resultText = Charset.convertString(
						http.doPost(loginurl, Charset.string2Bytes(urlParame, http.getConfig().getHeader().getCharset())),
						HttpRam.getTextcharset(), HttpRam.getLocalcharset());

				return resultText;
			}

			protected void onHttpFailed(HttpTool.Error error, Exception e, int responseCode, byte[] out) {
				// An HTTP failure rolls the page index back to the last good value.
				currpage = oldpage;
			}

			protected void onPostExecute(String result) {
				// handleData only queues handler messages, so the list is updated after this
				// callback returns.
				handleData(result);

				super.onPostExecute(result);
			};
		};
	}

	/**
	 * The reply is classified by HttpOperate.getErrorMsg: code "0" with a "rows" array gives
	 * MSG_1, code "0" without rows gives MSG_2, any other code gives MSG_3 with its msg, and an
	 * empty, null or unparsable reply gives MSG_2.
	 */
	protected void handleData(String result) {
		if ((result != null) && (result.length() > 0)) {
			// A reply of exactly "100" or "200" starts a token refresh, and that reply still goes
			// through the error parsing below.
			if (result.equals("100") || result.equals("200")) {
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}
			NewsDetailBean errorHandle = HttpOperate.getErrorMsg(this, result);

			if (errorHandle != null) {
				String msg = errorHandle.getMsg();
				if ((errorHandle.getCode() != null) && errorHandle.getCode().equals("0")) {
					JSONObject jsStr = JSON.parseObject(result);
					JSONArray jsonArray = jsStr.getJSONArray("rows");
					if (jsonArray != null) {
						// The rows array is serialized again and mapped onto ViloateMessageBean
						// objects.
						page_messages = JSON.parseArray(jsonArray.toJSONString(), ViloateMessageBean.class);
						handler.sendEmptyMessage(MSG_1);
					} else {
						handler.sendEmptyMessage(MSG_2);
					}
				} else {
					Message m = Message.obtain();
					m.obj = msg;
					m.what = MSG_3;
					handler.sendMessage(m);
				}
			} else {
				handler.sendEmptyMessage(MSG_2);
			}
		} else {
			handler.sendEmptyMessage(MSG_2);
		}
	}

	@Override
	public void onAttachedToWindow() {
		// Both right buttons are made visible and each opens a query screen with the in/exit
		// transition.
		titleBar.setTitle("车辆违章");
		titleBar.setViewVisibility(titleBar.getRightView(1), true);
		titleBar.setViewVisibility(titleBar.getRightView(2), true);
		titleBar.getRightView(1).setBackgroundResource(R.drawable.carnumber_query_drawable);
		titleBar.getRightView(2).setBackgroundResource(R.drawable.date_query_drawable);

		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaving through the title bar or back key resets the stored load position to -1,
				// so the next visit does not reopen an old group.
				SharePOperate.setloadPosition(-1);
				AbsUI.stopUI(ui);

			}
		});
		titleBar.getRightView(1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CarViolateUI.this, ViolateQueryUI.class);
				AbsUI2.startUI(context, ViolateQueryUI.class, intent);
				overridePendingTransition(R.anim.in, R.anim.exit);

			}
		});
		titleBar.getRightView(2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CarViolateUI.this, ViolateTimeQueryUI.class);
				AbsUI2.startUI(context, ViolateTimeQueryUI.class, intent);
				overridePendingTransition(R.anim.in, R.anim.exit);

			}
		});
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

	@Override
	public void onBackPressed() {
		SharePOperate.setloadPosition(-1);
		super.onBackPressed();
	}

	class GroupHolder {
		TextView dowith;
		TextView number;
		ImageView pull_image;
	}

	class ChildrenHolder {

		TextView fakuan;// 罚款
		TextView koufen;// 扣分
		TextView book_code;// 档案编号
		TextView violate_code;// 决定书编号
		TextView violate_reason;// 违章原因名称
		TextView violate_where;// 违章地点
		TextView violate_guisu;// 车主归属
		TextView car_time;// 违章时间
		TextView car_code;// 车牌号码
		TextView car_name;// 车辆类型名称
		TextView dowith_tv;

	}

	/**
	 * Reads the activity's groupBeans and childrenBean lists directly, so changes to them show
	 * only after a rebuild; it also feeds the pinned header through HeaderAdapter.
	 */
	class MainListExpandableListAdapter extends BaseExpandableListAdapter
			implements PinnedHeaderExpandableListView.HeaderAdapter {
		private SparseIntArray groupStatusMap = new SparseIntArray();
		private LayoutInflater mChildInflater;
		private LayoutInflater mGroupInflater;
		List<View> views = new ArrayList<View>();

		public MainListExpandableListAdapter() {

			mChildInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mGroupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getGroupCount() {
			return groupBeans.size();
		}

		public int getChildrenCount(int groupPosition) {
			// Before the first MSG_1 childrenBean is empty, so every group reports 0 rather than
			// indexing an empty list.
			if ((childrenBean != null) && (childrenBean.size() == 0)) {
				return 0;
			} else {
				return childrenBean.get(groupPosition).size();
			}
		}

		public Object getGroup(int groupPosition) {
			return groupBeans.get(groupPosition);
		}

		public List<View> getListView() {
			return views;

		}

		public Object getChild(int groupPosition, int childPosition) {
			return childrenBean.get(groupPosition).get(childPosition);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = mGroupInflater.inflate(R.layout.violate_group_layout, null);
			}

			TextView dowith = (TextView) view.findViewById(R.id.dowith);
			TextView number = (TextView) view.findViewById(R.id.number);
			ImageView pull_image = (ImageView) view.findViewById(R.id.pull_image);

			GroupBean bean = groupBeans.get(groupPosition);
			dowith.setText(bean.getNo_dowith());
			// The label picks the colours: red tones for the unhandled group and green tones for
			// the handled group.
			if (bean.getNo_dowith().equals("未处理")) {
				view.setBackgroundColor(Color.parseColor("#FFF0F0"));
				dowith.setTextColor(Color.parseColor("#CC0000"));

				number.setTextColor(Color.parseColor("#CC0000"));
			} else if (bean.getNo_dowith().equals("已处理")) {
				view.setBackgroundColor(Color.parseColor("#EAFFE6"));
				dowith.setTextColor(Color.parseColor("#33CC00"));

				number.setTextColor(Color.parseColor("#33CC00"));

			}
			// The group row shows how many children it holds, read from the same count the list
			// uses.
			number.setText(getChildrenCount(groupPosition) + "");

			if (isExpanded) {

				pull_image.setImageResource(R.drawable.exlistview_item_up);
			} else {
				pull_image.setImageResource(R.drawable.exlistview_item_down);
			}

			// Every convertView passed in is recorded, and getListView exposes this list.
			views.add(convertView);
			return view;
		}

		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {

			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = mChildInflater.inflate(R.layout.violate_children_layout, null);

			}

			TextView car_name = (TextView) view.findViewById(R.id.car_name);
			TextView car_code = (TextView) view.findViewById(R.id.car_code);
			TextView car_time = (TextView) view.findViewById(R.id.car_time);
			TextView violate_guisu = (TextView) view.findViewById(R.id.violate_guisu);
			TextView violate_where = (TextView) view.findViewById(R.id.violate_where);
			TextView violate_reason = (TextView) view.findViewById(R.id.violate_reason);
			TextView koufen = (TextView) view.findViewById(R.id.koufen);
			TextView fakuan = (TextView) view.findViewById(R.id.fakuan);
			TextView violate_code = (TextView) view.findViewById(R.id.violate_code);
			TextView book_code = (TextView) view.findViewById(R.id.book_code);

			ViloateMessageBean bean = childrenBean.get(groupPosition).get(childPosition);

			car_name.setText(bean.getDAVehicleTypeTxt() + "/");
			car_code.setText(bean.getCarNumberTxt());

			// VioTime is parsed with the full date-time pattern and then shown in the format of
			// DatetimeUtil.toDatetimeString2.
			Date date = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm:ss", bean.getVioTime());
			car_time.setText(DatetimeUtil.toDatetimeString2(date));

			violate_guisu.setText(bean.getLocationName());
			violate_where.setText(bean.getVioLocation());
			violate_reason.setText(bean.getVioReason());
			koufen.setText(bean.getVioDegree());

			// VioFine arrives as text; it is parsed to a double, formatted, and shown with the
			// yuan suffix.
			Double money = Double.parseDouble(bean.getVioFine());

			fakuan.setText(DatetimeUtil.formatDouble(money) + "元");
			violate_code.setText(bean.getVioCode());
			book_code.setText(bean.getVioArchive());

			return view;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public int getHeaderState(int groupPosition, int childPosition) {
			// Returns 2 when childPosition is the group's last child, 0 when the position is a
			// collapsed group's header row (childPosition -1), and 1 otherwise. Example: for a
			// group with 5 children, child 4 gives 2 and child 2 gives 1.
			final int childCount = getChildrenCount(groupPosition);
			if (childPosition == childCount - 1) {
				return 2;
			} else if (childPosition == -1 && !expandable.isGroupExpanded(groupPosition)) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
			// The pinned header copies the group label and child count and always shows the up
			// arrow.
			String groupData = groupBeans.get(groupPosition).getNo_dowith();
			((ImageView) header.findViewById(R.id.pull_image)).setImageResource(R.drawable.exlistview_item_up);
			((TextView) header.findViewById(R.id.dowith)).setText(groupData);
			int size = getChildrenCount(groupPosition);
			((TextView) header.findViewById(R.id.number)).setText(String.valueOf(size) + "");
		}

		@Override
		public void setGroupClickStatus(int groupPosition, int status) {
			// Click status is stored per group position; getGroupClickStatus returns 0 for any
			// group never set.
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

}
