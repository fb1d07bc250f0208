/*
 * Holds a contract number with two amounts. Unlike ContractInfo2Bean, both amounts are Strings, so
 * callers must parse them before any arithmetic, and a missing value stays null rather than 0.
 */
package com.bravodex.huizusellv1.http.bean;

public class DialogIncomeInfo2Bean {
    private String ContractNo;
    private String Receivable;
    private String Received;

    public String getContractNo() {
        return ContractNo;
    }

    public void setContractNo(String contractNo) {
        ContractNo = contractNo;
    }

    public String getReceivable() {
        return Receivable;
    }

    public void setReceivable(String receivable) {
        Receivable = receivable;
    }

    public String getReceived() {
        return Received;
    }

    public void setReceived(String received) {
        Received = received;
    }

}
