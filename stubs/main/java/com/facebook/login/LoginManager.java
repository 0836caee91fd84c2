/*
 * Stand-in for Facebook login. logInWithReadPermissions opens the login screen for a result;
 * the screen answers with the account a test or the start handed in with handInAccount (used
 * once), or is cancelled when none was. The result reaches the callback registered on the
 * CallbackManager that the activity's onActivityResult is forwarded to.
 */
package com.facebook.login;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.internal.Screens;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONObject;

public class LoginManager {
    public static final String LOGIN_ACTION = "com.facebook.stand_in.LOGIN";
    static final int LOGIN_REQUEST_CODE = 64206;
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 3600 * 1000;
    private static LoginManager instance;
    private static String pendingToken;
    private static JSONObject pendingProfile;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The account the next login screen answers with: its access token and its Graph profile
     * (with at least "id").
     */
    public static synchronized void handInAccount(String token, JSONObject profile) {
        pendingToken = token;
        pendingProfile = profile;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(LOGIN_REQUEST_CODE, new CallbackManager.Handler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token")) {
                    AccessToken token = new AccessToken(data.getStringExtra("access_token"),
                            data.getStringExtra("user_id"), new Date(data.getLongExtra("expires", 0)));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token,
                            new HashSet<>(data.getStringArrayListExtra("permissions"))));
                } else {
                    // Every result that carries no token ends in onCancel here, whereas the SDK
                    // reports login errors through onError.
                    callback.onCancel();
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Screens.answer(LOGIN_ACTION, new Screens.Answer() {
            @Override
            public Instrumentation.ActivityResult answer(Intent intent) {
                String token;
                JSONObject profile;
                synchronized (LoginManager.class) {
                    token = pendingToken;
                    profile = pendingProfile;
                    pendingToken = null;
                    pendingProfile = null;
                }
                if (token == null) {
                    return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
                }
                GraphRequest.putProfile(token, profile);
                Intent data = new Intent()
                        .putExtra("access_token", token)
                        .putExtra("user_id", profile.optString("id"))
                        .putExtra("expires", System.currentTimeMillis() + TOKEN_LIFETIME_MS)
                        .putStringArrayListExtra("permissions", intent.getStringArrayListExtra("permissions"));
                return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
            }
        });
        activity.startActivityForResult(new Intent(LOGIN_ACTION)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // Only the current token is cleared here, whereas the SDK's logOut also clears the current
        // Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
