/*
 * Holds one lazily created shared instance that stores the Facebook login listener. The login
 * controller copies that listener once when it is built, so the listener must be set first.
 */
package com.s.facebook;

public class HTFaceBook {

    private static HTFaceBook mInstance;
    private HTFaceBookLoginListener mLoginListener;

    public static HTFaceBook getInstance() {
        if (mInstance == null) {
            mInstance = new HTFaceBook();
        }
        return mInstance;
    }

    public void setLoginListener(HTFaceBookLoginListener listener) {
        this.setmLoginListener(listener);
    }

    public HTFaceBookLoginListener getmLoginListener() {
        return mLoginListener;
    }

    public void setmLoginListener(HTFaceBookLoginListener mLoginListener) {
        this.mLoginListener = mLoginListener;
    }
}
