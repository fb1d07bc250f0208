/*
 * Holds the server endpoint URLs, each built once at class load as getUrl() plus a path, with
 * static getters returning them. Because HTTPURL extends HttpDomain, HttpDomain's statics are set
 * up before these initializers run, so getUrl() sees its protocol and host. Every path ends in "?"
 * or an existing parameter, so callers append their query string straight after it. Four monitor
 * URLs use fixed literal strings instead of getUrl(). Several getter names differ from the field
 * they return, so match by field.
 */
package com.bravodex.huizusellv1.ram;

public class HTTPURL extends HttpDomain {

	/**
	 * Ends with a bare "?" for callers that add their own parameters; token_url below already
	 * carries cs=6.
	 */
	private static final String token = getUrl()+"/Common/GetToken?";

	private static final String token_url = getUrl()+"/Common/GetToken?cs=6";

	private static final String newsurl = getUrl() + "/Banner/GetList?";
	
	
	private static final String Violateurl = getUrl()+ "/DAVehicleIllegal/GetList?";

	//获取消息推送
	private static final String PushMessageUrl = getUrl()+ "/AppOut/GetAppList?";
	
	//消息删除
	private static final String DeleteMessageUrl = getUrl()+ "/AppOut/Delete?";
	
	//获取所有订单
	private static final String allOrder = getUrl() + "/SLOrder/GetAppOrderList?";
	
	//我的车
	private static final String VehicleByStore = getUrl() + "/Vehicle/GetVehicleByStore?";
	//车辆详情页面里面的获取司机的接口
	private static final String GetListDriver = getUrl() + "/users/GetListDriver?";
	//改派司机
	private static final String UpdateDriver = getUrl() + "/SLOrder/UpdateDriver?";
	
	//库存
	private static final String KuCunUrl = getUrl() + "/Vehicle/GetVehicleStatisticsListApp?";
	
	//获取订单里套餐的选择和保险的选择
	private static final String ChooseUrl = getUrl() +"/Dictionary/GetTypeList?";
	
	//修改密码
	private static final String UpdatePswUrl = getUrl() + "/Users/UpdatePW?";
	
	//获取验车司机列表
	private static final String ValidateManUrl = getUrl() + "/Users/GetAppUserList?";
	//验车接口
	private static final String ValidateCarUrl = getUrl() + "/DAVehicleValidate/AppTakeCar?";
	
	//获取订单详情
	private static final String OrderDetailUrl = getUrl() + "/SLOrder/GetWebInfo?";
	
	//验车状态
	private static final String TakeCarStutasUrl = getUrl() + "/DAVehicleValidate/GetAppHarmList?";
	
	//事故的
	private static final String AccidentUrl = getUrl() + "/DAVehicleAccident/GetList?";
	
	// 获取統計數
	private static final String CarTypesUrl = getUrl() + "/DynData/GetCount?";
	//获取对应状态的车辆列表
	private static final String CarListUrl = getUrl() + "/DynData/GetList?";
	
	//获取车辆的历史轨迹
	private static final String CarHistroyPathUrl = getUrl() + "/DynDataHistory/GetListApp?";
	
	//订车
	private static final String OrderCarUrl = getUrl() + "/DASimRelation/SendSms?";
	
	//车辆货品流水接口
	private static final String CarGoodstUrl = getUrl() + "/DAVehicleValidate/GetGoodsList?";
	
	//反馈消息接口
	private static final String UploadFBMsgUrl = getUrl() + "/Home/SaveFeedback?";
	
	//日收益
	private static final String DayIncomeUrl = getUrl() + "/Report/GetRPTJYByDayApp?";
	//月收益
	private static final String MonthIncomeUrl = getUrl() + "/Report/GetRPTJYByMonthApp?";

	//编辑车辆信息
	private static final String AddCarUrl = getUrl() + "/DAVehicleSim/AppEditInfo?";
	//获取门店列表
	private static final String ShopRoomUrl = getUrl() +"/Store/GetStoreListDDL?";
	//获得品牌
	private static final String BrandUrl = getUrl() + "/Brand/GetListDDL?";
	//获取车型
	private static final String CarTypeUrl = getUrl() + "/Type/GetListDDLByBrand?";
	//查询车辆信息接口
	private static final String NewListDriverUrl = getUrl() + "/Vehicle/GetVehicleStatisticsList?";
	
	//原来的查询车辆的接口
	private static final String QueryCarUrl = getUrl() + "/Vehicle/GetVehicleByCarNumber?";
	//列表
	private static final String contractlist = getUrl() + "/MobileService.asmx/GetContractList?";
	//详情
	private static final String contractinfo = getUrl() + "/MobileService.asmx/GetContractInfo?";
	//收入列表
	private static final String incomelist = getUrl() + "/MobileService.asmx/GetIncomeList?";
	// 收入详情
	private static final String incomeinfo = getUrl() + "/MobileService.asmx/GetIncomeDetail?";
	//意见反馈
	private static final String feedBack = getUrl() + "/MobileService.asmx/Feedback?";

