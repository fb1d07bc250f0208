/*
 * Dialog offering a new version. The title and content are set before showing and read in
 * onCreate. Cancel and wait both just close it, while confirm closes it and passes the
 * notification bean to an UpgradeTask for download. Without a notification bean, confirm only logs
 * an error.
 */
package com.tools.app;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.tools.bean.UpgradeNotificationBean;
import com.tools.task.UpgradeTask;
import com.tools.util.Log;

/**
 * 新版本提示对话框：立即更新时下载安装包。
 */
public class UpgradeDialog extends Dialog {

	private static final String TAG = UpgradeDialog.class.getSimpleName();

	protected FragmentActivity ui = null;
	private String title = null;
	private String content = null;
	private Object taskBean = null;
	private UpgradeNotificationBean notificationBean = null;

	public UpgradeDialog(FragmentActivity ui) {
		super(ui);
		this.ui = ui;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tools_upgrade_dialog);
		// Touches outside the dialog do not dismiss it, so the user must pick a button. The back
		// key still cancels it.
		setCanceledOnTouchOutside(false);

		((TextView) findViewById(R.id.tv_upgrade_title)).setText(title);
		((TextView) findViewById(R.id.tv_upgrade_content)).setText(content);

		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		((Button) findViewById(R.id.btn_upgrade_cancle)).setOnClickListener(close);
		((Button) findViewById(R.id.btn_upgrade_wait)).setOnClickListener(close);
		((Button) findViewById(R.id.btn_upgrade_sure)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the bean check, so it closes even when there is
				// nothing to download.
				dismiss();
				if (notificationBean == null) {
					Log.e(TAG, "notificationBean == null");
					return;
				}
				UpgradeTask task = new UpgradeTask(ui);
				// The task title comes from the notification bean, not from this dialog's own
				// title.
				task.setTitle(notificationBean.getTitle());
				task.download(notificationBean);
			}
		});
	}

	/**
	 * Must be called before the first show(), because onCreate reads it only once.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTaskBean(Object taskBean) {
		this.taskBean = taskBean;
	}

	public void setNotificationBean(UpgradeNotificationBean notificationBean) {
		this.notificationBean = notificationBean;
	}
}
