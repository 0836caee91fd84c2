/*
 * Reads and writes strings in one private shared-preferences file that all of the platform's keys
 * share.
 */
package com.jalmezo.platform.common;

import android.content.Context;

/**
 * Strings the account platform keeps between launches (the terms check boxes).
 */
public class DALSharePreferenceUtils {
    private static final String FILE_NAME = "dal_sdk_preferences";

    public static String loadString(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // apply returns at once and writes to disk later; a loadString made right after already
        // sees the new value.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
