/*
 * Feeds a two-level expandable list whose current group header stays pinned at the top.
 * groupBeans[i] names group i, and childrenBean[i] holds that group's rows, so both lists must
 * have the same order and length. The list view uses getHeaderState and configureHeader to draw
 * the pinned header. setGroupClickStatus and getGroupClickStatus keep each group's click state in
 * a SparseIntArray.
 */
package com.bravodex.huizusellv1.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.bean.KuCunGroupBean;
import com.bravodex.huizusellv1.http.bean.KuCunReturnBean;
import com.bravodex.huizusellv1.pulltorefresh.PinnedHeaderExpandableListView;

import java.util.List;

public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter
		implements PinnedHeaderExpandableListView.HeaderAdapter {

	List<KuCunGroupBean> groupBeans;

	List<List<KuCunReturnBean>> childrenBean;

	private Context context;

	private PinnedHeaderExpandableListView listView;

	private LayoutInflater inflater;

	/**
	 * Maps a group position to its click status. Groups that were never set read as 0.
	 */
	private SparseIntArray groupStatusMap = new SparseIntArray();

	public PinnedHeaderExpandableAdapter(List<KuCunGroupBean> groupBeans,
			List<List<KuCunReturnBean>> childrenBean, Context context,
			PinnedHeaderExpandableListView listView) {
		this.groupBeans = groupBeans;
		this.childrenBean = childrenBean;
		this.context = context;
		this.listView = listView;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public KuCunReturnBean getChild(int groupPosition, int childPosition) {
		return childrenBean.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view;
		if (convertView != null) {
			view = convertView;
		} else {
			view = createChildrenView();
		}

		// The child views are looked up on every bind instead of through a holder.
		TextView shop = (TextView) view.findViewById(R.id.child_shop_name);
		TextView car = (TextView) view.findViewById(R.id.child_car_name);
		shop.setText(childrenBean.get(groupPosition).get(childPosition)
				.getStoreName());
		// vehicle type / plate number
		car.setText(childrenBean.get(groupPosition).get(childPosition)
				.getVehicleTypeName()
				+ "/"
				+ childrenBean.get(groupPosition).get(childPosition)
						.getCarNumber());
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childrenBean.get(groupPosition).size();
	}

	@Override
	public KuCunGroupBean getGroup(int groupPosition) {
		return groupBeans.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupBeans.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view;
		if (convertView != null) {
			view = convertView;
		} else {
			view = createGroupView();
		}

		// Expanded groups get the clicked background, and collapsed groups get the plain one.
		if (isExpanded) {
			view.setBackgroundResource(R.drawable.kucun_group_click_bg);
		} else {
			view.setBackgroundResource(R.drawable.kucun_group_bg);
		}

		TextView type_name = (TextView) view.findViewById(R.id.type_name);
		TextView number = (TextView) view.findViewById(R.id.number);
		KuCunGroupBean bean = groupBeans.get(groupPosition);
		type_name.setText(bean.getItemName());
		// The number shown is the group's child count, for example "3" for three rows.
		number.setText(childrenBean.get(groupPosition).size() + "");
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private View createChildrenView() {
		return inflater.inflate(R.layout.kucun_expand_child_layout, null);
	}

	private View createGroupView() {
		return inflater.inflate(R.layout.kucun_expand_group_layout, null);
	}

	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			// pushed up
			return 2;
		} else if (childPosition == -1
				&& !listView.isGroupExpanded(groupPosition)) {
			// gone
			return 0;
		} else {
			// visible
			return 1;
		}
	}

	@Override
	public void configureHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		String groupData = groupBeans.get(groupPosition).getItemName();
		TextView type_name = ((TextView) header.findViewById(R.id.type_name));
		type_name.setText(groupData);
		((TextView) header.findViewById(R.id.number)).setText(childrenBean.get(groupPosition).size() + "");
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
