package com.bravodex.huizusellv1.http.bean;

/**
 * 按车牌号查询车辆的返回
 */
public class CarQueryReturnBean {

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * 车辆信息, IsExsits为车牌是否已存在
	 */
	public static class Data {

		private boolean IsExsits;
		private int Status;
		private int StoreId;
		private String StoreName;
		private int VehicleBrandId;
		private String VehicleBrandName;
		private int VehicleTypeId;
		private String VehicleTypeName;
		private String RegisterDate;

		public boolean isIsExsits() {
			return IsExsits;
		}

		public int getStatus() {
			return Status;
		}

		public int getStoreId() {
			return StoreId;
		}

		public String getStoreName() {
			return StoreName;
		}

		public int getVehicleBrandId() {
			return VehicleBrandId;
		}

		public String getVehicleBrandName() {
			return VehicleBrandName;
		}

		public int getVehicleTypeId() {
			return VehicleTypeId;
		}

		public String getVehicleTypeName() {
			return VehicleTypeName;
		}

		public String getRegisterDate() {
			return RegisterDate;
		}
	}
}
