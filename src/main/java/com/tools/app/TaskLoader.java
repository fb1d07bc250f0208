/*
 * Loader that runs a Task callback on a background thread and delivers its byte array to the
 * AbsUI2 or AbsFgm2 that creates it.
 */
package com.tools.app;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.tools.net.http.HttpTool;

/**
 * AbsUI2/AbsFgm2的后台任务: 在后台线程执行doInBackgroundLoader()
 */
public class TaskLoader extends AsyncTaskLoader<byte[]> {

	interface Task {
		byte[] doInBackgroundLoader();
	}

	private final Task task;
	private final HttpTool http = new HttpTool();

	TaskLoader(Context context, Task task) {
		super(context);
		this.task = task;
	}

	public HttpTool getHttp() {
		return http;
	}

	@Override
	protected void onStartLoading() {
		// Starts a new background run every time loading starts, instead of delivering an earlier
		// result.
		forceLoad();
	}

	@Override
	public byte[] loadInBackground() {
		return task.doInBackgroundLoader();
	}
}
