/*
 * Base fragment that runs one background byte[] task per loader id through the support
 * LoaderManager. startLoader or restartLoader records the id and calls onStartLoader. The manager
 * then calls onCreateLoader, which shows the optional wait view and wraps doInBackgroundLoader in
 * a TaskLoader. When the task ends, onLoadFinished hides the wait view and hands the result to
 * onFinishedLoader.
 */
package com.tools.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;

import com.tools.util.Log;

/**
 * Fragment基类(support-v4): onActivityCreated依次调用initControl(), initControlEvent(), initMember();
 * 后台任务用LoaderManager执行doInBackgroundLoader()
 */
public abstract class AbsFgm2 extends Fragment implements LoaderManager.LoaderCallbacks<byte[]> {
	private static final String TAG = AbsFgm2.class.getSimpleName();
	protected FragmentActivity ui = null;
	protected Context context = null;

	/**
	 * -1 means no loader has been started, so destroyLoader does nothing. Only the most recent id
	 * is kept.
	 */
	private int loaderId = -1;
	private int waitViewId = 0;
	private TaskLoader taskLoader = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a FragmentActivity, otherwise this cast throws.
		ui = (FragmentActivity) activity;
		context = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initControl();
		initControlEvent();
		initMember();
	}

	/** 初始化控件 */
	protected abstract void initControl();

	/** 初始化控件事件 */
	protected abstract void initControlEvent();

	/** 初始化成员 */
	protected abstract void initMember();

	/** 任务开始前(UI线程) */
	protected abstract void onStartLoader();

	/** 后台任务 */
	protected abstract byte[] doInBackgroundLoader();

	/** 任务结束(UI线程) */
	protected abstract void onFinishedLoader(Loader<byte[]> loader, byte[] result);

	public void startLoader(int id) {
		loaderId = id;
		onStartLoader();
		// initLoader reuses an existing loader with this id, so a repeat call may deliver its
		// earlier result. restartLoader, below, discards that loader and runs the task again.
		getLoaderManager().initLoader(id, null, this);
	}

	public void restartLoader(int id) {
		loaderId = id;
		onStartLoader();
		getLoaderManager().restartLoader(id, null, this);
	}

	public void destroyLoader() {
		if (loaderId != -1) {
			getLoaderManager().destroyLoader(loaderId);
		}
	}

	public void addFgm(int containerViewId, Fragment fgm) {
		ui.getSupportFragmentManager().beginTransaction().add(containerViewId, fgm).commit();
	}

	public TaskLoader getTaskLoader() {
		return taskLoader;
	}

	@Override
	public Loader<byte[]> onCreateLoader(int id, Bundle args) {
		Log.d(TAG, "onCreateLoader():" + id);
		setWaitViewVisible(true);
		taskLoader = new TaskLoader(ui, new TaskLoader.Task() {
			@Override
			public byte[] doInBackgroundLoader() {
				return AbsFgm2.this.doInBackgroundLoader();
			}
		});
		return taskLoader;
	}

	@Override
	public void onLoadFinished(Loader<byte[]> loader, byte[] data) {
		Log.d(TAG, "onLoadFinished():" + loader.getId());
		setWaitViewVisible(false);
		onFinishedLoader(loader, data);
	}

	@Override
	public void onLoaderReset(Loader<byte[]> loader) {
	}

	/** 加载时显示的等待视图, 0为无 */
	public void setWaitViewId(int id) {
		waitViewId = id;
	}

	/** 等待视图中显示的文字 */
	public void setWaitText(CharSequence text) {
		View v = findWaitView();
		// findTextView returns the view itself if it is a TextView, or else the first TextView
		// found depth-first. A null view gives null, and nothing is shown.
		TextView tv = AbsUI2.findTextView(v);
		if (tv != null) {
			v.setVisibility(View.VISIBLE);
			tv.setText(text);
		}
	}

	private View findWaitView() {
		// Returns null when no id is set or the fragment's view is not created yet, so wait-view
		// calls made before onCreateView are ignored.
		return (waitViewId != 0 && getView() != null) ? getView().findViewById(waitViewId) : null;
	}

	private void setWaitViewVisible(boolean visible) {
		View v = findWaitView();
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
