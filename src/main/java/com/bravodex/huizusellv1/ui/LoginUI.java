/*
 * Runs the login screen. It fills the username field with every stored UserMSg as a pull-down list
 * and checks the typed input. It then starts a LoginTask for either a normal login or a visitor
 * login that uses a demo account. It also links to the register and forgot-password screens.
 * initMember refreshes the access token through GetTokenTask when needed and prefills the username
 * from saved preferences or from the account that just logged out. The static
 * LoginOperate.isVisitorLogin flag is set before each LoginTask runs, and the accounts and
 * password fields carry the credentials from the click handlers into the task.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.operate.LoginOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.ram.AccountDemoRam;
import com.bravodex.huizusellv1.ram.SharePresSet;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.bravodex.huizusellv1.task.LoginTask;
import com.bravodex.huizusellv1.task.LogoutTask;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.net.NetworkState;
import com.tools.share.SharePresSingle;
import com.tools.sqlite.SQLiteSingle;
import com.tools.util.Log;
import com.tools.widget.LoginAccountEdit;
import com.tools.widget.Prompt;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoginUI extends AbsUI2 {
    private static final String TAG = LoginUI.class.getSimpleName();
    private LoginAccountEdit mUserNameEditText, mPwdEditText;
    private TextView tv_commit,forget_psw;
    private Button mLoginImageView,login_visitor;
    protected LoginTask loginTask;
    /**
     * Message code that stateHandler answers with a connectivity check and an error prompt.
     */
    private static final int CHECK_NETWORK_STATE = 1;
    protected String accounts = "";
    protected String password = "";
    protected String token = "";
    InputMethodManager manager;
    protected GetTokenTask tokenTask;
    protected List<UserMSg> users;
	/**
	 * Created on the thread that constructs the activity. Any other message code falls through to
	 * the default handling.
	 */
	private Handler stateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_NETWORK_STATE: {
				NetworkState netState = new NetworkState(ui);
				// This handler checks isConnected, whereas the click handlers check isAvailable
				// before logging in.
				if (!netState.isConnected()) {
					Log.e(TAG, "login error. NetworkState not connect");
					new Prompt(ui).show(R.drawable.tools_prompt_error,"无网络连接.");
				}
				break;
			}
			default: {
				break;
			}
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.ui_new_login_layout);
		Log.i(TAG, "LoginUI=====");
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
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] result) {
		
	}

	@Override
	protected void initControl() {
		     // Every saved UserMSg row is read from SQLite. The list feeds the username field's
		     // pull-down of earlier accounts.
		     users=SQLiteSingle.getInstance().queryAll(UserMSg.class);
		     manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		     tv_commit=(TextView) findViewById(R.id.tv_commit);
			 mLoginImageView = (Button) findViewById(R.id.imageView_loginbtn);
			 login_visitor=(Button) findViewById(R.id.imageView_login_visitor);
	         mUserNameEditText = (LoginAccountEdit) findViewById(R.id.userName);
	         mUserNameEditText.showPullList(users);
	         mUserNameEditText.setHint("用户名");
	         mUserNameEditText.setTextSize(18);
	         mUserNameEditText.setLeftImageResource(R.drawable.user);
	         mPwdEditText = (LoginAccountEdit) findViewById(R.id.editText_pwd);
	         mPwdEditText.setLeftImageResource(R.drawable.lock);
	         mPwdEditText.setInputType();
	         mPwdEditText.setHint("密码");
	         mPwdEditText.setTextSize(18);
	         forget_psw=(TextView) findViewById(R.id.forget_psw);
	}

	@Override
	protected void initControlEvent() {
	
		mLoginImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				// getCurrentFocus can return null when no view has focus, so both it and its
				// window token are checked before the keyboard is hidden.
				if(LoginUI.this.getCurrentFocus()!=null && LoginUI.this.getCurrentFocus().getWindowToken()!=null)
				{
					manager.hideSoftInputFromWindow(LoginUI.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Both values are trimmed first, so input made only of spaces reaches the empty
				// checks as an empty string and is rejected.
				accounts = mUserNameEditText.getAccountText().toString().trim();
				password = mPwdEditText.getAccountText().toString().trim();
				Prompt prompt = new Prompt(context);
				prompt.setBackgroundResource(R.drawable.tools_prompt);
				prompt.setIcon(R.drawable.tools_prompt_warning);
				if (isEmptyString(accounts)) {
					prompt.setText("请填写账号");
					prompt.show();
				} else if (isEmptyString(password)) {
					prompt.setText("请填写密码");
					prompt.show();
				} else {
					// The request is only built when the network is available. Otherwise a prompt
					// is shown and nothing is sent.
					NetworkState netState = new NetworkState(ui);			
					if (!netState.isAvailable()) {
						prompt.setText("请检查网络");
						prompt.show();
					} else {					
						loginTask = new LoginTask(ui, R.string.login_load,
								new Object[] { accounts, password });
	
						if (loginTask != null) {
							// The static visitor flag is cleared before execute, so code that
							// reads it during this login sees a normal account login.
							LoginOperate.isVisitorLogin=false;
							loginTask.setAutoLogin(false);
							loginTask.setDialogCloseable(false);
							loginTask.setDialogShowable(true);
							loginTask.execute();
						}
					}
				}
			}
		});
		
		login_visitor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(LoginUI.this.getCurrentFocus()!=null && LoginUI.this.getCurrentFocus().getWindowToken()!=null)
				{
					manager.hideSoftInputFromWindow(LoginUI.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
				NetworkState netState = new NetworkState(ui);		
				if (!netState.isAvailable()) {
					Prompt prompt = new Prompt(context);
					prompt.setBackgroundResource(R.drawable.tools_prompt);
					prompt.setIcon(R.drawable.tools_prompt_error);
					prompt.setText("请检查网络");
					prompt.show();
				} else {
					// Visitor login uses only the first entry the demo map's iterator returns,
					// with key as account and value as password. If the map is empty, the earlier
					// accounts and password values (empty strings at first) are sent unchanged.
					Map<String,String>map=AccountDemoRam.getAccountDemoList();
					if(map!=null)
					{
						Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
						if(it!=null)
						{
							if (it.hasNext()) {
								Map.Entry<String, String> entry = it.next();
								Log.i(TAG,"key= " + entry.getKey());
								accounts=entry.getKey();
								password=entry.getValue();
							}
							Log.i(TAG,"accounts:" + accounts);
							loginTask = new LoginTask(ui, R.string.login_load,
									new Object[] { accounts, password });

							if (loginTask != null) {
								// Marks this login as a visitor login before the task starts.
								// Auto-login and its checkbox state are both turned off.
								LoginOperate.isVisitorLogin=true;
								loginTask.setAutoLogin(false);
								loginTask.setCheckedAutoLogin(false);
								loginTask.setDialogCloseable(false);
								loginTask.setDialogShowable(true);
								loginTask.execute();									
							}
						}
					}
				}
			}
		});
		
		tv_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(LoginUI.this.getCurrentFocus()!=null && LoginUI.this.getCurrentFocus().getWindowToken()!=null)
				{
					manager.hideSoftInputFromWindow(LoginUI.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Hides the keyboard first for the same reason as the login button, then opens the
				// registration screen on top of this one.
				AbsUI.startUI(context, RegisterUI.class);
			}
		});
		forget_psw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(LoginUI.this.getCurrentFocus()!=null && LoginUI.this.getCurrentFocus().getWindowToken()!=null)
				{
					manager.hideSoftInputFromWindow(LoginUI.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
				AbsUI.startUI(context, ForgetPasswordUI.class);
			}
		});
	}

	@Override
	protected void initMember() {
		super.setSlideFinishEnabled(false);
		tokenTask=new GetTokenTask(this);
		// A token is requested when the stored token is empty, when GetTokenTask reports it timed
		// out, or when the static GetTokenTask.SUCCESS flag is false.
		if((SharePOperate.getTokeString().equals(""))||tokenTask.isTokenTimeOut()||(!GetTokenTask.SUCCESS))
		{
			if(tokenTask!=null)
			{
				tokenTask.getToken();
			}
		}
		boolean isSaved = SharePresSingle.getInstance().getBoolean(SharePresSet.keyUserInfoSaved(), false);
		
		// A saved account is only shown in the field when the last saved login was not a visitor
		// login, so demo accounts are never prefilled.
		if (isSaved) {
			String accounts = SharePOperate.getAccount();
			if(SharePOperate.isVisitorLogin())
			{
			}
			else{
				mUserNameEditText.setAccountText(accounts);
				mUserNameEditText.setClearIconVisible(false);
			}
		}
		// The account from the last logout overrides the saved one. It is then reset to an empty
		// string so it prefills only once.
		if(LogoutTask.logoutAccount.length()>0)
		{
			Log.i(TAG, "LogoutTask.logoutAccount:"+LogoutTask.logoutAccount);
			mUserNameEditText.setAccountText(LogoutTask.logoutAccount);
			LogoutTask.logoutAccount="";
		}
	}

	@Override
	protected void onResume() {
	   Log.i(TAG,"onResume()");
	   super.onResume();
	}

	@Override
	protected void onPause() {
	   Log.i(TAG,"onPause()");
	   super.onPause();
	}

	@Override
	protected void onDestroy() {
	   Log.i(TAG,"onDestroy()");
	   super.onDestroy();
	}

	@Override
	protected void finalize() throws Throwable {
	   Log.i(TAG,"finalize()");
	   super.finalize();
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	/**
	 * Static entry point that needs only a Context and opens LoginUI through
	 * AbsUI.startClearTopUI.
	 */
	public static void openUI(Context context) {
		AbsUI.startClearTopUI(context, LoginUI.class);
	}
}
