/*
 * The constructor is private, so the factory methods are the only way to build one. Each method
 * fixes the code. The message comes either from the caller or from SLanguage by a string key.
 * getPayFailure and getPayError share PAY_FAILURE and differ only in where the message comes from,
 * so the code alone cannot tell them apart.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SError;
import com.s.core.language.SLanguage;

/**
 * The platform plugin's errors. Their codes are below zero, apart from the server's errnos, so the
 * game can tell an init, login, cancelled login and pay failure apart.
 */
public final class SErrorPlatform extends SError {
    public static final int INIT_FAILURE = -1001;
    public static final int LOGIN_FAILURE = -2001;
    public static final int LOGIN_CANCEL = -2002;
    public static final int PAY_FAILURE = -3001;

    private SErrorPlatform(int code, String message) {
        super(code, message);
    }

    public static SErrorPlatform getInitFailure(String message) {
        return new SErrorPlatform(INIT_FAILURE, message);
    }

    public static SErrorPlatform getLoginFailure() {
        return new SErrorPlatform(LOGIN_FAILURE, SLanguage.getInstance().getLocalizedString("error_login_fail"));
    }

    public static SErrorPlatform getLoginCancel() {
        return new SErrorPlatform(LOGIN_CANCEL, SLanguage.getInstance().getLocalizedString("login_cancel"));
    }

    public static SErrorPlatform getPayFailure() {
        return new SErrorPlatform(PAY_FAILURE, SLanguage.getInstance().getLocalizedString("purchase_failed"));
    }

    public static SErrorPlatform getPayError(String message) {
        return new SErrorPlatform(PAY_FAILURE, message);
    }
}
