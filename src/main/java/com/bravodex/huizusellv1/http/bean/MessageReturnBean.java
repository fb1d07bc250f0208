package com.bravodex.huizusellv1.http.bean;

import com.bravodex.huizusellv1.deletelistview.SlideView;

/**
 * 推送消息的一行
 */
public class MessageReturnBean {

	private int MsgID;
	private String Title;
	private String MsgContent;
	private String CreateDate;
	private SlideView slideView;

	public int getMsgID() {
		return MsgID;
	}

	public String getTitle() {
		return Title;
	}

	public String getMsgContent() {
		return MsgContent;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public SlideView getSlideView() {
		return slideView;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}
}
