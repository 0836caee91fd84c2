/*
 * Thin wrapper that writes every level under one fixed tag; String.valueOf turns a null message
 * into the text "null" instead of failing.
 */
package com.s.core.common;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public final class SLog {
    private static final String TAG = "SpadeSDK";

    private SLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
