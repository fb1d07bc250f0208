/*
 * Collects the query values for an order list: a company id, a tab type, start and end date texts,
 * a key value and paging numbers. The setters store values as given, so callers must handle range
 * checks and date order.
 */
package com.bravodex.huizusellv1.http.bean;

/**
 * 订单界面参数
 */
public class OrderParamBean {
    private int CompanyId;// 公司ID
    private int AppTabStatus; // 显示tab类型
    private String AppStartDate;// 订单起始时间
    private String AppEndDate; // 订单截止时间
    /**
     * PageIndex and PageSize default to 0 when never set. Nothing here fixes whether paging starts
     * at 0 or 1.
     */
    private int PageIndex;
    private int PageSize;
    /**
     * keyValue starts with a lowercase letter, unlike the other fields, and its accessors keep
     * that spelling.
     */
    private String keyValue;

    public int getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(int companyId) {
        CompanyId = companyId;
    }

    public int getAppTabStatus() {
        return AppTabStatus;
    }

    public void setAppTabStatus(int appTabStatus) {
        AppTabStatus = appTabStatus;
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

}
