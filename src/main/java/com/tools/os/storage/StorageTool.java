package com.tools.os.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储路径
 */
public class StorageTool {
	private Context context = null;

	public StorageTool(Context context) {
		this.context = context;
	}

	/**
	 * 外部存储路径
	 */
	public String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 内部存储路径(应用的files目录)
	 */
	public String getInternalStoragePath() {
		return context.getFilesDir().getPath();
	}

	/**
	 * path所在的存储是否已挂载
	 */
	public boolean isMounted(String path) {
		return path != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(new File(path)));
	}

	/**
	 * 已挂载的外部存储路径, 没有时为null
	 */
	public String getMountedPath() {
		String path = getExternalStoragePath();
		return isMounted(path) ? path : null;
	}
}
