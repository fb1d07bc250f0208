/*
 * Carries login credentials and two phone fields. getAccount and setAccount read and write the
 * UserName field, so the account name is stored under that field name. The fields are protected,
 * so subclasses can reach them directly without the accessors.
 */
package com.bravodex.huizusellv1.http.bean;

public class Login1Bean {
    protected String UserName;
    protected String Password;
    protected String PhoneType;
    protected String PhoneToken;

    public String getAccount() {
        return UserName;
    }

    public void setAccount(String account) {
        UserName = account;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getPhoneType() {
        return PhoneType;
    }

    public void setPhoneType(String phoneType) {
        PhoneType = phoneType;
    }

    public String getPhoneToken() {
        return PhoneToken;
    }

    public void setPhoneToken(String phoneToken) {
        PhoneToken = phoneToken;
    }

}
