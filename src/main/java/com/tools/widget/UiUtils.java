/*
 * Factories for loading views. Each inflates a layout, sets the message text, starts the
 * tools_loading animation on an image, and returns the inner LinearLayout for the caller to place,
 * for example in a dialog. getLoginProgressDialog also sets a header background decoded from a
 * class-path resource, and returns null when the context is null. getLoadingAnim does not check
 * its context.
 */
package com.tools.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;

public class UiUtils {
	/***
	 * get layout while loading
	 */
	public static LinearLayout getLoadingAnim(Context context, String msg) {
		/* Create a new Loading Dialog */
		View v = LayoutInflater.from(context).inflate(
				R.layout.tools_loading_dialog, null);
		// The layout is found by id inside the inflated tree rather than taken as the inflated
		// root.
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);

		// main animation view
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		// info about loading
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);

		tipTextView.setText(msg);// 设置加载信息

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.tools_loading);

		// The animation is started here, so callers only need to attach the returned layout.
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		return layout;
	}

	/***
	 * get layout while login
	 */
	public static LinearLayout getLoginProgressDialog(Context context,
			String imageuri, String text) {
		LinearLayout layout = null;
		// A null context skips all work, and the method returns null.
		if (context != null) {
			/* Create a new Loading Dialog */
			View v = LayoutInflater.from(context).inflate(
					R.layout.login_loading_layout, null);
			layout = (LinearLayout) v.findViewById(R.id.load_view);
			LinearLayout head_layout = (LinearLayout) v
					.findViewById(R.id.head_layout);
			// imageuri is resolved by Class.getResourceAsStream, so a name without a leading slash
			// is looked up relative to this class's package.
			Bitmap bit = BitmapFactory
					.decodeStream(UiUtils.class.getResourceAsStream(imageuri));
			Drawable drawable = new BitmapDrawable(bit);
			head_layout.setBackgroundDrawable(drawable);
			// main animation view
			ImageView load_image = (ImageView) v.findViewById(R.id.load_image);
			// info about loading
			TextView load_text = (TextView) v.findViewById(R.id.load_text);
			load_text.setText(text);
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
					context, R.anim.tools_loading);

			load_image.startAnimation(hyperspaceJumpAnimation);
		}
		return layout;
	}
}
