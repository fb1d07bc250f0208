package com.tools.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.bravodex.huizusellv1.R;
import com.tools.net.http.HttpTool;
import com.tools.util.Log;
import com.tools.widget.UiUtils;

/**
 * 带等待对话框的HTTP异步任务。doInBackground在后台线程里用http请求，
 * onHttpFailed和onPostExecute在主线程里执行（onHttpFailed在onPostExecute之前）。
 * 子类重写onPostExecute时要调用super.onPostExecute，对话框在那里关闭。
 */
public abstract class AbsTaskHttpWait<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private static final String TAG = AbsTaskHttpWait.class.getSimpleName();

	protected FragmentActivity ui = null;
	private int resId;
	private boolean dialogShowable = true;
	private boolean dialogCloseable = false;
	private ProgressDialog dialog = null;
	private final Handler handler = new Handler(Looper.getMainLooper());

	protected HttpTool http = new HttpTool() {
		@Override
		protected void onHttpFailed(final HttpTool.Error error, final Exception exception, final int responseCode, final byte[] out) {
			super.onHttpFailed(error, exception, responseCode, out);
			handler.post(new Runnable() {
				@Override
				public void run() {
					AbsTaskHttpWait.this.onHttpFailed(error, exception, responseCode, out);
				}
			});
		}
	};

	public AbsTaskHttpWait(FragmentActivity ui) {
		this(ui, R.string.loading);
	}

	public AbsTaskHttpWait(FragmentActivity ui, int resId) {
		this.ui = ui;
		this.resId = resId;
	}

	public HttpTool getHttp() {
		return http;
	}

	public void setDialogShowable(boolean enable) {
		dialogShowable = enable;
	}

	public void setDialogCloseable(boolean enable) {
		dialogCloseable = enable;
	}

	/**
	 * 请求失败时在主线程调用，之后仍会调用onPostExecute。
	 */
	protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
	}

	@Override
	protected void onPreExecute() {
		if (dialogShowable && ui != null && !ui.isFinishing()) {
			dialog = new ProgressDialog(ui);
			dialog.setCancelable(dialogCloseable);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					Log.d(TAG, "dialog canceled");
					cancel(true);
				}
			});
			dialog.show();
			// 自定义内容在show()之后设置，否则会被对话框自己的布局替换
			dialog.setContentView(UiUtils.getLoadingAnim(ui, ui.getString(resId)));
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		dismissDialog();
	}

	@Override
	protected void onCancelled() {
		dismissDialog();
	}

	/**
	 * 取消任务并关闭对话框。
	 */
	public void cancel() {
		cancel(true);
		dismissDialog();
	}

	private void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
