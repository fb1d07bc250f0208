/*
 * Registers a new company account by posting seven form values to a signed join URL and reacting
 * to the JSON reply. The constructor copies the positional params into fields. execute() builds a
 * waiting HTTP task whose background step runs getData and whose post-execute step passes the
 * reply to handleData on the UI side. handleData shows a prompt for each outcome and closes the
 * activity on success. executeSync() runs only the request, on the caller's thread, and ignores
 * the reply.
 */
package com.bravodex.huizusellv1.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.Register2Bean;
import com.bravodex.huizusellv1.http.bean.RegisterBean;
import com.bravodex.huizusellv1.http.bean.ResultMsgBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.widget.Prompt;

public class RegisterTask {

	private static final String TAG = RegisterTask.class.getSimpleName();

	/**
	 * Host activity for prompts, the wait dialog and finish(); it stays null when a plain
	 * non-activity Context is given.
	 */
	protected FragmentActivity ui = null;
	/**
	 * Used for the fallback error prompt when the reply cannot be parsed as JSON.
	 */
	protected Context context = null;
	protected int resId = 0;
	protected boolean dialogShowable = true;
	protected boolean dialogCloseable = true;

	protected Intent intent = null;

	protected String company;
	protected String size;
	protected String contact;
	protected String mobi;
	protected String email;
	protected String account;
	protected String password;

	/**
	 * Positional form values: company, size, contact, mobi, email, account, password.
	 */
	protected Object[] params;

	protected AbsTaskHttpWait<String, String, String> task;

	protected Prompt prompt;
	protected GetTokenTask tokenTask;

	/**
	 * Sets ui only when the context is also a FragmentActivity; otherwise ui is null.
	 */
	public RegisterTask(Context context, int resId, Object[] params) {
		init(context instanceof FragmentActivity ? (FragmentActivity) context : null, context, resId, params);
	}

	/**
	 * No context is given here, so init falls back to the activity's application context.
	 */
	public RegisterTask(FragmentActivity ui, int resId, Object[] params) {
		init(ui, null, resId, params);
	}

	private void init(FragmentActivity ui, Context context, int resId, Object[] params) {
		this.ui = ui;
		if (context == null && ui != null) {
			this.context = ui.getApplicationContext();
		} else {
			this.context = context;
		}

		this.resId = resId;
		this.params = params;
		// params must hold at least seven entries. A null entry leaves the matching field null
		// rather than the string "null".
		if (this.params[0] != null) {
			company = this.params[0].toString();
		}
		if (this.params[1] != null) {
			size = this.params[1].toString();
		}
		if (this.params[2] != null) {
			contact = this.params[2].toString();
		}
		if (this.params[3] != null) {
			mobi = this.params[3].toString();
		}
		if (this.params[4] != null) {
			email = this.params[4].toString();
		}
		if (this.params[5] != null) {
			account = this.params[5].toString();
		}
		if (this.params[6] != null) {
			password = this.params[6].toString();
		}

	}

	protected boolean isEmptyString(String src) {
		return src == null || src.length() <= 0;
	}

	public void setDialogCloseable(boolean enable) {
		dialogCloseable = enable;
		Log.e(TAG, "dialogCloseable:" + dialogCloseable);
	}

	public boolean isDialogCloseable() {
		return dialogCloseable;
	}

	public void setDialogShowable(boolean enable) {
		dialogShowable = enable;
		Log.e(TAG, "dialogShowable:" + dialogShowable);
	}

	public boolean isDialogShowable() {
		return dialogShowable;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}

