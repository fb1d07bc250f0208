/*
 * A popup created focusable, closed by a touch outside it, with a fully transparent ColorDrawable
 * (color 0) as its background. close dismisses it only while it is showing, so it can be called at
 * any time.
 */
package com.tools.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 可获取焦点、点外面即关闭的弹窗
 */
public class PopupWindowExt extends PopupWindow {

	private static final String TAG = PopupWindowExt.class.getSimpleName();

	public PopupWindowExt(View contentView, int width, int height) {
		super(contentView, width, height, true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * 显示中才关闭
	 */
	public void close() {
		if (isShowing()) {
			dismiss();
		}
	}
}
