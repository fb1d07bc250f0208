/*
 * Tells the pull-to-refresh layout whether this scroll view rests at its top or bottom edge,
 * judged by the scroll offset and its single child's height.
 */
package com.bravodex.huizusellv1.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的ScrollView（用于内容是LinearLayout的页面）
 */
public class PullableScrollView extends ScrollView implements Pullable {

	private static final String TAG = PullableScrollView.class.getSimpleName();

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		View child = getChildAt(0);
		// With no child there is nothing to scroll. For example, a 1500 px child in a 1000 px view
		// allows pull-up once scrollY reaches 500.
		return child == null || getScrollY() >= child.getHeight() - getMeasuredHeight();
	}
}
