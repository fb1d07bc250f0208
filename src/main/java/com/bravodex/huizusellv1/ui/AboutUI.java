/*
 * Shows the app version and an about text that is fetched from the server and rendered as HTML.
 * initMember adds the title bar fragment, writes the version into mVersionTextView and calls
 * getAbout. getAbout starts a wait-dialog task only when the network is connected. The task runs
 * getData in the background, which makes a signed GET request. onPostExecute then passes the body
 * to handleData. handleData may start a token refresh, and it writes the content into
 * about_content only when the server code is "0".
 */
package com.bravodex.huizusellv1.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.AboutBean;
import com.bravodex.huizusellv1.http.bean.AboutContentBean;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.tools.app.AbsUI2;
import com.tools.app.AppInfo;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.task.AbsTaskHttpWait;
import com.tools.widget.Prompt;

public class AboutUI extends AbsUI2 {
	private final static String TAG = AboutUI.class.getSimpleName();
	private TitleBar titleBar = null;
	private TextView mVersionTextView ; 
	 private TextView about_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.ui_about);
		Log.i(TAG, "aboutUI=====");
		super.onCreate(savedInstanceState);
	
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		mVersionTextView = (TextView) super.findViewById(R.id.textView_version);
		about_content = (TextView) super.findViewById(R.id.about_content);
	}

	@Override
	protected void initControlEvent() {

	}

	@Override
	protected void initMember() {
		// The title bar is added as a fragment into the R.id.titleBar container;
		// onAttachedToWindow later configures its title and back button.
		super.addFgm(R.id.titleBar, titleBar);
		
		initdata();
		getAbout();
	}
	/**
	 * With no connection the user only sees a warning, no task is created, and about_content keeps
	 * whatever the layout gave it.
	 */
	private void getAbout() {

		NetworkState nState = new NetworkState(ui);
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showWarning(ui, "请检查网络");
		} else {
			createAboutTask();
			if (task != null) {
				// The wait dialog is shown and cannot be closed by the user while the request
				// runs.
				task.setDialogShowable(true);
				task.setDialogCloseable(false);
				task.execute("");
			}
		}

	}
	/**
	 * Replaced by a new task object each time createAboutTask runs.
	 */
	protected AbsTaskHttpWait<String, String, String> task;
	private void createAboutTask() {
		task = new AbsTaskHttpWait<String, String, String>(ui) {

			@Override
			protected String doInBackground(String... params) {
				return getData(this.http);
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception ex,
					int code, byte[] data) {

			}

			@Override
			protected void onPostExecute(String result) {
				// The body is handled before the base class finishes its own post-execute work.
				AboutUI.this.handleData(result);
				super.onPostExecute(result);
			}
		};
	}
	protected void handleData(String result) {
		if (result != null && result.length() > 0) {
			// Bodies "100" or "200" start a token refresh, and parsing still continues below, so
			// such a body then goes through the bean check as well.
			if (result.equals("100") || result.equals("200")) {
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}
			AboutContentBean bean = GJson.parseObject(result, AboutContentBean.class);
			if (bean != null) {
				String errorCode = bean.getCode();
				// Any code other than "0" shows an error. Null, empty or blank content on success
				// leaves the current text unchanged.
				if (errorCode != null && errorCode.equals("0")) {
					
					if (bean.getData() != null && bean.getData().getContent() != null&& !bean.getData().getContent().trim().equals("")) {
						about_content.setText(Html.fromHtml(bean.getData().getContent()));
					}
				} else {
					Prompt.showError(context, "获取数据失败！");
				}
			} else {
				Prompt.showError(context, "获取数据失败！");
			}
		} else {
			Prompt.showError(context, "获取数据失败！");
		}

	}
	protected GetTokenTask tokenTask ;
	/**
	 * Builds the query as the about URL plus the encoded CocantBean (cs "6" and the stored token),
	 * then "&", then the encoded AboutBean (InfoID 109). It appends "&sign=" and the MD5 of that
	 * whole string with a fixed key. The body is decoded with the platform default charset, and
	 * null is returned when doGet gives null.
	 */
	protected String getData(HttpTool http) {
		AboutBean bean = new AboutBean() ;
		
		bean.setInfoID(109);
		CocantBean cocantBean = new CocantBean() ;
		cocantBean.setCs("6");
		cocantBean.setToken(SharePOperate.getTokeString());
		
		String parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
		String urlparame = BeanTool.toURLEncoder(bean, null);
		String loginurl = HTTPURL.getAbourUrl() + parame+"&" +urlparame;
		String sign = MD5.encode(loginurl, "YOUR_SIGN_KEY");
		String urlString = loginurl + "&sign=" + sign;
		byte[] resultString = http.doGet(
				urlString);
		return resultString != null ? new String(resultString) : null;
	}

	@Override
	public void onAttachedToWindow() {
		// Part.1设置titleBar标题
		titleBar.setTitle(getString(R.string.about));
		// Part.2启用返回按钮
		super.setViewVisibility(titleBar.getLeftView(1), true);
		// titleBar的左按钮
		titleBar.getLeftView(1).setBackgroundResource(
				R.drawable.tools_btn_back_selector);
		// titleBar的左按钮事件
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button closes this screen.
				finish();
			}
		});

		super.onAttachedToWindow();
	}
	  /**
     * 初始化数据
     */
    private void initdata(){
        // The version label shows whatever AppInfo reports for this context.
        AppInfo info = new AppInfo(context);
        mVersionTextView.setText(info.getVersion());
    }
	@Override
	protected void onStartLoader() {

	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {

	}
}
