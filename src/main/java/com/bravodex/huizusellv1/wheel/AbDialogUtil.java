/*
 * Shows any view in a full-width dialog fragment anchored to the bottom and closes it again by a
 * fixed tag. Because showFragment first removes whatever holds that tag, an activity has at most
 * one such dialog at a time.
 */
package com.bravodex.huizusellv1.wheel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 从底部弹出的对话框（放滚轮选择器）
 */
public class AbDialogUtil {

	private static final String TAG = AbDialogUtil.class.getSimpleName();

	private static final String DIALOG_TAG = "AbDialogUtil";

	/**
	 * 在view所属的Activity底部弹出对话框显示view，已显示的对话框先关闭.
	 */
	public static void showFragment(View view) {
		// The view's context must be a FragmentActivity, or this cast throws.
		FragmentActivity activity = (FragmentActivity) view.getContext();
		removeDialog(activity);
		ViewDialogFragment fragment = new ViewDialogFragment();
		fragment.contentView = view;
		fragment.show(activity.getSupportFragmentManager(), DIALOG_TAG);
		// Runs the show transaction now, so findFragmentByTag can see the dialog at once, for
		// example when an OK button calls removeDialog right away.
		activity.getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * 关闭showFragment弹出的对话框，没有时不做什么.
	 */
	public static void removeDialog(Context context) {
		if (!(context instanceof FragmentActivity)) {
			return;
		}
		Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
		if (fragment instanceof DialogFragment) {
			((DialogFragment) fragment).dismiss();
		}
	}

	public static class ViewDialogFragment extends DialogFragment {

		/**
		 * Set by showFragment before show; onCreateView returns it as the dialog's content.
		 */
		View contentView;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setStyle(STYLE_NO_TITLE, 0);
		}

		/**
		 * A view that still has a parent cannot be added elsewhere, which is why it is first taken
		 * off the old dialog.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// 同一个view会多次显示，先从上一次的对话框中取下
			if (contentView != null && contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			return contentView;
		}

		@Override
		public void onStart() {
			// Size and gravity are set in onStart, once the dialog window exists, to pin it to the
			// bottom at full width.
			super.onStart();
			Window window = getDialog().getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
}
