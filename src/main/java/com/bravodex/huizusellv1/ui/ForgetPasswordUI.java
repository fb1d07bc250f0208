/*
 * Resets a forgotten password in three server steps that must run in order. btn_getPhone posts the
 * user name and stores the returned mobile number in mobi. btn_getCode requires mobi and runs
 * loader 1234, whose GET requests an SMS code; the returned code is kept in date and its arrival
 * time in codefailureTime. btn_ok checks the typed code against date and its age, checks the new
 * password, then posts user name, mobile and password. execute and doPost carry both POST steps,
 * and handleData tells them apart by findPsw.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.RegisterMsg2Bean;
import com.bravodex.huizusellv1.http.bean.RegisterMsgBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.util.VerifyUtil;
import com.tools.widget.CountDownButton;
import com.tools.widget.Prompt;

/**
 * 找回密码: 用户名 -> 绑定的手机号 -> 短信验证码 -> 新密码
 */
public class ForgetPasswordUI extends AbsUI2 {
	private static final String TAG = ForgetPasswordUI.class.getSimpleName();
	private EditText userName_et, phone_et, code_et, new_psw, new_psw2;
	private Button btn_getPhone, btn_ok;
	private CountDownButton btn_getCode;
	InputMethodManager manager;
	protected TitleBar titleBar;
	protected GetTokenTask tokenTask;
	protected AbsTaskHttpWait<String, String, String> task;
	/**
	 * btn_ok sends account as last read by btn_getPhone, not as re-read from userName_et. mobi is
	 * set only by a successful phone lookup.
	 */
	private String account, mobi, code, password, password_confit;
	/** 短信验证码 */
	String date = "";
	/**设置验证码的失效时间*/
	long codefailureTime = 0;

