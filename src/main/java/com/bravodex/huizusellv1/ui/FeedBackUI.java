/*
 * Collects a feedback message and a contact email, checks them, and posts them to a server from a
 * background HTTP task whose reply decides whether the screen closes. uploadData builds a signed
 * URL carrying a token and sends the feedback as a JSON body, and handleData interprets the reply.
 * Unsent text is kept as a draft in shared preferences under one key. initData restores the draft;
 * saveInfo writes it on back press and when instance state is saved; the clear action and a
 * successful submit reset it to an empty string.
 */
package com.bravodex.huizusellv1.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.FeedBackBean;
import com.bravodex.huizusellv1.http.bean.Register2Bean;
import com.bravodex.huizusellv1.http.bean.ResultMsgBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.SharePresSet;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.share.SharePresSingle;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.util.VerifyUtil;
import com.tools.widget.LoginAccountEdit;
import com.tools.widget.Prompt;

public class FeedBackUI extends AbsUI2{
	public static final String TAG = FeedBackUI.class.getSimpleName();
	/**
	 * 输入意见框
	 */
	EditText edit_feedback_content;
	/**
	 * 字数
	 */
	TextView tv_feedback_num;
	/**
	 * 清除
	 */
	TextView clear_tv;
	/**
	 * 已输入字数
	 */
	int word_num;
	/**
	 * 键盘的管理者
	 */
	InputMethodManager manager;
	/**
	 * 提交按钮
	 */
	Button btn_feedback_commit;
	/**
	 * 带有提示输入的类
	 */
	LoginAccountEdit email_et;

	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.ui_info_feedback);
		super.onCreate(arg0);
	}
	
	/**
	 * 标题栏
	 */
	protected TitleBar titleBar;
	protected AbsTaskHttpWait<String, String, String> task;
	UserMSg user;
	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		user=UserOperate.getCurrentUserInfo();
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		edit_feedback_content = (EditText) findViewById(R.id.edit_feedback_content);
		tv_feedback_num = (TextView) findViewById(R.id.tv_feedback_num);
		clear_tv = (TextView) findViewById(R.id.clear_tv);
		btn_feedback_commit=(Button) findViewById(R.id.btn_feedback_commit);
		email_et=(LoginAccountEdit) findViewById(R.id.email_et);
		email_et.setTextSize(16);
	}

	@Override
	protected void initControlEvent() {
		
		btn_feedback_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (FeedBackUI.this.getCurrentFocus() != null && FeedBackUI.this.getCurrentFocus().getWindowToken() != null) {//当前有焦点控件
					manager.hideSoftInputFromWindow(FeedBackUI.this.getCurrentFocus().getWindowToken(), 2);//隐藏软键盘
				}
				// Checks run in order and stop at the first failure: the trimmed content must be
				// non-empty (so whitespace-only text counts as empty), then an email must be
				// present, then it must pass the format check.
				if(isEmptyString(edit_feedback_content.getText().toString().trim())){
					Prompt.showWarning(context, "还没输入您宝贵的意见哦");
					return;
				}else if(isEmptyString(email_et.getAccountText())){
					Prompt.showWarning(context, "留下邮箱方便联系哦");
					return;
				}else if(!VerifyUtil.isEmail(email_et.getAccountText())){
					Prompt.showWarning(context, "邮箱格式不对哦");
					return;
				}else{
					updataFeedBackMsg();
				}
				
			}
			
		});
		
		//清除数据
		clear_tv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Also empties the stored draft, so initData will not restore the cleared text on
				// the next visit.
				edit_feedback_content.setText("");
				SharePresSingle.getInstance().putString(SharePresSet.keyFeedbackIndex(), "");
			}});
		
		edit_feedback_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				// Recounts the whole text on each change; for example, 12 characters shows
				// "12/500". The warning appears only when the count equals exactly 500.
				if (edit_feedback_content != null) {
					if (edit_feedback_content.getText().toString() != null) {
						word_num = edit_feedback_content.getText().toString().length();
					}
				}
				if (tv_feedback_num != null) {
					tv_feedback_num.setText(new StringBuilder().append(word_num).append("/500").toString());
				}
				
				if (word_num == 500) {
				
					Prompt.showWarning(context, "您已输入500字");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}

		});
	}

	/**
	 * 提交用户数据
	 */
	protected void updataFeedBackMsg() {
		
		//网络检测
		NetworkState nState = new NetworkState(ui);
		// When offline, only a warning is shown and no task is created.
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			
			Prompt.showWarning(ui, "请检查网络");
		} else {
			createTask();
			if (task != null) {
				// Keeps the wait dialog up and not dismissable while the request runs.
				task.setDialogShowable(true);
				task.setDialogCloseable(false);
				task.execute("");
			}
		}

	}
	
	/**
	 * 任务创建
	 */
	private void createTask() {
		// The request runs off the main thread through uploadData with the task's HttpTool.
		// onPostExecute hands the result to handleData before calling the base class.
		task = new AbsTaskHttpWait<String, String, String>(ui, R.string.comit) {
			@Override
			protected String doInBackground(String... param) {
				return uploadData(http);
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception e, int resCode, byte[] resBytes) {
			}

			@Override
			protected void onPostExecute(String result) {
				handleData(result);
				super.onPostExecute(result);
			}
		};
	}
	
	
	protected GetTokenTask tokenTask;
	/**
	 * 处理数据
	 * @param result
	 */
	protected void handleData(String result) {
		Log.e(TAG, "handleData result ==" + result);
		final Prompt prompt =new Prompt(ui);
		if (null == result || 0 == result.length()) {
			Log.e(TAG, "login error. result null");
			prompt.showError("提交失败!");
			return;
		}
		
		// A raw body of exactly "100" or "200" starts a token fetch, and the same string is still
		// passed on to JSON parsing below.
		if (result.equals("100")||result.equals("200")) {
			 tokenTask = new GetTokenTask(ui);
			if (tokenTask != null) {
					tokenTask.getToken();//获取token
				}
			
		}
		
		Register2Bean register2bean = GJson.parseObject(result,Register2Bean.class);
		if (register2bean != null) {						//再做校验
			String resultinfo = register2bean.getMsg();
			String code = register2bean.getCode();
			String data =register2bean.getData();
			if (code!= null && code.equals(ResultMsgBean.VALUE_SUCCESS)) {
				if(data!=null){					//返回0，提交失败
					if(data.equals("0")){
						prompt.showError("提交失败!");
					}
					//返回1，提交成功
					else if(data.equals("1")){
						prompt.showSuccessful("提交成功!");
						// Clears both the field and the stored draft before finishing, so a later
						// visit starts empty.
						edit_feedback_content.setText("");
						SharePresSingle.getInstance().putString(SharePresSet.keyFeedbackIndex(), "");
						ui.finish();
					}
			}
				
			}else if(resultinfo!=null&&!resultinfo.equals("")){
				prompt.showError(resultinfo);//用错误提示框
			}else{
					prompt.showError("提交失败!");
				}
		}
		else{
			
			Prompt.showError(context, "提交失败!");
		}
	}

	

	
	/**
	 * 数据上传的方法
	 */
	protected String uploadData(HttpTool http) {
		// Builds the query from CocantBean (cs "6" plus the stored token), URL-encoded as UTF-8
		// and appended to the upload URL. The feedback itself, made of the user ID and trimmed
		// email and memo, goes in the POST body as JSON.
		CocantBean cocantBean=new CocantBean();
		FeedBackBean bean=new FeedBackBean();
		bean.setUserId(user.getUserID());
		bean.setEmail(email_et.getAccountText().trim());
		bean.setMemo(edit_feedback_content.getText().toString().trim());
		cocantBean.setCs("6");
		String tokenString=SharePOperate.getTokeString();
		cocantBean.setToken(tokenString);
		String parame =BeanTool.toURLEncoder(cocantBean, "utf-8");
		String loginurl = HTTPURL.getUploadFBMsgUrl() + parame;
		// The signature is an MD5 of the full URL including the encoded parameters, so any change
		// to the parameter set or its encoding changes the sign value.
		String sign = MD5.encode(loginurl, "SIGN_SECRET_PLACEHOLDER");
		String urlString =loginurl+"&sign="+sign;
		String json=GJson.toJsonString(bean);
		// Returns the raw response text; handleData treats null or empty as a failure.
		String resultText = http.post(urlString, json);
		return resultText;
	}
			
	
	
	@Override
	protected void initMember() {
		// Attaches the title bar fragment, turns off slide-to-finish and restores any saved draft.
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);
		initData();
	}
	private void initData(){
		// A null default marks "no draft saved"; a stored empty string is restored as empty text.
		// The cursor is then moved to the end of the restored text.
		String editString=SharePresSingle.getInstance().getString(SharePresSet.keyFeedbackIndex(), null);
		if(editString!=null&&edit_feedback_content!=null){
			edit_feedback_content.setText(editString);
			edit_feedback_content.setSelection(edit_feedback_content.getText().toString().length());
		}
	}

	@Override
	protected void onStartLoader() {
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> arg0, byte[] arg1) {
	}

	@Override
	public void onAttachedToWindow() {
		// Shows the back button in the title bar's left view 1 and routes it through
		// onBackPressed, so the draft is saved there as well.
		titleBar.setTitle("意见反馈");
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		super.onAttachedToWindow();
	}
	
	@Override
	public void onBackPressed() {
		// Saves the draft before the base class handles the back press.
		saveInfo();
		
		super.onBackPressed();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		saveInfo();
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Text that isEmptyString reports as empty is stored as ""; anything else is stored as-is,
	 * untrimmed, so leading and trailing spaces come back on restore.
	 */
	private void saveInfo(){
		if(edit_feedback_content!=null&&isEmptyString(edit_feedback_content.getText().toString())){
			SharePresSingle.getInstance().putString(SharePresSet.keyFeedbackIndex(), "");
		}else{
			SharePresSingle.getInstance().putString(SharePresSet.keyFeedbackIndex(), edit_feedback_content.getText().toString());
		}
		
	}
	
}
