/*
 * Keeps another view horizontally in step with this scroll view: whenever this view scrolls, the
 * view registered through setView is moved to the same x offset.
 */
package com.bravodex.huizusellv1.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CHorizontalScrollView extends HorizontalScrollView {

	private static final String TAG = CHorizontalScrollView.class
			.getSimpleName();
	protected View view;

	public CHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public void setView(View v) {
		this.view = v;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if(view != null){
			// The y argument is fixed at 0, so only the horizontal position is mirrored.
			view.scrollTo(l, 0);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

}
