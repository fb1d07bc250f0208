/*
 * Row of page-indicator dots, one ImageView per page. The current dot is drawn with point_click
 * and the others with point. Tapping a dot selects it and then forwards the click to the listener
 * set by setChangePage. setPointNumber must run before dots exist, and it rebuilds them.
 */
package com.tools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravodex.huizusellv1.R;

public class PointLayout extends LinearLayout {

	private Context context = null;
	/** 一共多少页 */
	private int pageCount = 1;

	private int currIndex = 0;
	/** 点击点的时候 */
	private OnClickListener on_changePage = null;

	public PointLayout(Context context) {
		super(context);
		this.context = context;
	}

	public PointLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public int getCount() {
		return pageCount;
	}

	public void setChangePage(OnClickListener on_changePage) {
		this.on_changePage = on_changePage;
	}

	/**
	 * Rebuilds all dots, tagging each with its index. The current index is kept, or moved to the
	 * last page when it no longer fits.
	 */
	public void setPointNumber(int number) {
		this.pageCount = number;
		removeAllViews();
		for (int i = 0; i < pageCount; i++) {
			ImageView imageView = new ImageView(context);

			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 10, 10, 10);
			imageView.setLayoutParams(params);
			imageView.setOnClickListener(image_click);
			// The index stored here is read back in the click handler to know which page was
			// tapped.
			imageView.setTag(i);
			addView(imageView);
		}
		// Example: with currIndex 4, setPointNumber(3) moves it to 2; with 0 pages it becomes 0
		// and nothing is highlighted.
		if (currIndex >= pageCount) {
			currIndex = Math.max(0, pageCount - 1);
		}
		setCurrChoose(currIndex);
	}

	public int getCurrChoose() {
		return this.currIndex;
	}

	/**
	 * 设置当前打开的页面
	 * 
	 * @param index
	 */
	public void setCurrChoose(int index) {

		// An index at or past the page count is ignored, leaving the selection unchanged.
		if (index < pageCount) {
			currIndex = index;
			for (int i = 0; i < pageCount; i++) {
				ImageView imageView = (ImageView) getChildAt(i);
				if (i == currIndex) {
					imageView.setImageResource(R.drawable.point_click);
				} else {
					imageView.setImageResource(R.drawable.point);
				}
			}
		}
	}

	private View.OnClickListener image_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is an Integer set in setPointNumber, parsed back through its string form.
			int page = Integer.valueOf(v.getTag().toString());
			setCurrChoose(page);

			// Runs after the highlight changes, so the listener sees the new selection; it gets
			// the dot view, whose tag is the page index.
			if (on_changePage != null) {
				on_changePage.onClick(v);
			}
		}
	};

}
