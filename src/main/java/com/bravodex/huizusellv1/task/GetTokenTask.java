/*
 * Fetches a signed access token and stores it, together with the time it arrived, for later
 * requests. getToken runs the request on an AbsTaskHttpWait with no dialog. getTokenSync runs it
 * on the caller's own thread with the caller's HttpTool. Both paths end in handleData, which saves
 * token and time only on a success code with non-empty data and sets the shared SUCCESS flag
 * either way. Callers combine isTokenTimeOut and SUCCESS to decide when to fetch again.
 */
package com.bravodex.huizusellv1.task;

import android.support.v4.app.FragmentActivity;

import com.bravodex.huizusellv1.http.bean.Register2Bean;
import com.bravodex.huizusellv1.http.bean.ResultMsgBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.tools.json.GJson;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;

/**
 * 获取token(Common/GetToken),返回的data即token;token和获取时间存入SharePOperate
 */
public class GetTokenTask {

	private static final String TAG = GetTokenTask.class.getSimpleName();

	/** token的有效时长:2小时 */
	private static final long TOKEN_TIMEOUT = 2 * 60 * 60 * 1000L;

	/** 最近一次获取token是否成功 */
	public static boolean SUCCESS = false;

	protected FragmentActivity ui = null;

	protected AbsTaskHttpWait<String, String, String> task;

	public GetTokenTask(FragmentActivity ui) {
		this.ui = ui;
	}

	protected boolean isEmptyString(String src) {
		return src == null || src.length() <= 0;
	}

	/**
	 * token是否已超过有效时长
	 */
	public boolean isTokenTimeOut() {
		// Two hours is 7,200,000 ms. A token saved at time T is still valid at exactly T +
		// 7,200,000 and expired one millisecond later.
		return System.currentTimeMillis() - SharePOperate.getTokeTime() > TOKEN_TIMEOUT;
	}

	protected void createTask() {
		task = new AbsTaskHttpWait<String, String, String>(ui) {

			@Override
			protected String doInBackground(String... params) {
				Log.e(TAG, "doInBackground()");
				return getData(super.getHttp());
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
				Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:" + responseCode);
			}

			@Override
			protected void onPostExecute(String result) {
				handleData(result);
				super.onPostExecute(result);
			}

		};

		// No wait dialog, so a token refresh does not block the screen.
		task.setDialogShowable(false);
	}

	protected String getData(HttpTool http) {
		String url = HTTPURL.getTokenUrl();
		// The signature is the MD5 of the complete URL with the key and is appended last, so it
		// covers every parameter before it.
		String sign = MD5.encode(url, "SIGN_KEY_PLACEHOLDER");
		String urlString = url + "&sign=" + sign;
		return Charset.convertString(http.doGet(urlString), HttpRam.getTextcharset(), HttpRam.getLocalcharset());
	}

	protected void handleData(String result) {
		Log.e(TAG, "handleData result ==" + result);
		Register2Bean bean = GJson.parseObject(result, Register2Bean.class);
		// A null bean, a non-success code or empty data all leave the stored token untouched and
		// only clear SUCCESS.
		if (bean != null && ResultMsgBean.VALUE_SUCCESS.equals(bean.getCode()) && !isEmptyString(bean.getData())) {
			SharePOperate.putTokeString(bean.getData());
			SharePOperate.putTokeTime(System.currentTimeMillis());
			SUCCESS = true;
		} else {
			SUCCESS = false;
		}
	}

	/**
	 * 异步获取token
	 */
	public void getToken() {
		Log.e(TAG, "getToken()");
		createTask();
		if (task != null) {
			task.execute("");
		}
	}

	/**
	 * 在当前(后台)线程获取token
	 */
	public boolean getTokenSync(HttpTool http) {
		Log.e(TAG, "getTokenSync()");
		handleData(getData(http));
		return SUCCESS;
	}

}
