/*
 * Plain data holder of five String fields. Each field is read by a getter and stored unchanged by
 * its setter, with no validation or copying, and every field stays null until it is set.
 */
package com.jalmezo.platform.model;

public class PhoneorEmaillist {

    /**
     * ltime is kept as a String, so no parsing or range checks apply to it.
     */
    private String ltime;
    private String phoneoremail;
    private String qltoken;
    private String user_id;
    private String username;

    public String getLtime() {
        return ltime;
    }

    public String getPhoneoremail() {
        return phoneoremail;
    }

    public String getQltoken() {
        return qltoken;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setLtime(String ltime) {
        this.ltime = ltime;
    }

    public void setPhoneoremail(String phoneoremail) {
        this.phoneoremail = phoneoremail;
    }

    public void setQltoken(String qltoken) {
        this.qltoken = qltoken;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
