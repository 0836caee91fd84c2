/*
 * Stand-in for the Firebase core library: initializeApp keeps the application context as the
 * default app that the other Firebase stand-ins serve.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        // No Firebase options are read here, whereas the library's initializeApp returns null when
        // the app has none.
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(context.getApplicationContext());
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return context;
    }
}
