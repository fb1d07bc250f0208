/*
 * Plain holder for one row that pairs a store name and a date string with three int fields and
 * five double fields. The accessors store and return values without checks or conversion.
 */
package com.bravodex.huizusellv1.http.bean;

public class DayIncomeReturnBean {
    /**
     * The three int fields default to 0 when never set. Nothing here checks them against CurrDate
     * or against each other.
     */
    private int YY;
    private int MM;
    private int DD;
    private String CurrDate;
    private String StoreName;
    /**
     * The five double amounts are independent fields. No total or difference among them is
     * computed here, so whoever fills them must keep any relation between them.
     */
    private double YS;
    private double SY;
    private double TK;
    private double SS;
    private double WS;

    public int getYY() {
        return YY;
    }

    public void setYY(int yY) {
        YY = yY;
    }

    public int getMM() {
        return MM;
    }

    public void setMM(int mM) {
        MM = mM;
    }

    public int getDD() {
        return DD;
    }

    public void setDD(int dD) {
        DD = dD;
    }

    public String getCurrDate() {
        return CurrDate;
    }

    public void setCurrDate(String currDate) {
        CurrDate = currDate;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public double getYS() {
        return YS;
    }

    public void setYS(double yS) {
        YS = yS;
    }

    public double getSY() {
        return SY;
    }

    public void setSY(double sY) {
        SY = sY;
    }

    public double getTK() {
        return TK;
    }

    public void setTK(double tK) {
        TK = tK;
    }

    public double getSS() {
        return SS;
    }

    public void setSS(double sS) {
        SS = sS;
    }

    public double getWS() {
        return WS;
    }

    public void setWS(double wS) {
        WS = wS;
    }

}
