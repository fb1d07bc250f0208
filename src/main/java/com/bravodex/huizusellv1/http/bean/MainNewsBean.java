/*
 * Wraps a single String, BType, with a plain getter and setter.
 */
package com.bravodex.huizusellv1.http.bean;

public class MainNewsBean {
    private String BType;

    public String getBType() {
        return BType;
    }

    public void setBType(String bType) {
        BType = bType;
    }

}