	/**
	 * The dialog flags are copied when the task is built. Setting them after execute() has no
	 * effect on a task that is already running.
	 */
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
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e(TAG, "onPostExecute():result:" + result);
				// The reply is handled before the base post-execute logic runs.
				handleData(result, http);
				super.onPostExecute(result);
			}

		};

		task.setDialogShowable(isDialogShowable());
		task.setDialogCloseable(isDialogCloseable());
	}

	/**
	 * Builds the signed URL and the form body, then posts them and returns the reply decoded to
	 * the local charset, or whatever doPost yields on failure.
	 */
	protected String getData(HttpTool http) {

		RegisterBean bean = new RegisterBean();
		CocantBean cocantBean = new CocantBean();
		bean.setAccount(account);
		bean.setPassword(password);
		bean.setCompany(company);
		bean.setContact(contact);
		bean.setEmail(email);
		bean.setMobi(mobi);
		bean.setSize(size);

		cocantBean.setCs("6");
		// The stored token goes into the signed query, so the signature changes whenever the token
		// changes.
		cocantBean.setToken(SharePOperate.getTokeString());
		String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");

		/**
		 * 获取url
		 */
		String url = HTTPURL.getGetcomjoin() + parame;
		// The MD5 signature covers the whole URL including its query, and is appended as the last
		// parameter.
		String sign = MD5.encode(url, "SIGN_KEY_PLACEHOLDER");
		String urlString = url + "&sign=" + sign;
		// The registration fields travel in the POST body and are not part of what is signed.
		String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());

		/**
		 * 传值
		 */
		Log.e(TAG, "url:--->" + url);
		String resultzhuce = null;
		// The body is encoded with the HTTP header charset. The response is converted from the
		// text charset to the local charset.
		resultzhuce = Charset.convertString(
				http.doPost(urlString, Charset.string2Bytes(urlParame, http.getConfig().getHeader().getCharset())), HttpRam.getTextcharset(),
				HttpRam.getLocalcharset());
		Log.e(TAG, "resultLogin:" + resultzhuce);

		return resultzhuce;
	}

	protected void handleData(String result, HttpTool http) {
		Log.e(TAG, "handleData result ==" + result);
		Prompt prompt = new Prompt(ui);
		if (result == null || result.length() == 0) {
			Log.e(TAG, "login error. result null");
			prompt.showError("注册失败!");
		} else {
			// A bare "100" reply starts a token fetch, and the reply is still parsed as JSON
			// below.
			if (result.equals("100")) {
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}

			// Example: code equal to the success value with data "-2" shows "username already
			// exists". Data "1" shows success, and any other data shows nothing.
			Register2Bean register2bean = GJson.parseObject(result, Register2Bean.class);
			if (register2bean != null) {
				String resultinfo = register2bean.getMsg();
				String code = register2bean.getCode();
				String data = register2bean.getData();

				if (code != null && code.equals(ResultMsgBean.VALUE_SUCCESS)) {
					if (data != null) {
						if (data.equals("-1")) {
                            prompt.showError("营业执照已存在!");
						} else if (data.equals("-2")) {
							prompt.showError("用户名已存在!");
						} else if (data.equals("1")) {
							prompt.showSuccessful("注册成功!");
							if (ui != null) {
								ui.finish();
							}
						}

					}
				} else {
					// On a non-success code the server's msg is shown when it is non-empty;
					// otherwise a generic failure is shown.
					if (resultinfo != null && !resultinfo.equals("")) {
						prompt.showError(resultinfo);
					} else {
						prompt.showError("注册失败!");
					}

				}
			} else {
				// Uses the static prompt with context, since parsing failed.
				Prompt.showError(context, "注册失败!");
			}
		}

	}

	/**
	 * Creates a new task on every call, so each execute() sends a separate request.
	 */
	public void execute() {
		Log.e(TAG, "execute()");

		Log.e(TAG, "------登录之前------");
		createTask();

		if (task != null) {

			task.execute("");
		}

	}

	/**
	 * Uses a fresh HttpTool and no dialog. The reply is discarded, so no prompt is shown and
	 * nothing is finished.
	 */
	public void executeSync() {
		Log.e(TAG, "executeSync()");

		getData(new HttpTool());
	}

	/**
	 * Logs the account itself but only the length of the password.
	 */
	public void print() {
		Log.d(TAG, "---- print() start ------");
		Log.d(TAG, "accounts:" + account);
		if (account != null)
			Log.d(TAG, "accounts len:" + account.length());
		if (password != null)
			Log.d(TAG, "password len:" + password.length());
		Log.d(TAG, "isDialogCloseable():" + isDialogCloseable());
		Log.d(TAG, "isDialogShowable():" + isDialogShowable());
		Log.d(TAG, "---- print() end ------");
	}

}
