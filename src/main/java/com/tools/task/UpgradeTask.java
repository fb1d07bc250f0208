/*
 * Checks a server for a newer app version and downloads an install package, each as one AsyncTask
 * whose request runs on a worker thread and whose result is handled on the main thread. check()
 * GETs the query URI and hands the decoded body to the Adapter. It then asks the Adapter for the
 * new version, URI and size, and passes them to onUpgrade with the installed versionName and
 * compareVersion's verdict. download() saves the fetched bytes to the bean's local path and opens
 * them with an ACTION_VIEW intent.
 */
package com.tools.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.tools.bean.UpgradeNotificationBean;
import com.tools.net.http.HttpConfig;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.tools.widget.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 检查新版本（check）与下载安装包（download）。
 */
public class UpgradeTask {

	private static final String TAG = UpgradeTask.class.getSimpleName();

	/**
	 * Static, so every instance shares it: check() sets it on start and its onPostExecute clears
	 * it whatever the result.
	 */
	private static boolean check = false;

	protected FragmentActivity ui = null;
	private HttpConfig httpConfig = new HttpConfig();
	/**
	 * Only passed through to onUpgrade; download() writes to the bean's path instead.
	 */
	private String downloadLocalPath = null;
	private String title = null;

	/**
	 * 检查结果的处理
	 */
	public interface Adapter {

		/** 收到查询结果（主线程） */
		public void onQueryCompleted(String json);

		/**
		 * Called only after onQueryCompleted, so it can read the JSON given there; null ends
		 * check() before onUpgrade.
		 */
		public String getNewVersion();

		public String getDownloadRemoteUri();

		public String getSize();

		/** 比较完版本后调用（主线程） */
		public void onUpgrade(boolean upgrade, String oldVersion, String newVersion, String downloadRemoteUri,
				String downloadLocalPath, String size);

		/** 查询失败（主线程） */
		public void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out);
	}

	public UpgradeTask(FragmentActivity ui) {
		this.ui = ui;
	}

	/**
	 * 是否正在检查
	 */
	public static boolean isCheck() {
		return check;
	}

	public void setHttpConfig(HttpConfig httpConfig) {
		this.httpConfig = httpConfig;
	}

	public void setDownloadLocalPath(String downloadLocalPath) {
		this.downloadLocalPath = downloadLocalPath;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * GET queryUri，把结果交给adapter，比较版本后调用adapter.onUpgrade。
	 */
	public void check(final String queryUri, boolean isShowDialog, String showText, final Adapter adapter) {
		check = true;
		// showDialog can return null even when a dialog is asked for, hence the null checks later.
		final ProgressDialog dialog = isShowDialog ? showDialog(showText) : null;
		final HttpTool http = new HttpTool() {
			@Override
			protected void onHttpFailed(final HttpTool.Error error, final Exception exception, final int responseCode, final byte[] out) {
				super.onHttpFailed(error, exception, responseCode, out);
				// Moves the adapter call onto the main thread, as the Adapter contract states.
				ui.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.onHttpFailed(error, exception, responseCode, out);
					}
				});
			}
		};
		http.setConfig(httpConfig);

		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				// The body is decoded with the charset from the configured header.
				return Charset.bytes2String(http.doGet(queryUri), httpConfig.getHeader().getCharset());
			}

			@Override
			protected void onPostExecute(String json) {
				check = false;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Log.i(TAG, "check():json:" + json);
				// By now the flag and dialog are already reset, so a null body just ends the
				// check.
				if (json == null) {
					return;
				}
				adapter.onQueryCompleted(json);
				String newVersion = adapter.getNewVersion();
				if (newVersion == null) {
					return;
				}
				String oldVersion = getVersionName();
				// The upgrade flag is true when the new version is higher, e.g. "1.10" over an
				// installed "1.9", since 10 > 9.
				adapter.onUpgrade(compareVersion(newVersion, oldVersion) > 0, oldVersion, newVersion,
						adapter.getDownloadRemoteUri(), downloadLocalPath, adapter.getSize());
			}
		}.execute("");
	}

	/**
	 * 下载安装包到bean.getDownloadLocalPath()，完成后打开安装界面。
	 */
	public void download(final UpgradeNotificationBean bean) {
		final ProgressDialog dialog = showDialog("正在下载" + (title == null ? "" : title) + "...");
		final HttpTool http = new HttpTool();
		http.setConfig(httpConfig);

		new AsyncTask<String, Void, File>() {
			@Override
			protected File doInBackground(String... params) {
				byte[] apk = http.doGet(bean.getDownloadRemoteUri());
				// Returning null makes onPostExecute show the failure prompt.
				if (apk == null || bean.getDownloadLocalPath() == null) {
					return null;
				}
				File file = new File(bean.getDownloadLocalPath());
				if (file.getParentFile() != null) {
					// Whether mkdirs succeeds is not checked; an unwritable path fails when the
					// stream opens, and that IOException is caught below.
					file.getParentFile().mkdirs();
				}
				try {
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(apk);
					fos.close();
				} catch (IOException e) {
					Log.exception(TAG, e);
					return null;
				}
				return file;
			}

			@Override
			protected void onPostExecute(File file) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (file == null) {
					Prompt.showError(ui, "下载失败！");
					return;
				}
				Log.i(TAG, "download():" + file.getAbsolutePath());
				// The APK MIME type makes the system open the file with a package installer;
				// NEW_TASK is added to the launch flags.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					ui.startActivity(intent);
				} catch (Exception e) {
					Log.exception(TAG, e);
				}
			}
		}.execute("");
	}

	private ProgressDialog showDialog(String text) {
		// No dialog for a missing or finishing activity, so nothing is shown on a closing window.
		if (ui == null || ui.isFinishing()) {
			return null;
		}
		ProgressDialog dialog = new ProgressDialog(ui);
		dialog.setCancelable(false);
		dialog.show();
		// Set after show(), because ProgressDialog builds its own layout when first shown; this
		// replaces it with the loading animation.
		dialog.setContentView(UiUtils.getLoadingAnim(ui, text));
		return dialog;
	}

	private String getVersionName() {
		try {
			return ui.getPackageManager().getPackageInfo(ui.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Log.exception(TAG, e);
			return null;
		}
	}

	/**
	 * 按"."分段比较版本号，能转成数字的段按数字比较。
	 */
	private static int compareVersion(String v1, String v2) {
		// An unknown installed version counts as older, so any new version means an upgrade.
		if (v2 == null) {
			return 1;
		}
		String[] a = v1.trim().split("\\.");
		String[] b = v2.trim().split("\\.");
		// Missing segments count as "0", so "1.2" equals "1.2.0".
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			String s1 = i < a.length ? a[i] : "0";
			String s2 = i < b.length ? b[i] : "0";
			int r;
			try {
				r = Integer.valueOf(Integer.parseInt(s1)).compareTo(Integer.parseInt(s2));
			} catch (NumberFormatException e) {
				// A non-numeric segment is compared as text, e.g. "2a" against "10" is positive
				// because '2' > '1'.
				r = s1.compareTo(s2);
			}
			// The first unequal segment decides; later segments are not read.
			if (r != 0) {
				return r;
			}
		}
		return 0;
	}
}
