package com.bravodex.huizusellv1.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.bravodex.huizusellv1.operate.SharePOperate;
import com.tools.util.Log;

/**
 * 组头悬浮在顶部的ExpandableListView，可放在PullToRefreshLayout中。
 * 组的展开/收起状态记在适配器里(setGroupClickStatus)，最后展开的组记在SharePOperate.setloadPosition（没有时为-1），
 * 上拉加载后页面按它重新展开；type为1时同一时间只展开一个组。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements Pullable,
		ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener {

	private static final String TAG = PinnedHeaderExpandableListView.class.getSimpleName();

	/** getHeaderState的返回值：头部隐藏、显示、被下一组推上 */
	private static final int PINNED_HEADER_GONE = 0;
	private static final int PINNED_HEADER_VISIBLE = 1;
	private static final int PINNED_HEADER_PUSHED_UP = 2;

	public interface HeaderAdapter {
		int getHeaderState(int groupPosition, int childPosition);

		void configureHeader(View header, int groupPosition, int childPosition, int alpha);

		void setGroupClickStatus(int groupPosition, int status);

		int getGroupClickStatus(int groupPosition);
	}

	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderGroup = -1;
	private boolean mHeaderTouched;
	private HeaderAdapter mAdapter;
	private int type;

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnGroupExpandListener(this);
		setOnGroupCollapseListener(this);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
		// 换了适配器所有组都是收起的
		SharePOperate.setloadPosition(-1);
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		if (mAdapter != null) {
			mAdapter.setGroupClickStatus(groupPosition, 1);
		}
		if (type == 1) {
			int count = getExpandableListAdapter().getGroupCount();
			for (int i = 0; i < count; i++) {
				if (i != groupPosition && isGroupExpanded(i)) {
					collapseGroup(i);
				}
			}
		}
		SharePOperate.setloadPosition(groupPosition);
		Log.d(TAG, "onGroupExpand " + groupPosition);
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		if (mAdapter != null) {
			mAdapter.setGroupClickStatus(groupPosition, 0);
		}
		if (SharePOperate.getloadPosition() == groupPosition) {
			SharePOperate.setloadPosition(-1);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		configureHeaderView();
	}

	/** 按第一个可见条目设置悬浮头部的内容和位置 */
	private void configureHeaderView() {
		mHeaderViewVisible = false;
		mHeaderGroup = -1;
		if (mHeaderView == null || mAdapter == null || getChildCount() == 0) {
			return;
		}
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
			return;
		}
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
				? getPackedPositionChild(packed) : -1;
		int state = mAdapter.getHeaderState(group, child);
		if (state == PINNED_HEADER_GONE) {
			return;
		}
		mAdapter.configureHeader(mHeaderView, group, child, 255);
		// 内容变了要按新内容重新测量，否则按旧(空)文字的宽度排版
		measureChild(mHeaderView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		int height = mHeaderView.getMeasuredHeight();
		int y = 0;
		if (state == PINNED_HEADER_PUSHED_UP) {
			int firstBottom = getChildAt(0).getBottom();
			if (firstBottom < height) {
				y = firstBottom - height;
			}
		}
		mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), y + height);
		mHeaderViewVisible = true;
		mHeaderGroup = group;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		configureHeaderView();
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	/** 点击悬浮头部：收起（或展开）它所属的组 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean onHeader = mHeaderViewVisible && ev.getY() >= mHeaderView.getTop()
				&& ev.getY() <= mHeaderView.getBottom();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mHeaderTouched = onHeader;
		}
		if (!mHeaderTouched) {
			return super.dispatchTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && onHeader) {
			int group = mHeaderGroup;
			if (mAdapter.getGroupClickStatus(group) == 1) {
				collapseGroup(group);
			} else {
				expandGroup(group);
			}
			setSelectedGroup(group);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			mHeaderTouched = false;
		}
		return true;
	}

	@Override
	public boolean canPullDown() {
		return PullableListView.canListPullDown(this);
	}

	@Override
	public boolean canPullUp() {
		return PullableListView.canListPullUp(this);
	}
}