	//关于
	private static final String AbourUrl = getUrl() + "/Articles/GetInfo?";
	
	//检查版本
	private static final String ApkUrl = getUrl() + "/ParaSet/GetAppVersion?";
	
	//获取车辆基本信息接口
	private static final String CarUrl = getUrl() +"/DAVehicleSim/AppGetList?";

	/**
	 * Same path as upgrade below.
	 */
	private static final String update_apk = getUrl() + "/MobileService.asmx/Upgrade?";

	/**
	 * The Company/EditInfo path; getGetcomjoin returns it, not a getter named after register.
	 */
	private static final String getRegister = getUrl() + "/Company/EditInfo?";
	//获取验证码
	private static final String GetVerifyCode = getUrl() + "/SmsSend/SendMobileCode?";
	/**
	 * For example getLogin() + "a=1" gives getUrl() + "/Company/CheckLoginCompany?a=1".
	 */
	private static final String login = getUrl() + "/Company/CheckLoginCompany?";
	//获取用户手机号码
	private static final String PhoneUrl = getUrl() +"/Users/GetMobileByUserName?";
	private static final String logout = getUrl() + "/MobileService.asmx/Logout?";
	/**
	 * MobileService ChangePassword; UpdatePswUrl above is a separate Users/UpdatePW endpoint.
	 */
	private static final String uppwd = getUrl() + "/MobileService.asmx/ChangePassword?";
	//找回密码
	private static final String FindPswUrl = getUrl()+ "/Users/UpdatePwdFromMobile?";
	/**
	 * Same address as contractlist; getContractList returns this field and getContractlist the
	 * other, names differing only in case.
	 */
	private static final String contractList = getUrl() + "/MobileService.asmx/GetContractList?";
	private static final String vehicleList = getUrl() + "/MobileService.asmx/GetVehicleList?";
	private static final String vehicleInfo = getUrl() + "/MobileService.asmx/GetVehicleInfo?";
	private static final String upgrade= getUrl() + "/MobileService.asmx/Upgrade?";

	public static String getToken() {
		return token;
	}
	
	public static String getTokenUrl() {
		return token_url;
	}

	public static String getContractinfo() {
		return contractinfo;
	}

	public static String getIncomelist() {
		return incomelist;
	}

	public static String getGetverifycode() {
		return GetVerifyCode;
	}

	public static String getIncomeinfo() {
		return incomeinfo;
	}

	public static String getUppwd() {
		return uppwd;
	}

	public static String getVehicleList() {
		return vehicleList;
	}

	public static String getVehicleInfo() {
		return vehicleInfo;
	}

	public static String getLogin() {
		return login;
	}

	public static String getContractlist() {
		return contractlist;
	}

	/**
	 * Returns getRegister despite the name.
	 */
	public static String getGetcomjoin() {
		return getRegister;
	}

	/**
	 * GPSInfo, carlist and car_history_track are declared further down; as static final fields
	 * with literal values they are compile-time constants, so reading them here is fine.
	 */
	public static String getGPSInfo() {
		return GPSInfo;
	}

	public static String getCarlist() {
		return carlist;
	}

	public static String getCar_history_track() {
		return car_history_track;
	}

	public static String getLogout() {
		return logout;
	}
	
	/**
	 * These four are literal strings, not built from getUrl(), so changing HttpDomain's protocol
	 * or host leaves them unchanged.
	 */
	private static final String carAllTestInfo = "http://172.16.0.197:88/mobile.asmx/getCarList?";
	private static final String carlist = "http://172.16.0.197:88/MobileService.asmx/GetMonitorVehicleList?";
	private static final String GPSInfo = "http://172.16.0.197:88/MobileService.asmx/GetMonitorVehicleInfo?";
	private static final String car_history_track = "http://172.16.0.197:88/MobileService.asmx/GetHistoryVehicleList?";

	public static String getCarAllTestInfo() {
		return carAllTestInfo;
	}

	public static String getContractList() {
		return contractList;
	}

	public static String getUpgrade() {
		return upgrade;
	}

	/**
	 * MobileService Feedback; getUploadFBMsgUrl returns a different feedback path,
	 * Home/SaveFeedback.
	 */
	public static String getFeedBack() {
		return feedBack;
	}

	/**
	 * Returns newsurl, the Banner list path.
	 */
	public static String getNewsInfor() {
		return newsurl;
	}

	public static String getViolateMessage() {
		return Violateurl;
	}

	/**
	 * 获取所有订单
	 */
	public static String getAllOrder() {
		return allOrder;
	}

	
	/**
	 * 获取我的车
	 * @return
     */
	public static String getVehicleByStore() {
		return VehicleByStore;
	}

