/*
 * Holds the parameters of a paged query: page index and size, company id, start and end dates as
 * strings, and a keyValue string.
 */
package com.bravodex.huizusellv1.http.bean;

public class ViolateRequBean {
    /**
     * The three int fields default to 0 when not set, so a request built without setPageSize
     * carries a page size of 0.
     */
    private int PageIndex;
    private int PageSize;
    private int ComPanyID;
    /**
     * Dates are kept as plain strings; no format is checked here.
     */
    private String AppStartDate;
    private String AppEndDate;
    private String keyValue;

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public int getComPanyID() {
        return ComPanyID;
    }

    public void setComPanyID(int comPanyID) {
        ComPanyID = comPanyID;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public String getAppStartDate() {
        return AppStartDate;
    }

    public void setAppStartDate(String appStartDate) {
        AppStartDate = appStartDate;
    }

    public String getAppEndDate() {
        return AppEndDate;
    }

    public void setAppEndDate(String appEndDate) {
        AppEndDate = appEndDate;
    }
}
