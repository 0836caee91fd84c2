/*
 * Sends the platform's debug, info and error lines to Android's log under one tag, and drops them
 * while the static switch is off.
 */
package com.jalmezo.platform.common;

import android.util.Log;

/**
 * The account platform's log; it writes only while mLogEnable is on (DALOverSeasSDK.setLogEnable).
 */
public class DALLog {
    private static final String TAG = "DALSDK";

    public static boolean mLogEnable = false;

    public static void d(String msg) {
        if (mLogEnable) {
            // String.valueOf turns a null message into the text "null" instead of handing null to
            // Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (mLogEnable) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (mLogEnable) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
