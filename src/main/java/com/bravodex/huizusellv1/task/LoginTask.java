/*
 * Runs the login request and routes the outcome. The background step refreshes the token
 * synchronously when needed, then posts account and password to a login URL signed together with
 * the token. handleData runs in onPostExecute. A success code with a parsable data object leads to
 * onLoginSuccessed, which stores the account and user and replaces this screen with MainUI. Every
 * other reply shows an error and goes to onLoginFailed.
 */
package com.bravodex.huizusellv1.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.Login1Bean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.http.bean.ResultMsgBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.HttpOperate;
import com.bravodex.huizusellv1.operate.LoginOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.bravodex.huizusellv1.ram.SharePresSet;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.ui.LoginUI;
import com.bravodex.huizusellv1.ui.MainUI;
import com.tools.app.AbsUI;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.share.SharePresSingle;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.widget.Prompt;

/**
 * 登录(Company/CheckLoginCompany)。成功时返回的data是用户(UserID、CompanyID、EmpName),
 * 记下登录的帐号后打开MainUI;启动时的自动登录失败则打开LoginUI。
 */
public class LoginTask {

	private static final String TAG = LoginTask.class.getSimpleName();

	/** 上一次登录是否连接超时 */
	private static boolean timeout = false;

	protected FragmentActivity ui = null;
	protected Context context = null;
	protected int resId = 0;
	protected boolean dialogShowable = true;
	protected boolean dialogCloseable = true;

	/** 是否为启动时的自动登录 */
	protected boolean autoLogin = false;
	/** 是否保存为自动登录 */
	protected boolean checkedAutoLogin = true;

	protected Intent intent = null;

	protected String account;
	protected String password;

	protected Object[] params;

	protected AbsTaskHttpWait<String, String, String> task;

	protected GetTokenTask tokenTask;

