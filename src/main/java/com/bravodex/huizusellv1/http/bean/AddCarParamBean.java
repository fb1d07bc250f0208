/*
 * Gathers the inputs for adding or editing a car: company, store, brand and type ids, plate, SIM
 * text, register date and the car's own id. Fields are only assigned and returned; no method
 * checks or combines them.
 */
package com.bravodex.huizusellv1.http.bean;

public class AddCarParamBean {

	private int CG_CompanyId;
	private int StoreId;
	private String CarNumber;
	private int VehicleBrandId;
	private int VehicleTypeId;
	private String CG_Sim;
	/**
	 * The register date is plain text; nothing here parses it.
	 */
	private String RegisterDate;
	/**
	 * Starts at 0 when unset, like the other int ids.
	 */
	private int CG_ID;

	
	
	public int getCG_CompanyId() {
		return CG_CompanyId;
	}

	public void setCG_CompanyId(int cG_CompanyId) {
		CG_CompanyId = cG_CompanyId;
	}

	public int getStoreId() {
		return StoreId;
	}

	public void setStoreId(int storeId) {
		StoreId = storeId;
	}

	public String getCarNumber() {
		return CarNumber;
	}

	public void setCarNumber(String carNumber) {
		CarNumber = carNumber;
	}

	public int getVehicleBrandId() {
		return VehicleBrandId;
	}

	public void setVehicleBrandId(int vehicleBrandId) {
		VehicleBrandId = vehicleBrandId;
	}

	public int getVehicleTypeId() {
		return VehicleTypeId;
	}

	public void setVehicleTypeId(int vehicleTypeId) {
		VehicleTypeId = vehicleTypeId;
	}

	public String getCG_Sim() {
		return CG_Sim;
	}

	public void setCG_Sim(String cG_Sim) {
		CG_Sim = cG_Sim;
	}

	public String getRegisterDate() {
		return RegisterDate;
	}

	public void setRegisterDate(String registerDate) {
		RegisterDate = registerDate;
	}

	public int getCG_ID() {
		return CG_ID;
	}

	public void setCG_ID(int cG_ID) {
		CG_ID = cG_ID;
	}

	
}
