/*
 * Drives Facebook login through the SDK's LoginManager, then fetches the user's profile with a
 * Graph "me" request. login creates a fresh CallbackManager, registers the result callback and
 * starts a read-permission login for public_profile. On success the token string is kept and
 * getProfileInfo runs, and its callback hands the profile JSON and token to the listener. The
 * cancel and error paths log out any current session and report failure. getCallbackManager
 * returns null until login is first called.
 */
package com.s.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;

import java.util.Arrays;

import org.json.JSONObject;

public class HTFacebookLoginController {

    private static HTFacebookLoginController facebook = null;
    private CallbackManager callbackManager;
    /**
     * Copied from HTFaceBook once, in the constructor; a listener set there after the first
     * getInstance call is never seen by this singleton.
     */
    private HTFaceBookLoginListener mLoginListener;
    /**
     * Token string from the last successful login, passed along with the profile in
     * getProfileInfo's callback.
     */
    private String accessToken;

    private HTFacebookLoginController() {
        mLoginListener = HTFaceBook.getInstance().getmLoginListener();
    }

    /**
     * 获取facebook（当前）登录状态
     *
     * @return true--已经登录，false--未登录
     */
    public static boolean isFacebookLogined() {
        // 根据当前是否存在AccessToken判断Facebook登录、登出状态
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            return true;
        } else {
            return false;
        }
    }

    public static HTFacebookLoginController getInstance() {
        // Locking on the class makes creation happen once even when several threads call at the
        // same time.
        synchronized (HTFacebookLoginController.class) {
            if (facebook == null) {
                facebook = new HTFacebookLoginController();
            }
            return facebook;
        }
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void login(final Activity context) {

        // Each call replaces the CallbackManager, so getCallbackManager returns the one tied to
        // the latest login.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // 授权成功后仍需确认当前AccessToken存在
                SLog.i("facebook onSuccess");
                if (AccessToken.getCurrentAccessToken() == null) {
                    if (mLoginListener != null) {
                        mLoginListener.onHTFaceBookLoginFailed("face book token is null");
                    }
                } else {
                    // The token is read from the SDK's current AccessToken, not from loginResult.
                    accessToken = AccessToken.getCurrentAccessToken().getToken();
                    getProfileInfo(AccessToken.getCurrentAccessToken(), context);
                }
            }

            @Override
            public void onCancel() {
                // Logging out clears any leftover token, so isFacebookLogined reports false
                // afterwards.
                if (isFacebookLogined()) {
                    LoginManager.getInstance().logOut();
                }
                SLog.e("face book onCancel");
                if (mLoginListener != null) {
                    mLoginListener.onHTFaceBookLoginFailed("face book onCancel");
                }
            }

            @Override
            public void onError(FacebookException e) {
                if (isFacebookLogined()) {
                    LoginManager.getInstance().logOut();
                }
                SLog.e("face book onError: " + e.getMessage());
                // Unlike the cancel path, an error is also shown to the user as a toast on the
                // given activity.
                SUtils.showToast(context, "face book onError: " + e.getMessage());
                if (mLoginListener != null) {
                    mLoginListener.onHTFaceBookLoginFailed(e.getMessage());
                }
            }
        });
        // Starts the login UI; the outcome arrives later in the callback registered above.
        LoginManager.getInstance()
                .logInWithReadPermissions(context, Arrays.asList("public_profile"));

    }

    public void getProfileInfo(AccessToken currentAccessToken, final Activity activity) {
        // 获取用户资料
        final GraphRequest request = GraphRequest.newMeRequest(currentAccessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object means no profile came back; response is not inspected
                        // further and failure is reported.
                        if (object != null) {
                            SLog.d("user=" + object.toString() + ",response=" + response);
                            if (mLoginListener != null) {
                                mLoginListener.onHTFaceBookLoginCompleted(object, accessToken);
                            }
                        } else {
                            if (mLoginListener != null) {
                                mLoginListener.onHTFaceBookLoginFailed("get facebook user failed");
                            }
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Graph fields requested; the JSON handed to the listener holds whichever of these the API
        // returns.
        parameters.putString("fields", "id,email,first_name,gender,last_name,link,locale,name,timezone,updated_time");
        request.setParameters(parameters);
        // Runs the request asynchronously; onCompleted above receives the result.
        GraphRequest.executeBatchAsync(request);
    }

}
