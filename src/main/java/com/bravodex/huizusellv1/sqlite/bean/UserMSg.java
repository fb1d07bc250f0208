/*
 * Stored login user that is also the parse target for the login reply's data object. LoginTask
 * parses it, overwrites Password and AutoLogin itself, then hands it to UserOperate.set under the
 * account. The @Column names equal the field names, so one spelling serves both the JSON and the
 * table.
 */
package com.bravodex.huizusellv1.sqlite.bean;

import com.tools.sqlite.annotation.Column;
import com.tools.sqlite.annotation.Table;

/**
 * 本地保存的登录用户(字段名与登录接口返回的data一致)
 */
@Table(name = "UserMSg")
public class UserMSg {

	@Column(name = "EmpName")
	private String EmpName;

	@Column(name = "Password")
	private String Password;

	@Column(name = "UserID")
	private int UserID;

	@Column(name = "CompanyID")
	private int CompanyID;

	/**
	 * Saved as true when either startup auto-login or the user's auto-login choice was on.
	 */
	@Column(name = "AutoLogin")
	private boolean AutoLogin;

	public String getEmpName() {
		return EmpName;
	}

	public void setEmpName(String empName) {
		EmpName = empName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public int getCompanyID() {
		return CompanyID;
	}

	public void setCompanyID(int companyID) {
		CompanyID = companyID;
	}

	public boolean isAutoLogin() {
		return AutoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		AutoLogin = autoLogin;
	}
}
