/*
 * Asks the server whether a newer app version exists and offers it for download. check builds an
 * HTTP header with the session id and URL charset, a signed query URL made of token parameters
 * plus key=android, and a local download path on mounted storage, then passes these to
 * UpgradeTask.check with an Adapter. The Adapter's onQueryCompleted parses the JSON reply into the
 * version, remote URI and remark; until it runs, the Adapter's getters return null. onUpgrade
 * saves the result to SharePOperate and either shows an UpgradeDialog or a prompt saying the app
 * is current.
 */
package com.bravodex.huizusellv1.task;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.Upgrade2Bean;
import com.bravodex.huizusellv1.http.bean.UpgradeMessageBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.tools.app.UpgradeDialog;
import com.tools.bean.BeanTool;
import com.tools.bean.UpgradeNotificationBean;
import com.tools.json.GJson;
import com.tools.net.http.HttpConfig;
import com.tools.net.http.HttpTool;
import com.tools.os.storage.StorageTool;
import com.tools.ram.SDRam;
import com.tools.task.UpgradeTask;
import com.tools.util.Log;
import com.tools.widget.Prompt;

/**
 * 检查新版本并提示升级下载
 */
public class UpgradeTaskUtil {

	private final static boolean isTest = false;
	private static final String TAG = UpgradeTaskUtil.class.getSimpleName();
	/**
	 * Static, so the value is shared across instances; check resets it to true and sets it to
	 * false when no mounted storage path is found.
	 */
	public static boolean isCanDownload = true;
	protected FragmentActivity ui = null;
	protected Context context = null;

	public UpgradeTaskUtil(FragmentActivity ui) {
		init(ui);
	}

	private void init(FragmentActivity ui) {
		if (ui == null) {
			Log.exception(TAG, new NullPointerException("ui == null"));
		}
		this.ui = ui;
		this.context = ui.getApplicationContext();
	}

	protected static boolean isEmptyString(String src) {
		return src == null || src.length() <= 0;
	}

	public void check(boolean isShowDialog, String showText) {

		// No new query is started while UpgradeTask.isCheck() returns true.
		if (UpgradeTask.isCheck()) {
			return;
		}
		isCanDownload = true;

		HttpConfig.Header headerConfig = new HttpConfig.Header();
		headerConfig.setSessionId(HttpRam.getSessionId());

		headerConfig.setCharset(HttpRam.getUrlcharset());

		HttpConfig httpConfig = new HttpConfig();
		httpConfig.setHeader(headerConfig);

		UpgradeTask task = new UpgradeTask(ui);
		task.setHttpConfig(httpConfig);

		/**
		 * 获取url
		 */
		Upgrade2Bean bean = new Upgrade2Bean();
		bean.setKey("android");

		CocantBean cocantBean = new CocantBean();
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");

		/**
		 * 获取url
		 */
		String urlparame = BeanTool.toURLEncoder(bean, null);
		// The URL is the base URL, then the token parameters, then "&" and the encoded key bean
		// (encoded with a null charset); the signature below covers all of it.
		String loginurl = HTTPURL.getApkUrl() + parame + "&" + urlparame;
		String sign = MD5.encode(loginurl, "SIGN_KEY_PLACEHOLDER");
		String ustr = loginurl + "&sign=" + sign;

		String queryUri = ustr;
		StorageTool storageTool = new StorageTool(context);
		String path = storageTool.getMountedPath();
		if (path == null) {
			isCanDownload = false;
		}

		// The local path joins the mounted storage path, the upgrade directory and the APK name.
		String downloadLocalPath = path + SDRam.getUpgradePath() + SDRam.getApkname();
		Log.i(TAG, "downloadLocalPath == path + SDRam.getUpgradePath() + /GPSCheck.apk");
		Log.i(TAG, "downloadLocalPath == " + downloadLocalPath);

		task.setDownloadLocalPath(downloadLocalPath);
		task.setTitle(context.getResources().getString(R.string.app_name));
		task.check(queryUri, isShowDialog, showText, new UpgradeTask.Adapter() {

			private String newVersion = null;
			private String downloadRemoteUri = null;
			private UpgradeMessageBean taskBean = null;
			private String size = null;

			@Override
			public void onQueryCompleted(String json) {

				try {
					// When parsing throws, an error is shown and the method returns, so version,
					// URI and size stay null.
					taskBean = GJson.parseObject(json, UpgradeMessageBean.class);
				} catch (Exception e) {
					e.printStackTrace();
					Prompt.showError(context, "检测失败！");
					return;
				}

				if (taskBean != null && taskBean.getData() != null) {
					newVersion = taskBean.getData().getVersion();
					downloadRemoteUri = taskBean.getData().getAppPath();
					// The version remark is stored as size and is returned to UpgradeTask through
					// getSize.
					size = taskBean.getData().getVersionRemark();
				} else {
					Prompt.showError(context, "检测失败！");
				}

			}

			@Override
			public String getNewVersion() {
				return newVersion;
			}

			@Override
			public void onUpgrade(boolean upgrade, String oldVersion, String newVersion, String downloadRemoteUri, String downloadLocalPath,
					String size) {

				Log.i(TAG, "upgrade===" + upgrade);
				// The upgrade flag is saved whether or not a dialog can be shown.
				SharePOperate.setIsNewVersion(upgrade);
				if (upgrade) {
					Log.e(TAG, "找到最新版。");
					UpgradeNotificationBean notificationBean = new UpgradeNotificationBean();
					notificationBean.setTitle(context.getResources().getString(R.string.app_name));
					Log.e(TAG, "notificationBean.getTitle():" + notificationBean.getTitle());
					notificationBean.setOldVersion(oldVersion);
					notificationBean.setNewVersion(newVersion);
					notificationBean.setDownloadRemoteUri(downloadRemoteUri);
					notificationBean.setDownloadLocalPath(downloadLocalPath);
					notificationBean.setSize(size);
					if (ui == null) {
						Log.i(TAG, "ui==" + ui);

					} else {

						UpgradeDialog upgradeDialogF = new UpgradeDialog(ui);
						// The title is the app name plus "新版发布(v" + newVersion + ")"; for example,
						// version 2.1 gives the app name followed by "新版发布(v2.1)".
						upgradeDialogF.setTitle(context.getResources().getString(R.string.app_name) + "新版发布(v" + newVersion + ")");
						upgradeDialogF.setContent(taskBean.getData().getVersionRemark());
						upgradeDialogF.setTaskBean(taskBean);
						upgradeDialogF.setNotificationBean(notificationBean);
						// The dialog is not shown on an activity that is finishing; this case is
						// only logged.
						if (!ui.isFinishing()) {
							upgradeDialogF.show();
						} else {
							Log.i(TAG, "ui.isFinishing()=" + ui.isFinishing());
						}
					}

				} else {
					Log.e(TAG, "没有找到最新版本。");
					Prompt.showSuccessful(context, "当前已是最新版本");

				}

			}

			@Override
			public String getDownloadRemoteUri() {
				return downloadRemoteUri;
			}

			// HTTP failures of the query are ignored here, and no prompt is shown.
			@Override
			public void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {

			}

			@Override
			public String getSize() {
				return size;
			}

		});

	}

}
