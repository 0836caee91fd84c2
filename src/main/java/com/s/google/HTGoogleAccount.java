/*
 * A plain holder with public fields. toString prints only id and accountName, so neither token
 * appears in its text.
 */
package com.s.google;

/**
 * A Google sign-in as HTGoogle hands it on.
 */
public class HTGoogleAccount {
    public String id;
    public String accountName;
    public String accessToken;
    public String idToken;

    @Override
    public String toString() {
        return "HTGoogleAccount{id=" + id + ", accountName=" + accountName + "}";
    }
}
