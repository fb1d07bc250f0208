/*
 * Asks the system media scanner to index one file so that a saved photo shows up in the gallery.
 */
package com.bravodex.huizusellv1.utill;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tools.util.Log;

import java.io.File;

/**
 * 图片工具
 */
public class PictureUtil {

	private static final String TAG = PictureUtil.class.getSimpleName();

	/**
	 * 把拍好的照片加入系统相册
	 */
	public static void galleryAddPic(Context context, String path) {
		Log.d(TAG, "galleryAddPic():" + path);
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// The path is wrapped in a file Uri, the form the scan broadcast carries.
		mediaScanIntent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(mediaScanIntent);
	}
}
