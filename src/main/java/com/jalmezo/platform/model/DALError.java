/*
 * Holds a numeric code and a display message for failure callbacks, with negative constants for
 * the platform's own cases.
 */
package com.jalmezo.platform.model;

/**
 * A failure the platform reports to its listeners: a code and a message to show.
 */
public class DALError {
    /**
     * The request parser reports NETWORK_ERROR both when no answer arrives and when the answer is
     * not JSON.
     */
    public static final int NETWORK_ERROR = -1;
    public static final int NOT_LOGIN = -2;
    public static final int LOGIN_CANCEL = -3;

    public int code;
    public String message;

    public DALError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static DALError getNotLoginError() {
        return new DALError(NOT_LOGIN, "not logged in");
    }

    public static DALError getLoginCancelError() {
        return new DALError(LOGIN_CANCEL, "login cancelled");
    }

    @Override
    public String toString() {
        return "DALError{code=" + code + ", message=" + message + "}";
    }
}
