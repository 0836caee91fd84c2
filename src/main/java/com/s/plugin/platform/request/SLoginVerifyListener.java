/*
 * Callback with four outcomes of a login check: the verified SLoginVerify, an SError, an update
 * the game performs itself with its SAppUpdateInfo, or a cancelled activation dialog. An
 * implementer has to handle all four.
 */
package com.s.plugin.platform.request;

import com.s.core.entity.SAppUpdateInfo;
import com.s.core.entity.SError;
import com.s.plugin.platform.entity.SLoginVerify;

/**
 * The results of SLoginVerifyHandler's "login" request.
 */
public interface SLoginVerifyListener {
    void onLoginVerifySuccess(SLoginVerify response);

    void onLoginVerifyFailure(SError error);

    /** A new version that the game updates by itself. */
    void onGameUpdate(SAppUpdateInfo appUpdateInfo);

    /** The activation code dialog was cancelled. */
    void onActivateCanceled();
}
