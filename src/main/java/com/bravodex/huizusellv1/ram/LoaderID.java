/*
 * Integer IDs for loaders, kept distinct so one loader manager never mixes two of them up.
 */
package com.bravodex.huizusellv1.ram;

public class LoaderID {
	
	// ****************************************** ********************* LoaderID ****************************************** *********************
	
	public static int ShowOneCarMap_Loader_ID = 0x1002;   // 单个车辆地图定位Loader
	
	public static int ShowAllCarMap_Loader_ID = 0x1003;   // 车辆组地图定位Loader
	
	public static int HistoryTrack_Loader_ID   = 0x1004;   // 历史轨迹Loader
	
	public static int CarListFgm_Loader_ID  = 0x1005;  // 车辆总列表Fgm;
	
	public static int CarReserveFgm_Loader_ID   = 0x1006;  // 车辆预约Fgm;
	
	public static int ContractFgm_Loader_ID   = 0x1007;  // 车辆合同Fgm;
	
	public static int IncomeFgm_Loader_ID   = 0x1008;  // 车辆收入Fgm;
	
	public static int info_feedback_Loader_ID = 0x1009;  // 意见反馈提交Loader;
	
	/**
	 * The map variants sit at 0x1012 and 0x1013, 0x10 above 0x1002 and 0x1003, so they never clash
	 * with those IDs.
	 */
	public static int ShowOneCarBMap_Loader_ID = 0x1012;   // 单个车辆百度地图定位Loader
	
	public static int ShowAllCarBMap_Loader_ID = 0x1013;   // 车辆组百度地图定位Loader
	
}
