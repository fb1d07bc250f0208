/*
 * Models a vehicle list response: a result code and message as strings, plus a data block. That
 * block holds stock, rental, temporary and total counts and an array of Vehicle rows. data and
 * Vehicle are non-static inner classes, so each data needs an enclosing VehicleList2Bean and each
 * Vehicle needs an enclosing data.
 */
package com.bravodex.huizusellv1.http.bean;

public class VehicleList2Bean {
	
	private String result;
	private String resultInfo;
	private data data;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getResultInfo() {
		return resultInfo;
	}
	public void setResultInfo(String resultInfo) {
		this.resultInfo = resultInfo;
	}
	public data getData() {
		return data;
	}
	public void setData(data data) {
		this.data = data;
	}
	/**
	 * Because it is an inner class, code outside must write outer.new data() to create one.
	 */
	public class data{
		/**
		 * All four counts are strings, so they must be parsed before any arithmetic. Each is null
		 * if never set.
		 */
		private String inStockNum;
		private String inRentNum;
		private String tempNum;
		private String total;
		/**
		 * getRows returns this array itself, and it is null until setRows is called.
		 */
		private Vehicle[] rows;
		public String getInStockNum() {
			return inStockNum;
		}
		public void setInStockNum(String inStockNum) {
			this.inStockNum = inStockNum;
		}
		public String getInRentNum() {
			return inRentNum;
		}
		public void setInRentNum(String inRentNum) {
			this.inRentNum = inRentNum;
		}
		public String getTempNum() {
			return tempNum;
		}
		public void setTempNum(String tempNum) {
			this.tempNum = tempNum;
		}
		public String getTotal() {
			return total;
		}
		public void setTotal(String total) {
			this.total = total;
		}
		public Vehicle[] getRows() {
			return rows;
		}
		public void setRows(Vehicle[] rows) {
			this.rows = rows;
		}
		public class Vehicle{
			private int CarId;// : int
			private String PlateNumber;// :string
			private String State;// :string
			private String ComName;// :string
			
			public int getCarId() {
				return CarId;
			}
			public void setCarId(int carId) {
				CarId = carId;
			}
			public String getComName() {
				return ComName;
			}
			public void setComName(String comName) {
				ComName = comName;
			}
			public String getPlateNumber() {
				return PlateNumber;
			}
			public void setPlateNumber(String plateNumber) {
				PlateNumber = plateNumber;
			}
			public String getState() {
				return State;
			}
			public void setState(String state) {
				State = state;
			}
			
			
		}
	}
	
}
