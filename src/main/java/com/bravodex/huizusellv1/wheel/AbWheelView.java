/*
 * Shows five stacked text rows around a current index into an AbWheelAdapter and moves that index
 * on drag or tap. Every change goes through setCurrentItem, which normalizes the index, redraws
 * the rows with updateItems and then notifies the listeners.
 */
package com.bravodex.huizusellv1.wheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖排显示当前项和上下各两项，上下拖动或点击上下的项切换当前项.
 */
public class AbWheelView extends LinearLayout {

	private static final String TAG = AbWheelView.class.getSimpleName();

	/** 显示的条目数 */
	private static final int VISIBLE_ITEMS = 5;

	/** 当前项变化的监听 */
	public interface AbOnWheelChangedListener {
		void onChanged(AbWheelView wheel, int oldValue, int newValue);
	}

	private AbWheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private int valueTextSize = 35;
	private Drawable centerSelectDrawable;
	/**
	 * Called only by setCurrentItem when the index really changes; the clamping in setAdapter does
	 * not notify them.
	 */
	private List<AbOnWheelChangedListener> changingListeners = new ArrayList<AbOnWheelChangedListener>();

	/**
	 * Touch state: the y position already turned into steps, and whether this gesture has moved a
	 * row, which tells a drag from a tap.
	 */
	private float lastY;
	private boolean moved;

	public AbWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Five rows of weight 1 share the height equally, so the first row's height serves as the
		// step size in onTouchEvent.
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			TextView item = new TextView(context);
			item.setGravity(Gravity.CENTER);
			item.setSingleLine(true);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		}
		updateItems();
	}

	public void setAdapter(AbWheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps the old index when it still fits; otherwise moves it to the last item, or to 0
		// when the new adapter is empty.
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		updateItems();
	}

	public AbWheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		updateItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项；超出范围时循环的滚轮取模，不循环的取最近的一端.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// The wrap also handles negatives: with 24 items, -1 gives ((-1 % 24) + 24) % 24 = 23.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		updateItems();
		for (AbOnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void setValueTextSize(int valueTextSize) {
		this.valueTextSize = valueTextSize;
		updateItems();
	}

	public void setCenterSelectDrawable(Drawable centerSelectDrawable) {
		this.centerSelectDrawable = centerSelectDrawable;
		updateItems();
	}

	public void addChangingListener(AbOnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** 按当前项刷新显示的文字 */
	private void updateItems() {
		int center = VISIBLE_ITEMS / 2;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			TextView item = (TextView) getChildAt(i);
			// Row i shows item currentItem + i - 2, so the center row is the current item; in a
			// non-cyclic wheel, rows past either end stay blank.
			int index = currentItem + i - center;
			if (cyclic && count > 0) {
				index = ((index % count) + count) % count;
			}
			String text = index >= 0 && index < count ? adapter.getItem(index) : null;
			item.setText(text == null ? "" : text);
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
			item.setTextColor(i == center ? Color.BLACK : Color.GRAY);
			item.setBackgroundDrawable(i == center ? centerSelectDrawable : null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int itemHeight = getChildAt(0).getHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Stops parents such as scroll views from taking over the vertical drag.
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
					// Only whole steps are used up: with 40 px rows, a 90 px drag moves two items
					// and keeps 10 px for the next move event.
					lastY += steps * itemHeight;
					setCurrentItem(currentItem - steps);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			// 点击上下的项时滚到该项
			if (!moved && itemHeight > 0) {
				// Row 0 is two items back and row 4 two ahead; tapping the center row changes
				// nothing.
				int row = (int) (event.getY() / itemHeight);
				setCurrentItem(currentItem + row - VISIBLE_ITEMS / 2);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