	/**
	 * 我的车的下面的按钮
	 * @return
     */
	public static String GetListDriver() {
		// The method shares its name with the field; Java keeps fields and methods apart, so this
		// returns the field.
		return GetListDriver;
	}

	/**
	 * 改派司机
	 * @return
     */
	public static String GetUpdateDriver() {
		return UpdateDriver;
	}





	/**
	 * 获取推送消息接口
	 * @return
	 */
	public static String GetPushMessage() {
		return PushMessageUrl;
	}
	
	/**
	 * 删除消息接口
	 * @return
	 */
	public static String getDeleteMessage() {
		return DeleteMessageUrl;
	}

	/**
	 * 获取库存
	 * @return
     */
	public static String getKuCun() {
		// Vehicle/GetVehicleStatisticsListApp; GetNewListDriverUrl returns the same path without
		// the App suffix.
		return KuCunUrl;
	}

	/**
	 * 获取套餐信息和车辆购买接口
	 * @return
     */
	public static String getChooseItem() {
		// Returns the Dictionary/GetTypeList path.
		return ChooseUrl;
	}

	/**
	 * 修改密码接口
	 * @return
     */
	public static String getUpdataPswUrl() {
		// Returns UpdatePswUrl; getUppwd returns the MobileService ChangePassword path instead.
		return UpdatePswUrl;
	}

	/**
	 * 获取验车人员信息
	 * @return
     */
	public static String getValidateMan() {
		return ValidateManUrl;
	}

	/**
	 * 验车接口
	 * @return
     */
	public static String getValidateCarUrl() {
		return ValidateCarUrl;
	}
	/**
	 * 订单详情
	 * @return
     */
	public static String getOrderDetailUrl() {
		return OrderDetailUrl;
	}

	/**
	 * 事故
	 * @return
	 */
	public static String getAccidentUrl() {
		return AccidentUrl;
	}

	/**
	 * Returns the DAVehicleValidate/GetAppHarmList path.
	 */
	public static String getTakeCarStutasUrl() {
		return TakeCarStutasUrl;
	}

	/**
	 * Returns the DynData/GetCount path, not a type list; brand-based car types come from
	 * getCarTypeUrl.
	 */
	public static String getCarTypesUrl() {
		return CarTypesUrl;
	}

	/**
	 * 获取对应状态的车辆列表
	 * @return
     */
	public static String getCarListUrl() {
		return CarListUrl;
	}
	/**
	 * 获取车辆货品流水接口
	 */
	public static String getCarGoodstUrl(){
		return CarGoodstUrl;
	}
	/**
	 * 获取车辆历史轨迹接口
	 */
	public static String getCarHistroyPathUrl(){
		return CarHistroyPathUrl;
	}
	/**
	 * 意见反馈
	 */
	public static String getUploadFBMsgUrl(){
		return UploadFBMsgUrl;
	}
	/**
	 * 获取日收益接口
	 */
	public static String getDayIncomeUrl(){
		return DayIncomeUrl;
	}
	/**
	 * 获取月收益
	 */
	public static String getMonthIncomeUrl(){
		return MonthIncomeUrl;
	}
	/**
	 * 获取检查版本接口
	 */
	public static String getApkUrl(){
		// ParaSet/GetAppVersion; getUpgrade returns a separate MobileService Upgrade path.
		return ApkUrl;
	}

	/**
	 * 车辆基本信息
	 * @return
     */
	public static String getCarUrl(){
		return CarUrl;
	}

	/**
	 * 编辑车辆信息
	 * @return
     */
	public static String getAddCarUrl(){
		return AddCarUrl;
	}

	/**
	 * 获取门店列表
	 * @return
     */
	public static String getShopRoomUrl(){
		return ShopRoomUrl;
	}

	/**
	 * 获取品牌列表
	 * @return
     */
	public static String getBrandUrl(){
		return BrandUrl;
	}

	/**
	 * 获取车型列表
	 * @return
     */
	public static String getCarTypeUrl(){
		return CarTypeUrl;
	}

	/**
	 * 查询车辆信息接口
	 * @return
     */
	public static String getQueryCarUrl() {
		// Vehicle/GetVehicleByCarNumber; GetNewListDriverUrl returns the statistics-list query
		// instead.
		return QueryCarUrl;
	}

	public static String getPhoneUrl() {
		return PhoneUrl;
	}

	public static String getFindPswUrl() {
		return FindPswUrl;
	}

	/**
	 * 订车
	 * @return
     */
	public static String getOrderCarUrl() {
		return OrderCarUrl;
	}

	//车辆管理的车辆信息接口
	public static String GetNewListDriverUrl() {
		// Returns NewListDriverUrl, the Vehicle/GetVehicleStatisticsList path.
		return NewListDriverUrl;
	}

	/**
	 * 关于
	 * @return
     */
	public static String getAbourUrl() {
		return AbourUrl;
	}
	
	
}
