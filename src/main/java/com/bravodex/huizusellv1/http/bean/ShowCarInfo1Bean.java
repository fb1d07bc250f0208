/*
 * Holds one vehicle identifier, kept as a string in CarID.
 */
package com.bravodex.huizusellv1.http.bean;

public class ShowCarInfo1Bean {
    String CarID;

    public String getCarID() {
        return CarID;
    }

    public void setCarID(String carID) {
        CarID = carID;
    }
}
