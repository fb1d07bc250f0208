/*
 * Holds one vehicle row: an int id, car number, store name, vehicle type name and status text. The
 * accessors copy values in and out with no checks. Id defaults to 0, which cannot be told apart
 * from a real id of 0.
 */
package com.bravodex.huizusellv1.http.bean;

public class KuCunReturnBean {
    private int Id;
    private String CarNumber;
    private String StoreName;
    private String VehicleTypeName;
    private String CarStatus;   // 车辆状态

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCarNumber() {
        return CarNumber;
    }

    public void setCarNumber(String carNumber) {
        CarNumber = carNumber;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getVehicleTypeName() {
        return VehicleTypeName;
    }

    public void setVehicleTypeName(String vehicleTypeName) {
        VehicleTypeName = vehicleTypeName;
    }

    public String getCarStatus() {
        return CarStatus;
    }

    public void setCarStatus(String carStatus) {
        CarStatus = carStatus;
    }
}
