/*
 * Shows a full-screen splash layout and, after a fixed delay, decides where the user goes next.
 * initMember posts one delayed Runnable that reads the LoginTask timeout state, network
 * availability and saved preferences. It then either opens LoginUI, starts a silent automatic
 * LoginTask with the stored credentials, or opens GuideUI or LoginUI and finishes itself. The back
 * key is swallowed so the splash cannot be dismissed before this routing runs.
 */
package com.bravodex.huizusellv1.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.view.KeyEvent;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.app.MainApplication;
import com.bravodex.huizusellv1.operate.LoginOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
import com.bravodex.huizusellv1.ram.SharePresSet;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.task.LoginTask;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.net.NetworkState;
import com.tools.share.SharePresSingle;
import com.tools.util.Log;
import com.tools.widget.Prompt;

public class LauncherUI extends AbsUI2 {
	private static final String TAG = LauncherUI.class.getSimpleName();

	private static final boolean D = false;

	private static final boolean S = false;
	// 闪屏时间设置为2000毫秒
	private static int SPLASH_DISPLAY_LENGHT = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "LauncherUI=========");
		// The layout is set before super.onCreate, so it is already in place while the base
		// class's onCreate runs.
		super.setContentView(R.layout.ui_launcher);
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
		Log.i(TAG, "initControl()");
      
		Log.i(TAG, "initControl():isLoginSuccesssed:" + LoginOperate.isLoginSuccesssed());
	}

	@Override
	protected void initControlEvent() {
		Log.i(TAG, "initControlEvent()");
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume()");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause()");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy()");
		super.onDestroy();
	}

	@Override
	protected void finalize() throws Throwable {
		Log.i(TAG, "finalize()");
		super.finalize();
	}

	@Override
	protected void initMember() {
		Log.i(TAG, "initMember()");
		super.setSlideFinishEnabled(false);
		 super.setBackAnimationEnabled(false);
		super.setFullScreen();
		MainApplication.launch(this.ui);
		// The Handler binds to the thread that runs initMember, so the routing code and its UI
		// calls run on that thread after the delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				Prompt prompt = new Prompt(context);
				prompt.setBackgroundResource(R.drawable.tools_prompt);
				prompt.setIcon(R.drawable.tools_prompt_error);
				
				// A login timeout wins over every other check and always sends the user to the
				// manual login screen.
				if (LoginTask.isTimeout()) {
					Log.e(TAG, "Login is Timeout.");
					AbsUI.startUI(context, LoginUI.class);
					AbsUI.stopUI(LauncherUI.this.ui);
				} else {
					NetworkState netState = new NetworkState(ui);
					// Having no network only shows a prompt here; the flow continues and, because
					// the next condition needs network, ends in the guide or login branch.
					if (!netState.isAvailable()) {
						prompt.setText("无网络连接.");
						prompt.show();
					}
					boolean isSaved = SharePresSingle.getInstance().getBoolean(
							SharePresSet.keyUserInfoSaved(), false);
					// All three must hold: network available, user info saved, and the current
					// user set to auto-login.
					if (netState.isAvailable() && isSaved
							&& UserOperate.isCurrentAutoLogin()) {
						Log.i(TAG, "isCurrentAutoLogin() = true");
						UserMSg userInfo = UserOperate.getCurrentUserInfo();
						String accounts = userInfo.getEmpName();
						String password = userInfo.getPassword();
						LoginTask loginTask = new LoginTask(ui,
								R.string.login_load, new Object[] { accounts,
										password });
						if (loginTask != null) {
							// Runs as an automatic login with no progress dialog and passes along
							// this activity's Intent; this branch does not stop the launcher
							// itself.
							loginTask.setAutoLogin(true);
							loginTask.setCheckedAutoLogin(false);
							loginTask.setDialogCloseable(false);
							loginTask.setDialogShowable(false);
							loginTask.setIntent(ui.getIntent());
							loginTask.execute();
						}
					} else {
						Log.i(TAG, "isCurrentAutoLogin() = false");
						boolean isFirst = SharePresSingle.getInstance()
								.getBoolean(SharePresSet.keyIsFirstLogin(),
										false);
						// The preference defaults to false, so a missing first-login key routes to
						// LoginUI rather than GuideUI.
						if (isFirst) {
							AbsUI.startUI(context, GuideUI.class);
						} else {
							AbsUI.startUI(context, LoginUI.class);
						}
						AbsUI.stopUI(LauncherUI.this.ui);
					}
				}
			}
		}, SPLASH_DISPLAY_LENGHT);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// For the back key, super.onKeyDown is never called, so its default handling is skipped
		// and false is returned.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Log.e(TAG, "禁用返回键");
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
