/*
 * Drives a company registration screen. The get-code button checks the phone number, refreshes the
 * token when needed, starts loader 1234 and a 60-second countdown. doInBackgroundLoader sends a
 * signed GET asking for a verification code. onFinishedLoader parses the reply and keeps the
 * returned code, the phone it was sent to and the time it arrived. The register button checks
 * every field in turn, compares the entered code and phone with those kept values within 180
 * seconds, and only then starts RegisterTask through createTask.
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
import com.bravodex.huizusellv1.http.bean.RegisterMsg2Bean;
import com.bravodex.huizusellv1.http.bean.RegisterMsgBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.LoginOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.bravodex.huizusellv1.task.RegisterTask;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.util.Log;
import com.tools.util.VerifyUtil;
import com.tools.widget.CountDownButton;
import com.tools.widget.Prompt;

public class RegisterUI extends AbsUI2{
	private EditText conpany_name,phone_number,version_code,user_name,setting_password,confit_password;
	private CountDownButton version_getcode;
	InputMethodManager manager;
	private final String TAG = RegisterUI.class.getSimpleName();
	private Button regsiter_btn;
	private String password,password_confit,mobi,company,code,account;
	protected TitleBar titleBar;
	protected GetTokenTask tokenTask;
	protected RegisterTask task;
	String[] companyStr;
	/**设置验证码的失效时间*/
    long codefailureTime=0;
    /**
     * Trimmed phone number the last code was sent to; registration requires the entered phone to
     * equal it.
     */
    String oldphone ="";
    String urlParame="";
    /**
     * Code taken from the last reply's data; it stays empty until a request succeeds.
     */
    String sentCode ="";
    String resultinfo="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_register);
		super.onCreate(savedInstanceState);
		Log.i(TAG, "RegisterUI=======");
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		 // Shared by all three click handlers to hide the soft keyboard before acting.
		 manager = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));
		conpany_name = (EditText) findViewById(R.id.conpany_name);
		phone_number = (EditText) findViewById(R.id.phone_number);
		version_code = (EditText) findViewById(R.id.version_code);
		regsiter_btn = (Button) findViewById(R.id.register_btn);
		user_name = (EditText) findViewById(R.id.user_name);
		setting_password = (EditText) findViewById(R.id.setting_password);
		confit_password = (EditText) findViewById(R.id.confit_password);
		version_getcode = (CountDownButton) findViewById(R.id.version_getcode);
	}

	@Override
	protected void initControlEvent() {
		super.setSlideFinishEnabled(false);
		super.addFgm(R.id.titleBar, titleBar);
		version_getcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View arg0) {
				 // The keyboard is hidden only when a focused view with a window token exists, so
				 // the calls below never get a null token.
				 if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
	                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	                }
				
				mobi = phone_number.getText().toString();
				if (isEmptyString(mobi)) {
					Prompt.showWarning(ui, "请输入手机号码!");
				}else if(true!=VerifyUtil.isMobilePhoneNumber(mobi)){
					Prompt.showWarning(ui, "请输入合法的手机号码！");
				}else{
					NetworkState state=new NetworkState(ui);
					boolean isconnected = state.isConnected();
					if(isconnected){
						tokenTask = new GetTokenTask(ui);
				        // A new token is requested when none is stored, the stored one has timed
				        // out or the last fetch did not succeed; the loader below is started in
				        // every connected case.
				        if (SharePOperate.getTokeString().equals("")||tokenTask.isTokenTimeOut()||(!GetTokenTask.SUCCESS)) {
				            if(tokenTask!=null){
				            	   tokenTask.getToken();
				            } 
				        }
				        startLoader(1234);
						// The countdown runs beside the request; onFinishedLoader stops it on any
						// failure so the button can be pressed again at once.
						version_getcode.setCountdown(60);
					}else {
						Prompt.showError(ui,"验证码获取失败，请检查网络");
					}
				}
			}
		});
		
		regsiter_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				
				 if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
	                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	                }
				 // Values are trimmed, so surrounding spaces neither fail the checks nor break the
				 // code and phone comparison.
				 password = setting_password.getText().toString().trim();
				 password_confit = confit_password.getText().toString().trim();
				 mobi = phone_number.getText().toString().trim();
				 account=user_name.getText().toString().trim();
				company = conpany_name.getText().toString().trim();
				code =   version_code.getText().toString().trim();
			    // Only the first failing check is reported, in this order: company, user name,
			    // password, confirmation, phone, code, code match, expiry.
			    if(isEmptyString(company)){
					Prompt.showWarning(ui, "请输入公司名称！");
				}else if(true!=VerifyUtil.isCompanyName(company)){
					Prompt.showWarning(ui, "请输入合法公司名称！");
				}else if(isEmptyString(account)){
			    	Prompt.showWarning(ui, "请输入用户名！");
			    }else if(true!=VerifyUtil.isAcuntStandard(account)){
			    	Prompt.showWarning(ui, "请输入合法的用户名！");
			    }else if(isEmptyString(password)){
			    	Prompt.showWarning(ui, "请设置密码！");
			    }else if(true!=VerifyUtil.isPasswordStandard(password)){
			    	Prompt.showWarning(ui, "请输入合法的密码！");
			    }else if(isEmptyString(password_confit)){
			    	Prompt.showWarning(ui, "请确认密码！");
			    }else if(!password.equals(password_confit)){
					Prompt.showWarning(ui, "两次密码不一致！");
				}
				else if(isEmptyString(mobi)){
					Prompt.showWarning(ui, "请输入手机号码！");
				}else if(true!=VerifyUtil.isPhoneNumber(mobi)){
					Prompt.showWarning(ui, "请输入合法的手机号码！");
				}else if(isEmptyString(code)){
					Prompt.showWarning(ui, "请输入验证码！");
				}else if(!code.equals(sentCode)||!mobi.equals(oldphone)){
					Prompt.showWarning(ui, "请输入正确的验证码！");
				}else if(codefailureTime==0?false:((System.currentTimeMillis()-codefailureTime)>(180*1000))){
					Prompt.showWarning(ui, "验证码已过期！");
				}else{
					NetworkState state=new NetworkState(ui);
					boolean isconnected = state.isConnected();
					if(isconnected){
						createTask();
					}else {
						Prompt.showWarning(ui, "请检查网络");
					}
				}
			}
		});
	}

	@Override
	protected void initMember() {
		super.setSlideFinishEnabled(false);
	}
	 protected void createTask(){
    	 Log.i(TAG, "createTask code=="+code);
        // Array order is company, blank, blank, phone, blank, account, password; the verification
        // code itself is not passed to the task.
        task = new RegisterTask(ui, R.string.zhuce, new Object[]{company,"","",mobi,"",account,password});
        if(task != null){
        	// The visitor flag is cleared before the task runs, and its progress dialog is shown
        	// but cannot be dismissed.
        	LoginOperate.isVisitorLogin=false;
        	task.setDialogCloseable(false);
        	task.setDialogShowable(true);
        	task.execute();
        }
    }
	@Override
	protected void onStartLoader() {
		
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected byte [] doInBackgroundLoader() {
		HttpTool http = super.getTaskLoader().getHttp();
		byte[] result = null;
		RegisterMsgBean cbRegisterMsgBean= new RegisterMsgBean();
		// Re-reads the phone field untrimmed and overwrites mobi, so the number sent is whatever
		// the field holds when the loader runs.
		mobi = phone_number.getText().toString();
		cbRegisterMsgBean.setMobile(mobi);
		cbRegisterMsgBean.setCs("6");
		// Uses whatever token is stored at this moment, together with the fixed cs value "6".
		cbRegisterMsgBean.setToken(SharePOperate.getTokeString());
		String urlParame = BeanTool.toURLEncoder(cbRegisterMsgBean, "utf-8");
		String url = HTTPURL.getGetverifycode()+urlParame;
		// The MD5 sign covers the full URL including its query and is then appended as the last
		// parameter, so it is not part of the signed text.
		String sign = MD5.encode(url, "YOUR_SIGN_KEY");
		String urlString = url+"&sign="+sign;
        if (mobi == null) {
            result = null;
        } else {
        	Log.i(TAG, "url === " + HTTPURL.getGetverifycode());
            result = http.doGet(urlString);
        }
		return  result;
	}
	@Override
	protected void onFinishedLoader(final Loader<byte[]> loader, final byte[] result) {
		// The loader is destroyed first, so the next press can start id 1234 again from scratch.
		destroyLoader();
		if (result == null || result.length == 0) {
			version_getcode.stop();
			Prompt.showError(ui, "验证码获取失败，请重新获取!");
		}else {
			// The body is converted from the server text charset to the local one before it is
			// compared and parsed.
			String ver = Charset.convertString(result, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
			// A raw body of exactly "100" or "200" triggers a fresh token fetch; parsing still
			// goes on afterwards, and such a body is handled by the null-bean branch if it does
			// not parse.
			if (ver.equals("100")||ver.equals("200")) {
				 tokenTask = new GetTokenTask(ui);
			        if(tokenTask!=null){
			        	   tokenTask.getToken();
			        } 
			}
			Log.i(TAG, "result===" + ver);
			RegisterMsg2Bean bean = GJson.parseObject(ver, RegisterMsg2Bean.class);
			if (bean==null) {
				version_getcode.stop();
				Prompt.showError(ui, "验证码获取失败，请从新获取!");
			}else {
				resultinfo = bean.getMsg();
				sentCode = bean.getData();
				// Only a code of "0" counts as success; a missing code is treated as failure.
				if (bean.getCode()==null?false:bean.getCode().equals("0")) {
					if (sentCode == null || sentCode.isEmpty()) {
						Prompt.showError(ui, "验证码获取失败，请从新获取!");
						version_getcode.stop();
					}else {
						// Time and phone are recorded only when a non-empty code arrived, which is
						// what makes the match and expiry checks meaningful.
						codefailureTime = System.currentTimeMillis();
						oldphone = mobi.trim();
					}
				}else {
					version_getcode.stop();
					// The server message is shown when present, otherwise a generic failure
					// prompt.
					if (resultinfo!=null&&resultinfo.length()>0) {
						Prompt.showError(ui, resultinfo);
					}else {
						Prompt.showError(ui, "验证码获取失败，请从新获取!");
					}
				}
			}
		}
	}
	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("企业注册");
		// Left view 1 is made visible and acts as the back control: it hides the keyboard, then
		// closes the screen through AboutUI.stopUI.
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				 if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
	                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	                }
				AboutUI.stopUI(ui);
			}
		});
		super.onAttachedToWindow();
	}

}
