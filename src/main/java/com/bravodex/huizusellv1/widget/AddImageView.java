/*
 * An ImageView whose setClick shows a bottom sheet offering camera, gallery or cancel, then starts
 * the chosen activity from its own Activity. Results come back to that Activity's onActivityResult
 * under REQUEST_CAMERA or REQUEST_PHOTO. For the camera, the file to read is the path stored in
 * SharePOperate just before launch.
 */
package com.bravodex.huizusellv1.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.tools.util.Log;

import java.io.File;

/**
 * 添加图片按钮：点击后选择拍照或从相册选图，结果回到所在Activity的onActivityResult
 */
public class AddImageView extends ImageView {

	private static final String TAG = AddImageView.class.getSimpleName();

	/** 从相册选图的请求码 */
	public static final int REQUEST_PHOTO = 0xff01;
	/** 拍照的请求码，照片存到SharePOperate.getPicAdreess()的路径 */
	public static final int REQUEST_CAMERA = 0xff02;

	public AddImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 从底部弹出拍照、相册、取消的选择框
	 */
	public void setClick() {
		// The view's context must be an Activity; a new dialog is built on every call.
		final Activity activity = (Activity) getContext();
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog, null);
		final Dialog dialog = new Dialog(activity, R.style.tools_filter_dialog);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.photo_dialog_anim);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.findViewById(R.id.camera_camera).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Each photo gets a new file named by the current millis in the app's external
				// pictures folder, so earlier photos are not overwritten.
				File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
						System.currentTimeMillis() + ".jpg");
				// Stored before launch so the result handler can find the file; a later camera tap
				// replaces it.
				SharePOperate.setPicAdreess(file.getAbsolutePath());
				Log.d(TAG, "camera " + file.getAbsolutePath());
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				activity.startActivityForResult(intent, REQUEST_CAMERA);
			}
		});
		view.findViewById(R.id.camera_phone).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The picked image comes back as a content Uri in the result's data.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				activity.startActivityForResult(intent, REQUEST_PHOTO);
			}
		});
		view.findViewById(R.id.camera_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
