/*
 * Title-bar fragment whose title may be set before or after its view exists. setTitle stores the
 * text and onCreateView applies it. The button getters return null until the view is inflated.
 */
package com.tools.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;

/**
 * 标题栏(Fragment): 中间标题, 左1个按钮, 右2个按钮(默认隐藏)
 */
public class TitleBar extends Fragment {
	private View view = null;
	/**
	 * Kept so that a title set before onCreateView is shown once the view is built.
	 */
	private CharSequence title = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tools_ui_titlebar, container, false);
		if (title != null) {
			((TextView) view.findViewById(R.id.titleText)).setText(title);
		}
		return view;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		if (view != null) {
			((TextView) view.findViewById(R.id.titleText)).setText(title);
		}
	}

	/**
	 * 左边第index个按钮(从1开始)
	 */
	public Button getLeftView(int index) {
		// Only index 1 exists on the left. Any other index, or a missing view, gives null.
		return (view != null && index == 1) ? (Button) view.findViewById(R.id.titleLeft1) : null;
	}

	/**
	 * 右边第index个按钮(从1开始, 1在最右)
	 */
	public Button getRightView(int index) {
		if (view == null) {
			return null;
		} else if (index == 1) {
			return (Button) view.findViewById(R.id.titleRight1);
		} else if (index == 2) {
			return (Button) view.findViewById(R.id.titleRight2);
		}
		// Indexes other than 1 and 2 give null.
		return null;
	}

	public void setViewVisibility(View v, boolean visible) {
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