	/** 找回密码的参数 */
	private static class FindPswParamBean {
		String UserName;
		String Mobile;
		String LoginPwd;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.forget_psw_layout);
		super.onCreate(savedInstanceState);
		Log.i(TAG, "ForgetPasswordUI=======");
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		userName_et = (EditText) findViewById(R.id.userName_et);
		btn_getPhone = (Button) findViewById(R.id.btn_getPhone);
		phone_et = (EditText) findViewById(R.id.phone_et);
		btn_getCode = (CountDownButton) findViewById(R.id.btn_getCode);
		code_et = (EditText) findViewById(R.id.code_et);
		new_psw = (EditText) findViewById(R.id.new_psw);
		new_psw2 = (EditText) findViewById(R.id.new_psw2);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	@Override
	protected void initControlEvent() {
		super.addFgm(R.id.titleBar, titleBar);
		btn_getPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInput();
				account = userName_et.getText().toString().trim();
				if (isEmptyString(account)) {
					Prompt.showWarning(ui, "请输入用户名！");
				} else {
					FindPswParamBean bean = new FindPswParamBean();
					bean.UserName = account;
					execute(HTTPURL.getPhoneUrl(), bean, false);
				}
			}
		});

		btn_getCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInput();
				// The SMS request needs the mobile number from the lookup step; mobi typed by hand
				// into phone_et is never read.
				if (isEmptyString(mobi)) {
					Prompt.showWarning(ui, "请先获取手机号码！");
				} else {
					NetworkState state = new NetworkState(ui);
					if (state.isConnected()) {
						// The countdown starts at once. onFinishedLoader calls stop on any failure
						// so the button can be used again.
						startLoader(1234);
						btn_getCode.setCountdown(60);
					} else {
						Prompt.showError(ui, "验证码获取失败，请检查网络");
					}
				}
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInput();
				code = code_et.getText().toString().trim();
				password = new_psw.getText().toString().trim();
				password_confit = new_psw2.getText().toString().trim();
				if (isEmptyString(mobi)) {
					Prompt.showWarning(ui, "请先获取手机号码！");
				} else if (isEmptyString(code)) {
					Prompt.showWarning(ui, "请输入验证码！");
				} else if (!code.equals(date)) {
					Prompt.showWarning(ui, "请输入正确的验证码！");
				} else if (codefailureTime == 0 ? false : ((System.currentTimeMillis() - codefailureTime) > (180 * 1000))) {
					Prompt.showWarning(ui, "验证码已过期！");
				} else if (isEmptyString(password)) {
					Prompt.showWarning(ui, "请输入新密码！");
				} else if (true != VerifyUtil.isPasswordStandard(password)) {
					Prompt.showWarning(ui, "请输入合法的密码！");
				} else if (!password.equals(password_confit)) {
					Prompt.showWarning(ui, "两次密码不一致！");
				} else {
					FindPswParamBean bean = new FindPswParamBean();
					bean.UserName = account;
					bean.Mobile = mobi;
					bean.LoginPwd = password;
					execute(HTTPURL.getFindPswUrl(), bean, true);
				}
			}
		});
	}

	@Override
	protected void initMember() {
		super.setSlideFinishEnabled(false);
	}

	private void hideInput() {
		// Both focus and window token are checked so that hideSoftInputFromWindow is only called
		// with a real token.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 带cs、token和签名的地址, 参数放在请求体 */
	private String doPost(HttpTool http, String url, Object bean) {
		CocantBean cocantBean = new CocantBean();
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		String loginurl = url + BeanTool.toURLEncoder(cocantBean, "utf-8");
		String sign = MD5.encode(loginurl, "YOUR_SIGN_KEY");
		// The MD5 sign covers only the URL with cs and token. The bean's fields go into the body,
		// encoded with the HTTP header charset, and the response bytes are converted from
		// HttpRam's text charset to the local charset.
		String urlParame = BeanTool.toURLEncoder(bean, "utf-8");
		Log.i(TAG, "url === " + loginurl);
		return Charset.convertString(
				http.doPost(loginurl + "&sign=" + sign, Charset.string2Bytes(urlParame, http.getConfig().getHeader().getCharset())),
				HttpRam.getTextcharset(), HttpRam.getLocalcharset());
	}

	/**
	 * @param findPsw true: 修改密码, false: 获取手机号码
	 */
	private void execute(final String url, final Object bean, final boolean findPsw) {
		// With no connection, only a warning is shown and no task is created.
		NetworkState state = new NetworkState(ui);
		if (!state.isConnected()) {
			Prompt.showWarning(ui, "请检查网络");
		} else {
			task = new AbsTaskHttpWait<String, String, String>(ui) {

				@Override
				protected String doInBackground(String... params) {
					return doPost(http, url, bean);
				}

				@Override
				protected void onPostExecute(String result) {
					handleData(result, findPsw);
					super.onPostExecute(result);
				}
			};
			task.setDialogShowable(true);
			task.setDialogCloseable(false);
			task.execute("");
		}
	}

	protected void handleData(String result, boolean findPsw) {
		Log.i(TAG, "handleData result ==" + result);
		// The failure text depends on which step is running, so each error prompt matches the
		// action the user took.
		String failure = findPsw ? "修改密码失败!" : "获取手机号码失败!";
		if (result == null || result.length() == 0) {
			Prompt.showError(ui, failure);
			return;
		}
		// A body of exactly "100" or "200" starts a token fetch, and the same body is then parsed
		// as usual.
		if ("100".equals(result) || "200".equals(result)) {
			tokenTask = new GetTokenTask(ui);
			tokenTask.getToken();
		}
		RegisterMsg2Bean bean = GJson.parseObject(result, RegisterMsg2Bean.class);
		if (bean == null) {
			Prompt.showError(ui, failure);
		} else if ("0".equals(bean.getCode()) && !isEmptyString(bean.getData())) {
			if (!findPsw) {
				mobi = bean.getData();
				phone_et.setText(mobi);
			} else if (bean.getData().equals("1")) {
				Prompt.showSuccessful(ui, "修改成功!");
				AbsUI.stopUI(ui);
			} else {
				Prompt.showError(ui, failure);
			}
		} else if (!isEmptyString(bean.getMsg())) {
			Prompt.showError(ui, bean.getMsg());
		} else {
			Prompt.showError(ui, failure);
		}
	}

	@Override
	protected void onStartLoader() {

	}

	@Override
	protected byte[] doInBackgroundLoader() {
		HttpTool http = super.getTaskLoader().getHttp();
		RegisterMsgBean cbRegisterMsgBean = new RegisterMsgBean();
		cbRegisterMsgBean.setMobile(mobi);
		cbRegisterMsgBean.setCs("6");
		cbRegisterMsgBean.setToken(SharePOperate.getTokeString());
		String url = HTTPURL.getGetverifycode() + BeanTool.toURLEncoder(cbRegisterMsgBean, "utf-8");
		String sign = MD5.encode(url, "YOUR_SIGN_KEY");
		return http.doGet(url + "&sign=" + sign);
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] result) {
		// The loader is destroyed before the result is handled.
		destroyLoader();
		if (result == null || result.length == 0) {
			btn_getCode.stop();
			Prompt.showError(ui, "验证码获取失败，请重新获取!");
		} else {
			String ver = Charset.convertString(result, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
			Log.i(TAG, "result===" + ver);
			if (ver.equals("100") || ver.equals("200")) {
				tokenTask = new GetTokenTask(ui);
				tokenTask.getToken();
			}
			RegisterMsg2Bean bean = GJson.parseObject(ver, RegisterMsg2Bean.class);
			// Only a code-"0" reply with data stores the SMS code and starts its 180-second
			// validity window. Any other reply stops the countdown and shows the server's msg, or
			// the generic text if msg is empty.
			if (bean != null && "0".equals(bean.getCode()) && !isEmptyString(bean.getData())) {
				date = bean.getData();
				codefailureTime = System.currentTimeMillis();
			} else {
				btn_getCode.stop();
				if (bean != null && !isEmptyString(bean.getMsg())) {
					Prompt.showError(ui, bean.getMsg());
				} else {
					Prompt.showError(ui, "验证码获取失败，请重新获取!");
				}
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("找回密码");
		// The back view is made visible here. It hides the keyboard before closing the screen.
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInput();
				AbsUI.stopUI(ui);
			}
		});
		super.onAttachedToWindow();
	}
}
