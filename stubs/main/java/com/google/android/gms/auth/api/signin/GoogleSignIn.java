/*
 * Stand-in for Google Sign-In's entry points. A test or the start hands in the account that the
 * next sign-in screen answers with; a result without an account is the cancelled sign-in
 * (ApiException with status 12501).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final int SIGN_IN_CANCELLED = 12501;
    private static GoogleSignInAccount handedIn;

    private GoogleSignIn() {
    }

    /** The account the next sign-in screen answers with. */
    public static synchronized void handInAccount(GoogleSignInAccount account) {
        handedIn = account;
    }

    static synchronized GoogleSignInAccount takeHandedInAccount() {
        GoogleSignInAccount account = handedIn;
        handedIn = null;
        return account;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra("id")) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"),
                data.getStringExtra("display_name"), data.getStringExtra("id_token")));
    }
}