	/**
	 * params needs at least two entries: account at index 0 and password at index 1. A null entry
	 * leaves that field null, and a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public LoginTask(FragmentActivity ui, int resId, Object[] params) {
		this.ui = ui;
		this.context = ui.getApplicationContext();
		this.resId = resId;
		this.params = params;
		if (this.params[0] != null) {
			account = this.params[0].toString();
		}
		if (this.params[1] != null) {
			password = this.params[1].toString();
		}
	}

	public static boolean isTimeout() {
		return timeout;
	}

	protected boolean isEmptyString(String src) {
		return src == null || src.length() <= 0;
	}

	public void setAutoLogin(boolean enable) {
		autoLogin = enable;
		Log.e(TAG, "autoLogin:" + autoLogin);
	}

	public void setCheckedAutoLogin(boolean enable) {
		checkedAutoLogin = enable;
		Log.e(TAG, "checkedAutoLogin:" + checkedAutoLogin);
	}

	public void setDialogCloseable(boolean enable) {
		dialogCloseable = enable;
		Log.e(TAG, "dialogCloseable:" + dialogCloseable);
	}

	public void setDialogShowable(boolean enable) {
		dialogShowable = enable;
		Log.e(TAG, "dialogShowable:" + dialogShowable);
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	protected void createTask() {
		task = new AbsTaskHttpWait<String, String, String>(ui, resId) {

			@Override
			protected String doInBackground(String... params) {
				Log.e(TAG, "doInBackground()");
				return getData(super.getHttp());
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
				Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:" + responseCode);
				timeout = (error == HttpTool.Error.TIMEOUT);
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e(TAG, "onPostExecute():result:" + result);
				handleData(result);
				super.onPostExecute(result);
			}

		};

		task.setDialogShowable(dialogShowable);
		task.setDialogCloseable(dialogCloseable);
	}

	protected String getData(HttpTool http) {
		// 没有token或token已过期时先取token
		tokenTask = new GetTokenTask(ui);
		// GetTokenTask.SUCCESS is checked as well, so a failed fetch on another screen forces a
		// retry here. The refresh reuses this task's HttpTool on the background thread.
		if (SharePOperate.getTokeString().equals("") || tokenTask.isTokenTimeOut() || !GetTokenTask.SUCCESS) {
			tokenTask.getTokenSync(http);
		}

		Login1Bean bean = new Login1Bean();
		bean.setAccount(account);
		bean.setPassword(password);

		CocantBean cocantBean = new CocantBean();
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");

		String url = HTTPURL.getLogin() + parame;
		// Only the URL with cs and token is signed; account and password travel in the POST body
		// outside the signature.
		String sign = MD5.encode(url, "SIGN_KEY_PLACEHOLDER");
		String urlString = url + "&sign=" + sign;
		String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());

		Log.e(TAG, "url:--->" + url);
		// The body bytes use the charset from the HttpTool header config, and the reply is
		// converted from text to local charset; both are UTF-8 in HttpRam.
		String resultLogin = Charset.convertString(
				http.doPost(urlString, Charset.string2Bytes(urlParame, http.getConfig().getHeader().getCharset())), HttpRam.getTextcharset(),
				HttpRam.getLocalcharset());
		Log.e(TAG, "resultLogin:" + resultLogin);

		return resultLogin;
	}

	protected void handleData(String result) {
		Log.e(TAG, "handleData result ==" + result);
		Prompt prompt = new Prompt(ui);
		if (result == null || result.length() == 0) {
			Log.e(TAG, "login error. result null");
			prompt.showError("登录失败!");
			onLoginFailed();
			return;
		}

		// A reply of exactly 100 starts an asynchronous token fetch, but processing continues
		// through the error path below.
		if (result.equals("100")) {
			tokenTask = new GetTokenTask(ui);
			tokenTask.getToken();
		}

		NewsDetailBean bean = HttpOperate.getErrorMsg(ui, result);
		if (bean != null && ResultMsgBean.VALUE_SUCCESS.equals(bean.getCode())) {
			// A success code alone is not enough: if data is missing or does not parse into a
			// user, control falls through to the error prompt.
			UserMSg userInfo = GJson.parseObject(JSON.parseObject(result).getString("data"), UserMSg.class);
			if (userInfo != null) {
				onLoginSuccessed(userInfo);
				return;
			}
		}

		if (bean != null && !isEmptyString(bean.getMsg())) {
			prompt.showError(bean.getMsg());
		} else {
			prompt.showError("登录失败!");
		}
		onLoginFailed();
	}

	/**
	 * 记下登录的帐号,打开主界面
	 */
	protected void onLoginSuccessed(UserMSg userInfo) {
		Log.e(TAG, "onLoginSuccessed():" + account);
		timeout = false;

		SharePOperate.setAccount(account);
		SharePOperate.setIsVisitorLogin(LoginOperate.isVisitorLogin);

		userInfo.setPassword(password);
		// For example, autoLogin false with checkedAutoLogin true still saves the user as
		// auto-login.
		userInfo.setAutoLogin(autoLogin || checkedAutoLogin);
		UserOperate.set(account, userInfo, "AutoLogin");
		SharePresSingle.getInstance().putBoolean(SharePresSet.keyUserInfoSaved(), true);

		LoginOperate.setCurrentAccount(account);
		LoginOperate.setLoginSuccesssed(true);

		Intent mainIntent = new Intent();
		// Extras from the intent given to setIntent are forwarded, so MainUI receives whatever the
		// caller asked it to open with.
		if (intent != null && intent.getExtras() != null) {
			mainIntent.putExtras(intent.getExtras());
		}
		AbsUI.startUI(ui, MainUI.class, mainIntent);
		AbsUI.stopUI(ui);
	}

	/**
	 * 启动时的自动登录失败则转到登录界面
	 */
	protected void onLoginFailed() {
		LoginOperate.setLoginSuccesssed(false);
		// Only startup auto-login leaves the screen; a manual login stays put so the error prompt
		// remains visible.
		if (autoLogin) {
			AbsUI.startUI(ui, LoginUI.class);
			AbsUI.stopUI(ui);
		}
	}

	public void execute() {
		Log.e(TAG, "execute()");
		createTask();
		if (task != null) {
			task.execute("");
		}
	}

}
