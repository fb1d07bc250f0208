package com.bravodex.huizusellv1.http.bean;

/**
 * 单车位置(asmx)的返回
 */
public class CarInfo2Bean {

	private String result;
	private String resultInfo;
	private data data;

	public String getResult() {
		return result;
	}

	public String getResultInfo() {
		return resultInfo;
	}

	public data getData() {
		return data;
	}

	/**
	 * 车辆位置
	 */
	public static class data {

		private int CarType;
		private String PlateNumber;
		private int Speed;
		private Double Lng;
		private Double Lat;
		private int Direction;
		private String Acc;
		private String Alarm;
		private String State;

		public int getCarType() {
			return CarType;
		}

		public String getPlateNumber() {
			return PlateNumber;
		}

		public int getSpeed() {
			return Speed;
		}

		public Double getLng() {
			return Lng;
		}

		public void setLng(Double lng) {
			Lng = lng;
		}

		public Double getLat() {
			return Lat;
		}

		public void setLat(Double lat) {
			Lat = lat;
		}

		public int getDirection() {
			return Direction;
		}

		public String getAcc() {
			return Acc;
		}

		public String getAlarm() {
			return Alarm;
		}

		public String getState() {
			return State;
		}
	}
}
