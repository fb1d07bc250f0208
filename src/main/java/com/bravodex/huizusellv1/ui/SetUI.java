/*
 * Settings screen that ties each row of the ui_set layout to one action: opening another screen,
 * dialing the support number shown on screen, checking for an app upgrade, or quitting after a
 * confirm dialog. initControl looks up the views, initControlEvent attaches click handlers that
 * use those views, and initMember mounts the title bar and shows the new-version badge when the
 * stored flag is set. The title bar is only given its title and back button in onAttachedToWindow.
 * The loader hooks are empty because the screen loads nothing in the background.
 */
package com.bravodex.huizusellv1.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.app.MainApplication;
import com.bravodex.huizusellv1.operate.LoginOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.ram.SharePresSet;
import com.bravodex.huizusellv1.task.UpgradeTaskUtil;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.AlertDialog;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.app.UIManager;
import com.tools.net.NetworkState;
import com.tools.share.SharePresSingle;
import com.tools.util.Log;
import com.tools.widget.Prompt;

/**设置
 */
public class SetUI extends AbsUI2 {
	private static final String TAG = SetUI.class.getSimpleName();
	protected TitleBar titleBar;
	RelativeLayout relative_car_manage,relative_change_psw,relative_viewpage,relative_feedback,relative_vertion,relative_about,relative_phone;
	Button button_logout;
	ImageView vesition_image;
	TextView phone,vesition_warn;
	/**
	 * Copy of the stored new-version flag, read once in initMember; when true the badge image and
	 * the "有新版本" text are made visible.
	 */
	boolean isNewVersion = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "SetUI=====");
		// The layout is set before super.onCreate, because findViewById in initControl only finds
		// views from a content view that is already set.
		setContentView(R.layout.ui_set);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void initControl() {
		// Created here but only attached to the R.id.titleBar container in initMember and
		// configured in onAttachedToWindow.
		titleBar = new TitleBar();
		relative_car_manage = (RelativeLayout) findViewById(R.id.relative_car_manage);
		relative_change_psw = (RelativeLayout) findViewById(R.id.relative_change_psw);
		relative_viewpage = (RelativeLayout) findViewById(R.id.relative_viewpage);
		relative_feedback = (RelativeLayout) findViewById(R.id.relative_feedback);
		relative_vertion = (RelativeLayout) findViewById(R.id.relative_vertion);
		relative_about = (RelativeLayout) findViewById(R.id.relative_about);
		relative_phone = (RelativeLayout) findViewById(R.id.relative_phone);
		button_logout = (Button) findViewById(R.id.button_logout);
		vesition_image = (ImageView) findViewById(R.id.vesition_image);
		phone = (TextView) findViewById(R.id.phone);
		vesition_warn = (TextView) findViewById(R.id.vesition_warn);
		
		
	}

	@Override
	protected void initControlEvent() {
		//车源管理
		relative_car_manage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AbsUI.startUI(context, CarManagerUI.class);
			}
		});
		//修改密码
		relative_change_psw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Demo (visitor) logins get a warning instead of the change-password screen.
				if (SharePOperate.isVisitorLogin()) {
					Prompt.showWarning(context, "演示账号不能修改密码！");
				} else {
					AbsUI.startUI(context, ChangePasswordUI.class);
				}
			}
		});
		//新手引导
		relative_viewpage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Writes true under the new-user guide key before GuideUI starts, so the flag is
				// already set when that screen opens.
				SharePresSingle.getInstance().putBoolean(SharePresSet.keyIsNewUserNav(), true);
				AbsUI.startUI(context, GuideUI.class);
			}
		});
		/**
	     * 客服电话
	     */
		relative_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SetUI.this);
	 			builder.setTitle("温馨提示");
	 			builder.setMessage("联系客服？");
	 			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
	 				@Override
	 				public void onClick(DialogInterface dialog, int which) {
	 					Intent call=new Intent();    
	 					call.setAction(Intent.ACTION_DIAL);  
	 					// The number dialed is whatever the phone TextView shows, trimmed;
	 					// ACTION_DIAL only opens the dialer prefilled, and the user still has to
	 					// place the call.
	 					call.setData(Uri.parse("tel:"+phone.getText().toString().trim()));   
	 					SetUI.this.startActivity(call);
	 				}
	 			}).setNegativeButton("否", new DialogInterface.OnClickListener() {
	 				
	 				@Override
	 				public void onClick(DialogInterface dialog, int which) {
	 					dialog.dismiss();
	 				}
	 			}).create().show();
			}
		});
		//意见反馈
		relative_feedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AbsUI.startUI(context, FeedBackUI.class);
			}
		});
		//版本更新
		relative_vertion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a connection only a warning is shown and the badge is left as it was.
				NetworkState ns = new NetworkState(context);
				if (ns.isConnected()) {
					// Hides the badge and its text before the check starts; only initMember makes
					// them visible again.
					vesition_image.setVisibility(View.GONE);
					vesition_warn.setVisibility(View.GONE);
					UpgradeTaskUtil updateTask=new UpgradeTaskUtil(ui);
					updateTask.check(true,"检查版本更新...");
				} else {
					Prompt.showWarning(ui, "请检查网络");
				}
			}
		});
		//关于
		relative_about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AbsUI.startUI(context, AboutUI.class);
			}
		});
		//退出
		button_logout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				quitApp();
			}
		});
	}
	/**
	 * 退出app
	 */
	protected void quitApp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退出提示");
		builder.setMessage("您确定退出吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// When Config.isMonkeyEnabled() is true, confirming does nothing, so a monkey test
				// run cannot close the app this way.
				if (!Config.isMonkeyEnabled()) {
					// Order: finish every open screen, clear the login flag, then quit the
					// application.
					UIManager.getInstance().finishAll();

					LoginOperate.setLoginSuccesssed(false);
					MainApplication.quit(ui);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	@Override
	protected void initMember() {
		// Attaches the TitleBar built in initControl; slide-to-finish is turned off for this
		// screen.
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);
		isNewVersion = SharePOperate.isNewVersion();
		if (isNewVersion) {
			vesition_image.setVisibility(View.VISIBLE);
			vesition_warn.setVisibility(View.VISIBLE);
			vesition_warn.setText("有新版本");
		}
	}

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("设  置");
		// Left view 1 of the title bar becomes a visible back button that finishes this screen.
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		super.onAttachedToWindow();
	}

	@Override
	protected void onStartLoader() {

	}

	@Override
	protected byte[] doInBackgroundLoader() {
		// Nothing is loaded in the background, so there is no data to return.
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {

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
}
