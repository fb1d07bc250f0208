/*
 * Holds one day's figures as four Strings: a day label, two amounts and a rental rate. No field is
 * parsed or checked here, so callers must convert the text before any arithmetic and should expect
 * null when a value was never set.
 */
package com.bravodex.huizusellv1.http.bean;

public class IncomeInfo2Bean {
    private String Day;
    private String Receivable;
    private String Received;
    private String RentRate;// 出租率

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        Day = day;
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

    public String getRentRate() {
        return RentRate;
    }

    public void setRentRate(String rentRate) {
        RentRate = rentRate;
    }

}
