/*
 * Lets the user pick one of five control modes for a single car and send it to the server as a
 * signed GET request. initControl reads the car ID, plate and type from the launching Intent and
 * fills the single-choice mode list. The send button finds the checked row, and executeSend checks
 * the network before createSendTask builds a waiting-dialog task. That task runs getData in the
 * background and passes the reply to handleData, which shows the outcome and closes the screen on
 * success. The loader hooks are left empty, so all network work goes through that task.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.adapter.CommandModeAdapter;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.OrderCarBean;
import com.bravodex.huizusellv1.http.bean.Register2Bean;
import com.bravodex.huizusellv1.http.bean.ResultMsgBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.operate.UserOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.task.AbsTaskHttpWait;
import com.tools.widget.Prompt;

/**
 * 类名:指令控制窗口
 * 功能:实现对控制对象的控制指令,发送和类型选择功能
 */
public class CommandControlUI extends AbsUI2{
	private static final String TAG = CommandControlUI.class.getSimpleName();  

	TitleBar titleBar;

	private TextView tv_PlateNumber;
	private ListView lv_mode;
	private Button bn_send;
	/**
	 * The row at position i is sent as command i+1, so this order fixes the command codes: "标准模式"
	 * sends 1 and "退出追车模式" sends 5.
	 */
	private String[] modelist={"标准模式","追车模式","休眠模式","临时追车模式","退出追车模式"};
	private CommandModeAdapter modeAdapter;
	
	private String plateNumber;      //车牌号
	private String carType ;         //车类型
	private String carTypeName;
	/**
	 * Stays -1 when the Intent has no extra under MapOneCarShowUI.TAG.
	 */
	private int carID;               //车辆ID
	
	private Prompt prompt;
	
