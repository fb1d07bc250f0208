package com.bravodex.huizusellv1.task;

/**
 * 注销
 */
public class LogoutTask {

	/** 注销的帐号,登录界面打开时填入用户名后清空 */
	public static String logoutAccount = "";

}
