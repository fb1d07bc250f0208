package com.bravodex.huizusellv1.http.bean;

/**
 * 修改密码的参数
 */
public class ChangePswParamBean {

	private int UserID;
	private String OldPwd;
	private String LoginPwd;

	public void setUserID(int userID) {
		UserID = userID;
	}

	public void setOldPwd(String oldPwd) {
		OldPwd = oldPwd;
	}

	public void setLoginPwd(String loginPwd) {
		LoginPwd = loginPwd;
	}
}
