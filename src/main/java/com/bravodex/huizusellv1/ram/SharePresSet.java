/*
 * Central list of the SharedPreferences file name and every key string stored in it, each exposed
 * through a static getter so callers never spell a key themselves. A stored entry is found only by
 * its exact string, so changing a value here makes data saved under the old string unreachable.
 * Constants prefixed key and Key behave the same; the casing is only naming.
 */
package com.bravodex.huizusellv1.ram;

/**
 * SharedPreferences的文件名和key
 */
public class SharePresSet {

	/**
	 * Name of the one preferences file that all keys below belong to; getName returns this name,
	 * not a key.
	 */
	private static final String name = "huizusell_share";

	private static final String keyIsFirstLogin = "isFirstLogin";
	private static final String keyIsNewUserNav = "isNewUserNav";
	private static final String keyPlatformName = "platformName";
	/**
	 * This constant is a value rather than a key, returned by defaultPlatformName() next to
	 * keyPlatformName.
	 */
	private static final String defaultPlatformName = "汇租车管家";
	private static final String keyUserInfoSaved = "userInfoSaved";
	private static final String keyUseMapType = "useMapType";
	private static final String keyRefreshTimeSeconds = "refreshTimeSeconds";
	/**
	 * The back interval is kept under two keys: the chosen option's index here and its numeric
	 * value under keyBackIntervalNum.
	 */
	private static final String keyBackIntervalIndex = "backIntervalIndex";
	private static final String keyBackIntervalNum = "backIntervalNum";
	private static final String keySpeedAdjustIndex = "speedAdjustIndex";
	private static final String keyFeedbackIndex = "feedbackIndex";

	private static final String KeyPhotoShow = "photoShow";
	/**
	 * KeyToken and KeyTokenTime form a pair holding a token and the moment it was fetched.
	 */
	private static final String KeyToken = "token";
	private static final String KeyTokenTime = "tokenTime";
	private static final String KeyVisitorLogin = "visitorLogin";
	private static final String KeyAccount = "account";
	private static final String KeyQueryString = "queryString";
	private static final String KeyQueryTimeStart = "queryTimeStart";
	private static final String KeyQueryTimeEnd = "queryTimeEnd";
	/**
	 * KeyID and KeyPosition store under strings that differ from their constant names ("notifyId",
	 * "loadPosition"), so search by the string when tracing saved data.
	 */
	private static final String KeyID = "notifyId";
	private static final String KeyPosition = "loadPosition";
	private static final String KeyPicPath = "picPath";
	/**
	 * The version and change flags share the isXxx string form; KeyCarDispth keeps its spelling as
	 * it stands, while its stored string is isCarDispathChange.
	 */
	private static final String KeyVersion = "isNewVersion";
	private static final String KeyChange = "isAllChange";
	private static final String KeyCarDispth = "isCarDispathChange";
	private static final String KeyCarTake = "isTakeCarChange";
	private static final String KeybackCar = "isBackCarChange";
	private static final String KeyAccCar = "isAccCarChange";
	private static final String KeyLoadFinish = "isLoadFinish";
	private static final String KeyMapLoadFinish = "isMapLoadFinish";

	public static String getName() {
		return name;
	}

	/** 是否第一次使用软件 */
	public static String keyIsFirstLogin() {
		return keyIsFirstLogin;
	}

	/** 是否从设置进入新手引导 */
	public static String keyIsNewUserNav() {
		return keyIsNewUserNav;
	}

	public static String keyPlatformName() {
		return keyPlatformName;
	}

	public static String defaultPlatformName() {
		return defaultPlatformName;
	}

	/** 是否已保存登录用户 */
	public static String keyUserInfoSaved() {
		return keyUserInfoSaved;
	}

	/** 地图类型:0高德,1百度 */
	public static String keyUseMapType() {
		return keyUseMapType;
	}

	/** 地图刷新时间(毫秒) */
	public static String keyRefreshTimeSeconds() {
		return keyRefreshTimeSeconds;
	}

	/** 轨迹回传间隔的选项 */
	public static String keyBackIntervalIndex() {
		return keyBackIntervalIndex;
	}

	/** 轨迹回传间隔的值 */
	public static String keyBackIntervalNum() {
		return keyBackIntervalNum;
	}

	/** 轨迹回放速度的选项 */
	public static String keySpeedAdjustIndex() {
		return keySpeedAdjustIndex;
	}

	/** 未提交的意见反馈内容 */
	public static String keyFeedbackIndex() {
		return keyFeedbackIndex;
	}

	public static String KeyPhotoShow() {
		return KeyPhotoShow;
	}

	public static String KeyToken() {
		return KeyToken;
	}

	public static String KeyTokenTime() {
		return KeyTokenTime;
	}

	public static String KeyVisitorLogin() {
		return KeyVisitorLogin;
	}

	public static String KeyAccount() {
		return KeyAccount;
	}

	public static String KeyQueryString() {
		return KeyQueryString;
	}

	public static String KeyQueryTimeStart() {
		return KeyQueryTimeStart;
	}

	public static String KeyQueryTimeEnd() {
		return KeyQueryTimeEnd;
	}

	public static String KeyID() {
		return KeyID;
	}

	public static String KeyPosition() {
		return KeyPosition;
	}

	public static String KeyPicPath() {
		return KeyPicPath;
	}

	public static String KeyVersion() {
		return KeyVersion;
	}

	public static String KeyChange() {
		return KeyChange;
	}

	public static String KeyCarDispth() {
		return KeyCarDispth;
	}

	public static String KeyCarTake() {
		return KeyCarTake;
	}

	public static String KeybackCar() {
		return KeybackCar;
	}

	public static String KeyAccCar() {
		return KeyAccCar;
	}

	public static String KeyLoadFinish() {
		return KeyLoadFinish;
	}

	public static String KeyMapLoadFinish() {
		return KeyMapLoadFinish;
	}
}
