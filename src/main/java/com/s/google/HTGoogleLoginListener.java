/*
 * Callback: an HTGoogleAccount on success, an SError on failure.
 */
package com.s.google;

import com.s.core.entity.SError;

/**
 * The result of HTGoogle.login.
 */
public interface HTGoogleLoginListener {
    void onHTGoogleLoginCompleted(HTGoogleAccount account);

    void onHTGoogleLoginFailed(SError error);
}
