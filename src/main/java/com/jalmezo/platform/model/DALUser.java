/*
 * Holds the account fields the server returns. The fields are public, setters are used by the
 * parsers, and DALDBHelper copies every field into its saved row.
 */
package com.jalmezo.platform.model;

import java.io.Serializable;

/**
 * The signed-in account as the platform's server gives it. Serializable: it travels in an intent to
 * the binding screen.
 */
public class DALUser implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The primary key of the saved-account table; DALDBHelper.update skips a user whose id is null
     * or empty.
     */
    public String userId;
    public String userName;
    public String account;
    public String mobile;
    public String email;
    public String countryCode;
    public String time;
    public String token;
    public String ltime;
    /**
     * DALRegisterParser fills this from the answer's "qltoken" field.
     */
    public String ltoken;
    /** "1" for an account that signed in through Google or Facebook, else "0". */
    public String isThird = "0";

    /**
     * Only ltoken and isThird have getters; every other field is read directly.
     */
    public String getLtoken() {
        return ltoken;
    }

    public String getIsThird() {
        return isThird;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLtime(String ltime) {
        this.ltime = ltime;
    }

    public void setLtoken(String ltoken) {
        this.ltoken = ltoken;
    }

    public void setIsThird(String isThird) {
        this.isThird = isThird;
    }
}
