/*
 * Base activity that adds loader-driven background work, a right-swipe gesture that finishes the
 * screen, a slide-out exit animation and registration with UIManager. Loading follows the same
 * path as AbsFgm2, except that onCreateLoader also shows a progress dialog when a LoaderConfig
 * asks for one, and onLoadFinished dismisses it before calling onFinishedLoader. Each instance is
 * added to UIManager in onCreate and removed in onDestroy, so finishAll can reach every open
 * screen.
 */
package com.tools.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.tools.task.LoaderConfig;
import com.tools.util.Log;

/**
 * 界面基类(support-v4): onCreate依次调用initControl(), initControlEvent(), initMember();
 * 后台任务用LoaderManager执行doInBackgroundLoader()
 */
public abstract class AbsUI2 extends AbsUI implements LoaderManager.LoaderCallbacks<byte[]> {
	private static final String TAG = AbsUI2.class.getSimpleName();
	protected FragmentActivity ui = this;
	/**
	 * This field is static and overwritten in onCreate and onResume, so it holds the most recently
	 * created or resumed AbsUI2 across all screens.
	 */
	protected static Context context = null;
	protected FragmentManager fragmentManager = null;

	private int loaderId = -1;
	private TaskLoader taskLoader = null;
	private LoaderConfig loaderConfig = null;
	private ProgressDialog loaderDialog = null;
	private int waitViewId = 0;
	private boolean slideFinishEnabled = true;
	private boolean backAnimationEnabled = true;
	private GestureDetector gestureDetector = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		fragmentManager = getSupportFragmentManager();
		UIManager.getInstance().add(this);
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling counts as a back swipe when it moves more than 200 px to the right and
				// less than 100 px vertically. For example, a fling from x=50 to x=300 with 40 px
				// of vertical drift finishes the screen. Both events are null-checked before use.
				if (slideFinishEnabled && e1 != null && e2 != null
						&& e2.getX() - e1.getX() > 200 && Math.abs(e2.getY() - e1.getY()) < 100) {
					finish();
					return true;
				}
				return false;
			}
		});
		// This runs after fragmentManager and the gesture detector are ready, so subclass setup
		// may use them.
		initControl();
		initControlEvent();
		initMember();
	}

	@Override
	protected void onResume() {
		super.onResume();
		context = this;
	}

	@Override
	protected void onDestroy() {
		UIManager.getInstance().remove(this);
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector reports a consumed fling, the event is swallowed and child views never
		// receive it.
		if (slideFinishEnabled && gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void finish() {
		super.finish();
		// This is applied right after super.finish(), so it replaces the default exit transition.
		if (backAnimationEnabled) {
			overridePendingTransition(com.bravodex.huizusellv1.R.anim.tools_push_right_in,
					com.bravodex.huizusellv1.R.anim.tools_push_right_out);
		}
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
		getSupportLoaderManager().initLoader(id, null, this);
	}

	public void restartLoader(int id) {
		loaderId = id;
		onStartLoader();
		getSupportLoaderManager().restartLoader(id, null, this);
	}

	public void destroyLoader() {
		if (loaderId != -1) {
			getSupportLoaderManager().destroyLoader(loaderId);
		}
	}

	@Override
	public Loader<byte[]> onCreateLoader(int id, Bundle args) {
		Log.d(TAG, "onCreateLoader():" + id);
		setWaitViewVisible(true);
		// Without a LoaderConfig, no dialog is shown. The dialog is created once and reused, but
		// its cancelable flag is refreshed from the current config on every load.
		if (loaderConfig != null && loaderConfig.isDialogShowable()) {
			if (loaderDialog == null) {
				loaderDialog = new ProgressDialog(this);
				loaderDialog.setMessage("加载中...");
			}
			loaderDialog.setCancelable(loaderConfig.isDialogCloseable());
			loaderDialog.show();
		}
		taskLoader = new TaskLoader(this, new TaskLoader.Task() {
			@Override
			public byte[] doInBackgroundLoader() {
				return AbsUI2.this.doInBackgroundLoader();
			}
		});
		return taskLoader;
	}

	@Override
	public void onLoadFinished(Loader<byte[]> loader, byte[] data) {
		Log.d(TAG, "onLoadFinished():" + loader.getId());
		setWaitViewVisible(false);
		// The dialog is dismissed whenever it exists, even if the current config no longer asks
		// for it.
		if (loaderDialog != null) {
			loaderDialog.dismiss();
		}
		onFinishedLoader(loader, data);
	}

	@Override
	public void onLoaderReset(Loader<byte[]> loader) {
	}

	/** 加载时等待对话框的设置 */
	public void setLoaderConfig(LoaderConfig loaderConfig) {
		this.loaderConfig = loaderConfig;
	}

	public TaskLoader getTaskLoader() {
		return taskLoader;
	}

	/** 加载时显示的等待视图, 0为无 */
	public void setWaitViewId(int id) {
		waitViewId = id;
	}

	/** 等待视图中显示的文字 */
	public void setWaitText(CharSequence text) {
		// If the id is unset or is not in the layout, v is null, findTextView returns null, and
		// nothing changes.
		View v = (waitViewId != 0) ? findViewById(waitViewId) : null;
		TextView tv = findTextView(v);
		if (tv != null) {
			v.setVisibility(View.VISIBLE);
			tv.setText(text);
		}
	}

	private void setWaitViewVisible(boolean visible) {
		View v = (waitViewId != 0) ? findViewById(waitViewId) : null;
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Depth-first search that returns v itself when it is a TextView, otherwise the first TextView
	 * among its descendants in child order. It returns null for a null view, a non-group view or a
	 * group that holds no TextView. It is package-private so AbsFgm2 can share it.
	 */
	static TextView findTextView(View v) {
		if (v instanceof TextView) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView tv = findTextView(g.getChildAt(i));
				if (tv != null) {
					return tv;
				}
			}
		}
		return null;
	}

	public void addFgm(int containerViewId, Fragment fgm) {
		// commit() is asynchronous, so the fragment is attached later on the main thread, not when
		// this method returns.
		getSupportFragmentManager().beginTransaction().add(containerViewId, fgm).commit();
	}

	public void removeFgm(Fragment fgm) {
		getSupportFragmentManager().beginTransaction().remove(fgm).commit();
	}

	public void showFgm(Fragment fgm) {
		getSupportFragmentManager().beginTransaction().show(fgm).commit();
	}

	public void hideFgm(Fragment fgm) {
		getSupportFragmentManager().beginTransaction().hide(fgm).commit();
	}

	public void setViewVisibility(View v, boolean visible) {
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/** 右滑结束界面 */
	public void setSlideFinishEnabled(boolean enabled) {
		slideFinishEnabled = enabled;
	}

	/** 结束界面时的动画 */
	public void setBackAnimationEnabled(boolean enabled) {
		backAnimationEnabled = enabled;
	}

	public void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public static boolean isEmptyString(String s) {
		// Whitespace-only strings count as empty, so "  " gives true.
		return s == null || s.trim().length() == 0;
	}
}
