/*
 * Stand-in for the Google Sign-In client. Its sign-in intent opens the sign-in screen, which
 * answers with the account handed to GoogleSignIn.handInAccount (used once), giving only what
 * the options asked for (the id token only with requestIdToken), or is cancelled when none was.
 * No such activity exists here: a monitor on the app's Instrumentation answers the intent, and
 * Android hands the result to the caller's onActivityResult with the caller's request code.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;

public class GoogleSignInClient {
    static final String SIGN_IN_ACTION = "com.google.android.gms.auth.stand_in.SIGN_IN";
    private static Instrumentation watched;
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        watchSignInScreen();
        Intent intent = new Intent(SIGN_IN_ACTION);
        intent.putExtra("email", options.email).putExtra("id", options.id).putExtra("profile", options.profile);
        if (options.serverClientId != null) {
            intent.putExtra("server_client_id", options.serverClientId);
        }
        return intent;
    }

    private static synchronized void watchSignInScreen() {
        Instrumentation instrumentation = ActivityThread.currentActivityThread().getInstrumentation();
        if (instrumentation == watched) {
            return;
        }
        watched = instrumentation;
        instrumentation.addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                if (!SIGN_IN_ACTION.equals(intent.getAction())) {
                    return null;
                }
                GoogleSignInAccount account = GoogleSignIn.takeHandedInAccount();
                if (account == null) {
                    return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
                }
                Intent data = new Intent();
                data.putExtra("id", intent.getBooleanExtra("id", false) ? account.getId() : null);
                data.putExtra("email", intent.getBooleanExtra("email", false) ? account.getEmail() : null);
                data.putExtra("display_name", intent.getBooleanExtra("profile", false) ? account.getDisplayName() : null);
                data.putExtra("id_token", intent.hasExtra("server_client_id") ? account.getIdToken() : null);
                return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
            }
        });
    }
}
