/*
 * Callback with three outcomes. Completion gives the profile as a JSONObject together with the
 * token string, while cancel and failure carry only a message.
 */
package com.s.facebook;

import org.json.JSONObject;

/**
 * The result of a Facebook login: the Graph profile with the access token, a cancel or a failure.
 */
public interface HTFaceBookLoginListener {
    void onHTFaceBookLoginCompleted(JSONObject jsonObject, String token);

    void onHTFaceBookLoginCancel(String msg);

    void onHTFaceBookLoginFailed(String msg);
}
