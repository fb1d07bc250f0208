package com.bravodex.huizusellv1.http.bean;

/**
 * 意见反馈的参数
 */
public class FeedBackBean {

	private int UserId;
	private String Email;
	private String Memo;

	public void setUserId(int userId) {
		UserId = userId;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}
}