	UserMSg user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_commandcontrol);
		Log.i(TAG, "CarInfoUI=====");
		super.onCreate(savedInstanceState);
		
	}
	

	@Override
	protected void initControl() {
		Log.i(TAG, "initControl");
		titleBar = new TitleBar();
		
		user = UserOperate.getCurrentUserInfo();
		
		prompt = new Prompt(context);
		modeAdapter = new CommandModeAdapter(context, modelist);
		Intent intent = getIntent();
		if (intent != null) {
			carID = intent.getIntExtra(MapOneCarShowUI.TAG, -1);
			plateNumber = intent.getStringExtra("CarName");
			// A missing "CarType" extra counts as 1; getCarType stores the matching label in
			// carType, while the on-screen label comes from carTypeName.
			int cartype = intent.getIntExtra("CarType", 1);
			carTypeName = intent.getStringExtra("CarTypeName");
			getCarType(cartype);
		}

		tv_PlateNumber =(TextView) findViewById(R.id.tv_CC_PlateNumber);
		bn_send =(Button) findViewById(R.id.bn_CC_send);
		lv_mode =(ListView) findViewById(R.id.lv_CC_commandmode);
		lv_mode.setAdapter(modeAdapter);
		// Single choice; the adapter's states map, keyed by the row position as a string, tells
		// onClick which row is checked.
		lv_mode.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

	}

	@Override
	protected void initControlEvent() {
		Log.i(TAG, "initControlEvent");
		
		bn_send.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {

				// Rows are scanned in order and the first checked one is sent, e.g. the third row
				// gives executeSend(3); the warning fires only when the scan reaches the last row
				// with nothing checked.
				for (int i = 0; i < modelist.length; i++) {
					if (modeAdapter.states.get(String.valueOf(i)) == true) {
						 
						executeSend(i+1);
						break;
					}else if(i == modelist.length-1){
						Prompt.showWarning(context, "请选择一项");
					}
				}
			}
		});
	}

	@Override
	protected void initMember() {
		Log.i(TAG, "initMember");
		super.addFgm(R.id.titleBar_CC, titleBar);
		
		// Shows "carTypeName:plateNumber", and only when the "CarName" extra was supplied.
		if (tv_PlateNumber != null && plateNumber != null) {
			tv_PlateNumber.setText(carTypeName+":"+plateNumber);
		}
	}

	/**
	 * 方法名:getCarType
	 * 功能:根据传入的整型参数,转化为相对应的字符类型,作为列表的中车类型
	 * @param Cate
	 * @return
	 */
	private String getCarType(int Cate) {
		// 车辆类别 1 小车 2 客车 3 货车
		switch (Cate) {
		case 1:
			 carType="小车";
			break;
		case 2:
			 carType="客车";
			break;
		case 3:
			 carType="货车";
			break;

		// Any value other than 1, 2 or 3, such as 0 or 7, falls back to 小车.
		default:
			 carType="小车";
			break;
		}
		return carType;
	}
	
	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("指令控制");
		
		// Left view 1 of the title bar becomes a back button that just finishes this activity.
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

	/**
	 * No loader is used on this screen; requests go through the task built in createSendTask.
	 */
	@Override
	protected void onStartLoader() {
		
	}

	@Override
	protected byte[] doInBackgroundLoader() {

		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
		
	} 
	
	protected AbsTaskHttpWait<String,String,String> sendtask,sendtask2,task;
	private void executeSend(final int sendtype) {
		
		NetworkState nState = new NetworkState(ui);
		// When offline, no task is built and nothing is sent.
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
			Prompt.showError(ui, "请检查网络");
			return;
		} else {
			
			createSendTask(sendtype);

			if (sendtask2 != null) {
				// The dialog is shown and cannot be closed while the request runs; the "" argument
				// is not read by doInBackground.
				sendtask2.setDialogShowable(true);
				sendtask2.setDialogCloseable(false);
				sendtask2.execute("");
			}
		}
	}
	/**
	 * 方法名:createSendTask
	 * 功能:发送任务
	 * 
	 * @param sendtype void
	 */
	private void createSendTask(final int sendtype){
		// A fresh task is built for each send and captures sendtype, so each click sends the mode
		// chosen at that moment.
		sendtask2 = new AbsTaskHttpWait<String, String, String>(ui,R.string.dialog_title) {
			@Override
			protected String doInBackground(String... arg0) {
				return getData(http,sendtype);
			}
			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception e, int statuscode, byte[] data) {
			}
			@Override
			protected void onPostExecute(String result) {
				// handleData runs before the base class's post-execute step.
				handleData(result);
				super.onPostExecute(result);
			}
			
		};
	
	}
	
	/**
	 * 方法名:handleData
	 * 功能:根据传入的字符串参数result,处理服务器返回的数据:
	 * 				1.数据为null或长度为0,显示"指令下发失败"
	 * 				2.数据无法转化为实例,显示"指令下发失败"
	 * 				3.code为成功时根据Data显示结果:"1"成功并关闭窗口,"0"下发失败,"-1"卡号不存在,"-2"用户不存在;
	 * 				  Data为null时显示返回的消息,消息为空则显示"指令下发失败"
	 * 				4.code为其他内容,显示"指令下发失败"
	 * @param result void
	 */
	protected void handleData(String result){
		Log.e(TAG, "handleData result =="+result);
		Prompt prompt = new Prompt(ui);
		if (result == null || result.length() == 0) {
			Log.e(TAG, "login error. result null");
			prompt.showError("指令下发失败!");
		} else {
			//返回100或200时重新获取token
			if (result.equals("100")||result.equals("200")) {
				tokenTask = new GetTokenTask(ui);
				if (tokenTask != null) {
					tokenTask.getToken();
				}
			}
			Register2Bean register2bean = GJson.parseObject(result,	Register2Bean.class);
			
			if (register2bean != null) {
				//接受返回的消息
				String resultinfo = register2bean.getMsg();
				//接受返回的标记位,表示操作是否成功
				String code = register2bean.getCode();
				//接受返回的一个标记位表示操作成功的类型
				String data = register2bean.getData();
				// Success needs code equal to ResultMsgBean.VALUE_SUCCESS; data values other than
				// the four handled below show no message.
				if (code != null && code.equals(ResultMsgBean.VALUE_SUCCESS)) {
					//data的值: 1成功,0下发失败,-1卡号不存在,-2用户不存在
					if (data != null) {
						if(data.equals("1")){
							prompt.showSuccessful("指令下发成功!");
							// The screen closes only on data "1"; every other outcome leaves it
							// open so the user can retry.
							ui.finish();
						}else if(data.equals("0")){
							prompt.showError("指令下发失败!");
						}else if(data.equals("-1")){
							prompt.showError("卡号不存在!");
						}else if(data.equals("-2")){
							prompt.showError("用户不存在!");
						}
					} else {
						if(resultinfo!=null && !resultinfo.equals("")){
							prompt.showError(resultinfo);
						}else{
							prompt.showError("指令下发失败!");
						}
					}
				} else {
					prompt.showError("指令下发失败!");
				}
			} else {
				prompt.showError("指令下发失败!");
			}
		}
	}

	protected GetTokenTask tokenTask;
	
	/**
	 * 方法名:getData
	 * 功能:拼接参数并签名,发送HTTP请求,返回结果字符串
	 * @param http
	 * @return String
	 */
	protected String getData(HttpTool http,int type) {
		
		// The body of the command is the car ID, the command code from the chosen row, and the
		// current user's ID.
		OrderCarBean bean = new OrderCarBean();
		bean.setCarId(carID);
		bean.setCmd(type);
		bean.setUserId(user.getUserID());
		//验证参数
		CocantBean cocantBean = new CocantBean();
		// The common parameters are the fixed cs value "6" and the stored token.
		cocantBean.setCs("6");
		//获取token
		cocantBean.setToken(SharePOperate.getTokeString());
		 
		String Parame = BeanTool.toURLEncoder(cocantBean, "utf-8");
		//业务参数
		String urlParame = BeanTool.toURLEncoder(bean, "utf-8");
		//完整的url
		String loginurl = HTTPURL.getOrderCarUrl() + Parame +"&"+ urlParame;
		String sign = MD5.encode(loginurl, "SIGN_KEY_PLACEHOLDER");
		String urlString = loginurl+"&sign="+sign;
		
		byte[] resultText = http.doGet(urlString);
		//如果调用doget方法,为空的情况则返回null,否则返回一个新的字符串引用resultText
		return (resultText != null) ? new String(resultText) : null;
	}
	
}
