/*
 * Plain holder for one contract record. Every field has a getter and setter that read or replace
 * it without checks, so nulls and any numeric value pass through unchanged.
 */
package com.bravodex.huizusellv1.http.bean;

public class ContractInfo2Bean {
    private String ComName;// 部门名称
    private String ContractNo;// 合同编号
    /**
     * BeginTime and EndTime stay raw strings, so no date parsing or ordering check happens here.
     * An end before the start is stored as given.
     */
    private String BeginTime;// 开始时间
    private String EndTime;// 结束时间
    private String CustomerName;// 客户名称
    private String PlateNumber;
    /**
     * Both amounts are doubles that default to 0.0 when never set, so an unset amount cannot be
     * told apart from a zero one. Nothing here relates Received to Receivable.
     */
    private double Receivable;// 应收金额
    private double Received;// 已收金额
    /**
     * State is free text, not a value from a fixed set.
     */
    private String State;// 合同状态

    public String getComName() {
        return ComName;
    }

    public void setComName(String comName) {
        ComName = comName;
    }

    public String getContractNo() {
        return ContractNo;
    }

    public void setContractNo(String contractNo) {
        ContractNo = contractNo;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getPlateNumber() {
        return PlateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        PlateNumber = plateNumber;
    }

    public double getReceivable() {
        return Receivable;
    }

    public void setReceivable(double receivable) {
        Receivable = receivable;
    }

    public double getReceived() {
        return Received;
    }

    public void setReceived(double received) {
        Received = received;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

}
