/*
 * Two int ids that are sent together. Both default to 0 when their setter is never called, and no
 * range check is made.
 */
package com.bravodex.huizusellv1.http.bean;

public class GetCarManParmaBean
{
    private int storeId;
    private int vehicleTypeId;

    public int getStoreId()
    {
        return storeId;
    }

    public void setStoreId(int storeId)
    {
        this.storeId = storeId;
    }

    public int getVehicleTypeId()
    {
        return vehicleTypeId;
    }

    public void setVehicleTypeId(int vehicleTypeId)
    {
        this.vehicleTypeId = vehicleTypeId;
    }
}
