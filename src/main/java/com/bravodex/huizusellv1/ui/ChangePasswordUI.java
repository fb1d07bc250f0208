/*
 * Lets the logged-in user change their password. Tapping the confirm button hides the keyboard and
 * runs localValidation. If that passes and the network is up, UpdatePassword runs a fresh
 * background HTTP task built by createTask. The task posts the old and new password to a signed
 * update URL, and handleData reads the reply. On success the login flag is cleared and the app
 * returns to LoginUI, which forces the user to sign in again with the new password.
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
import com.bravodex.huizusellv1.http.bean.ChangePswParamBean;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.Register2Bean;
import com.bravodex.huizusellv1.http.bean.ResultMsgBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.LoginOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.app.UIManager;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.util.VerifyUtil;
import com.tools.widget.Prompt;

public class ChangePasswordUI extends AbsUI2{
	private static final String TAG = ChangePasswordUI.class.getSimpleName();

	/**
	 * The three password inputs are read in two places: by localValidation and by the background
	 * task, which takes its values straight from these fields.
	 */
	EditText old_password;
	EditText new_password;
	EditText conf_password;
	 //InputMethodManager的实例
    InputMethodManager manager;
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;

	/**
	 * Created only when the server replies with the bare text "100" or "200", so that a new token
	 * can be fetched.
	 */
	protected GetTokenTask tokenTask;
	protected TitleBar titleBar;
	Button conf_button;
	/**
	 * Replaced with a new instance by createTask on every submit, so a request is never sent
	 * through a task that has already run.
	 */
	protected AbsTaskHttpWait<String, String, String> task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.change_password_layout);
		super.onCreate(savedInstanceState);
	}

	
	@Override
	protected void onStartLoader() {
		
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] resource) {
		
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		old_password=(EditText) findViewById(R.id.old_password);
		new_password=(EditText) findViewById(R.id.new_password);
		conf_password=(EditText) findViewById(R.id.conf_password);
		conf_button=(Button) findViewById(R.id.conf_button);
	}

	@Override
	protected void initControlEvent() {
		conf_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getCurrentFocus() may return null when no view holds focus, so the keyboard is
				// hidden only when a focused view with a window token exists.
				if (getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null) {
	                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	            }
				// No request is built unless every local check passes.
				if(localValidation()){
					UpdatePassword();
				}
			}
		});
	}

	protected void UpdatePassword() {
		NetworkState nState = new NetworkState(ui);
		// Without a connection the user only sees a warning, and no task is created.
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
		}else {
			createTask();

			if (task != null) {
				task.setDialogShowable(true);
				task.setDialogCloseable(false);
				// The "" argument is not used, because doInBackground reads its inputs from the
				// EditText fields and the current user.
				task.execute("");
			}
		}
		
	}
	
	private void createTask(){
		task = new AbsTaskHttpWait<String, String, String>(ui) {
			@Override
				protected void onPostExecute(String result) {
					// The reply is shown to the user before the base class finishes its
					// post-execute handling.
					handleData(result);
					super.onPostExecute(result);}

				@Override
				protected String doInBackground(String... params) {
					// Two beans are built. ChangePswParamBean carries the user ID and the trimmed
					// old and new passwords in the POST body. CocantBean carries cs "6" and the
					// stored token in the query string.
					ChangePswParamBean bean = new ChangePswParamBean();
					CocantBean cocantBean=new CocantBean();
					// A current user must be stored, because its user ID is read straight away.
					UserMSg user=UserOperate.getCurrentUserInfo();
					bean.setOldPwd(old_password.getText().toString().trim());
					bean.setUserID(user.getUserID());
					bean.setLoginPwd(new_password.getText().toString().trim());
					cocantBean.setCs("6");
					cocantBean.setToken(SharePOperate.getTokeString());
					String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
					// The signature is an MD5 over the full URL including its query parameters,
					// then appended as "&sign=". It therefore covers the cs value and the token
					// but not the POST body.
					String loginurl=HTTPURL.getUpdataPswUrl()+parame;
					// sign the request URL with the shared key
					String sign = MD5.encode(loginurl,"MD5_SIGN_KEY_PLACEHOLDER");
					String urlString=loginurl+"&sign="+sign;
					String urlParame = BeanTool.toURLEncoder(bean, "utf-8");
					// The body is encoded in the header charset of the HTTP config. The response
					// is converted from HttpRam's text charset to the local charset before it is
					// parsed.
					String resultText = Charset.convertString(http.doPost(urlString, Charset.string2Bytes(urlParame, http.getConfig().getHeader().getCharset())),
							HttpRam.getTextcharset(), HttpRam.getLocalcharset());	
					return resultText;
				}

				@Override
				protected void onHttpFailed(HttpTool.Error error, Exception e, int responseCode, byte[] out) {
				}
		};
	}
	
	protected void handleData(String result) {
		Log.e(TAG, "handleData result =="+result);
		Prompt prompt = new Prompt(ui);
		// An empty or null reply counts as a failed change.
		if(result == null || result.length() == 0){
			Log.e(TAG, "login error. result null");
			
			prompt.showError("修改密码失败!");
			return;
		}
		// token invalid or expired: request a new one
		if("100".equals(result) || "200".equals(result)){
			tokenTask = new GetTokenTask(ui);
			if(tokenTask != null){
				tokenTask.getToken();
			}
		}
		
		// A JSON reply with the success code is judged by its data field. "-1" means the old
		// password is wrong, "0" means the change failed, and any other value means success. For
		// example, data "1" shows success and then forces a re-login.
		Register2Bean register2bean = GJson.parseObject(result, Register2Bean.class);
		if(register2bean!=null
				){
			String resultinfo = register2bean.getMsg();
			String code = register2bean.getCode();
			String data=register2bean.getData();
			if(code != null && code.equals(ResultMsgBean.VALUE_SUCCESS)){
				if(data!=null
						){
					if(data.equals("-1")){
						prompt.showError("原始密码不正确!");
					}else if(data.equals("0")){
						prompt.showError("修改密码失败!");
					}else {
						prompt.showSuccessful("修改成功!");
						skipRestartLogin();
					}

				}
			}else {
				// When the code is not success, the server's msg is shown if it is non-empty;
				// otherwise the generic failure text is shown.
				if(resultinfo!=null
						&&!resultinfo.equals("")){
					prompt.showError(resultinfo);
				}else
					prompt.showError("修改密码失败!");
			}
		}else {
			Prompt.showError(context, "修改密码失败!");
		}
		
		
	}


	/**
	 * After a successful change the login state is reset. LoginUI is started with clear-top, and
	 * every other open screen is finished, leaving only LoginUI.
	 */
	private void skipRestartLogin(){
		LoginOperate.setLoginSuccesssed(false);
		AbsUI2.startClearTopUI(context, LoginUI.class);
	    UIManager.getInstance().finishAll(LoginUI.class);
	}
	@Override
	protected void initMember() {
		// The title bar fragment is placed in the R.id.titleBar container, and slide-to-finish is
		// turned off for this screen.
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);	
	}


	/**
	 * The checks run in order, and only the first failing check shows its warning. All values are
	 * trimmed first. For example, new "abc123" with confirm "abc124" passes the empty checks and,
	 * if it meets the password standard, stops at "两次密码不一致！".
	 */
	public boolean localValidation() {
		boolean valid = false;
		if (old_password.getText().toString().trim().equals("")) {
			Prompt.showWarning(context, "请输入原密码！");
		} else if (new_password.getText().toString().trim().equals("")) {
			Prompt.showWarning(context, "请输入新密码！");
		} else if (conf_password.getText().toString().trim().equals("")) {
			Prompt.showWarning(context, "请确认新密码！");
		} else if (!VerifyUtil.isPasswordStandard(new_password.getText().toString().trim()))
		{
			Prompt.showWarning(context, "请输入合法的密码！");
		} else if (!new_password.getText().toString().trim().equals(conf_password.getText().toString().trim()))
		{
			Prompt.showWarning(context, "两次密码不一致！");
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void onAttachedToWindow() {
		// Sets the title and turns left view 1 of the title bar into a back button that closes
		// this screen.
		titleBar.setTitle("修改密码");
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(
				R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		super.onAttachedToWindow();
	}

}
