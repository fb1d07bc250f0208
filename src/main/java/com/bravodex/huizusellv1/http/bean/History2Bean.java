package com.bravodex.huizusellv1.http.bean;

/**
 * 轨迹回放(asmx)的返回数据
 */
public class History2Bean {

	private HistoryTrackSet2Bean[] data;

	public HistoryTrackSet2Bean[] getData() {
		return data;
	}
}
