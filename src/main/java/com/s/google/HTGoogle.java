/*
 * Wraps Google Sign-In for an activity host. init builds a GoogleSignInClient that asks for email,
 * ID token, id and profile. login stores the listener and starts the sign-in activity on the UI
 * thread. onActivityResult, which the host must forward, turns the returned account into an
 * HTGoogleAccount or a failure for that listener, and success requires a non-empty ID token. init
 * must run before login, and its context must be an Activity because login casts it.
 */
package com.s.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.s.core.common.SLog;
import com.s.core.entity.SError;
import com.s.plugin.platform.entity.SErrorPlatform;

public class HTGoogle {

    /**
     * Request code that ties the sign-in intent to its result in onActivityResult.
     */
    private static final int RC_SIGN_IN = 1001;
    private static HTGoogle mGoogle;

    public static HTGoogle getInstance() {
        if (mGoogle == null) {
            mGoogle = new HTGoogle();
        }
        return mGoogle;
    }

    /**
     * The entry point to Google Play Services.
     */
    GoogleSignInClient mGoogleApiClient;
    private Context mContext = null;
    // google登录结果回调监听
    private HTGoogleLoginListener mLoginListener = null;

    private HTGoogle() {

    }

    private void doLoginFailed(SError e) {
        // When no listener has been set through login, failures are dropped with only a log.
        if (mLoginListener == null) {
            SLog.e("login listener is null in HTGoogle");
            return;
        }
        // e为null时使用默认的登录失败错误
        SError error = e == null ? SErrorPlatform.getLoginFailure() : e;
        mLoginListener.onHTGoogleLoginFailed(error);
    }

    private void doLoginSucceed(HTGoogleAccount account) {
        if (mLoginListener == null) {
            SLog.e("login listener is null in HTGoogle");
            return;
        }
        mLoginListener.onHTGoogleLoginCompleted(account);
    }

    public void init(Context context, String googleWebClientID) {
        mContext = context;
        GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(signInOptions)
                .requestEmail()
                .requestIdToken(googleWebClientID)
                .requestId()
                .requestProfile()
                .build();
        mGoogleApiClient = GoogleSignIn.getClient(context, gso);
    }

    public void login(HTGoogleLoginListener listener) {
        this.mLoginListener = listener;
        // 在UI线程中发起登录
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent signInIntent = mGoogleApiClient.getSignInIntent();
                ((Activity) mContext).startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }

    /**
     * 登录回调处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so the host can forward every activity result here.
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in fails or is cancelled, and both cases
                // end in the default login failure.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null && account.getIdToken() != null && !account.getIdToken().isEmpty()) {
                    HTGoogleAccount information = new HTGoogleAccount();
                    // Only accountName and idToken are filled; id and accessToken are set to empty
                    // strings rather than left null.
                    information.id = "";
                    information.accountName = account.getEmail();
                    information.accessToken = "";
                    information.idToken = account.getIdToken();
                    this.doLoginSucceed(information);
                } else {
                    SLog.e("GoogleSignInResult is fail id token is null");
                    this.doLoginFailed(null);
                }
            } catch (ApiException e) {
                e.printStackTrace();
                this.doLoginFailed(null);
            }
        }
    }


}
