package com.bravodex.huizusellv1.http.bean;

/**
 * 车辆统计(DynData/GetCount)的返回: 在线、离线、报警数量
 */
public class CarTypesNumberBean {

	private String code;
	private String msg;
	private Data data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private int Online;		//在线
		private int Offline;	//离线
		private int Alarm;		//报警

		public int getOnline() {
			return Online;
		}

		public void setOnline(int online) {
			Online = online;
		}

		public int getOffline() {
			return Offline;
		}

		public void setOffline(int offline) {
			Offline = offline;
		}

		public int getAlarm() {
			return Alarm;
		}

		public void setAlarm(int alarm) {
			Alarm = alarm;
		}
	}
}
