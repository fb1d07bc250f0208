/*
 * Stacks visibleItems rows built by an AbstractWheelTextAdapter around a current index, moves that
 * index on drag or tap and notifies OnWheelChangedListener on each change. Rows are reused through
 * the adapter's convertView and are rebuilt from scratch only when the adapter is replaced.
 */
package com.bravodex.huizusellv1.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bravodex.huizusellv1.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件：竖排显示当前项及其上下的项（条目由适配器生成），
 * 上下拖动或点击上下的项切换当前项.
 */
public class WheelView extends LinearLayout {

	private static final String TAG = WheelView.class.getSimpleName();

	private AbstractWheelTextAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private float lastY;
	private boolean moved;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// viewAdapter must not be null; the index is kept if it fits, else set to the last item or
		// 0, with no listener call.
		if (currentItem >= viewAdapter.getItemsCount()) {
			currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
		}
		// 不同适配器的条目布局不同，不复用旧条目
		removeAllViews();
		updateItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		updateItems();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		updateItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项；超出范围时循环的滚轮取模，不循环的不变.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		// Unlike a clamp, an out-of-range index in a non-cyclic wheel is ignored, so tapping a
		// blank row does nothing.
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		updateItems();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** 按当前项重新生成显示的条目；没有对应项的位置放一个不可见的条目占位 */
	private void updateItems() {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			removeAllViews();
			return;
		}
		int count = viewAdapter.getItemsCount();
		for (int i = 0; i < visibleItems; i++) {
			// The current item sits in row visibleItems / 2, row 2 of 5; with an even count such
			// as 4 it is row 2, one below the middle.
			int index = currentItem + i - visibleItems / 2;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			}
			boolean empty = index < 0 || index >= count;
			View old = i < getChildCount() ? getChildAt(i) : null;
			// A blank position still gets a real row, bound to the current item and hidden as
			// INVISIBLE, so it keeps its height and the rows stay aligned.
			View item = viewAdapter.getItem(empty ? currentItem : index, old, this);
			item.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
			if (item != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(item, i);
			}
		}
		// Drops rows left over after setVisibleItems lowered the count.
		while (getChildCount() > visibleItems) {
			removeViewAt(getChildCount() - 1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View center = getChildAt(visibleItems / 2);
		// Row height is read from the center child and is 0 before any rows exist, so itemHeight >
		// 0 also means an adapter is set.
		int itemHeight = center == null ? 0 : center.getHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			lastY = event.getY();
			moved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (itemHeight > 0) {
				// 向下拖动显示前面的项
				int steps = (int) ((event.getY() - lastY) / itemHeight);
				if (steps != 0) {
					moved = true;
					lastY += steps * itemHeight;
					int target = currentItem - steps;
					// Drags are clamped here because setCurrentItem would ignore an out-of-range
					// target; at item 1, a three-step downward drag lands on 0.
					if (!isCyclic) {
						target = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, target));
					}
					setCurrentItem(target);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			// 点击上下的项时滚到该项
			if (!moved && itemHeight > 0) {
				int row = (int) (event.getY() / itemHeight);
				setCurrentItem(currentItem + row - visibleItems / 2);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
