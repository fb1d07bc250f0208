/*
 * Decides whether a ListView may start a pull: pull-down only at the very top, pull-up only at the
 * very bottom, and both when the list is empty. The static helpers accept any ListView, so other
 * lists can reuse the same rule.
 */
package com.bravodex.huizusellv1.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView
 */
public class PullableListView extends ListView implements Pullable {

	private static final String TAG = PullableListView.class.getSimpleName();

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return canListPullDown(this);
	}

	@Override
	public boolean canPullUp() {
		return canListPullUp(this);
	}

	/** 没有条目或已滑到顶部时可以下拉 */
	static boolean canListPullDown(ListView list) {
		if (list.getCount() == 0) {
			return true;
		}
		View first = list.getChildAt(0);
		return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	/** 没有条目或已滑到底部时可以上拉 */
	static boolean canListPullUp(ListView list) {
		if (list.getCount() == 0) {
			return true;
		}
		// getChildAt counts only visible rows from 0. The last visible adapter position minus the
		// first gives the last child's index; for example, positions 20 to 27 map to child 7.
		View last = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
		return list.getLastVisiblePosition() == list.getCount() - 1 && last != null
				&& last.getBottom() <= list.getMeasuredHeight();
	}
}
