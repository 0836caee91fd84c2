/*
 * Singleton text lookup: init stores a context, and each key is resolved at call time against that
 * context's string resources.
 */
package com.s.core.language;

import android.content.Context;

/**
 * The SDK's texts, read from the string resources named "s_" + key, so they follow the locale
 * that the game sets on the activity's resources.
 */
public final class SLanguage {
    private static SLanguage sInstance;
    private Context context;

    private SLanguage() {
    }

    public static synchronized SLanguage getInstance() {
        if (null == sInstance) {
            sInstance = new SLanguage();
        }
        return sInstance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** The text for the key; the key itself when there is no context or no such resource. */
    public String getLocalizedString(String key) {
        if (null == context) {
            return key;
        }
        // The key "network_error", which SHttpUtils uses for failures, looks up the resource
        // s_network_error; getIdentifier gives 0 when no such resource exists.
        int id = context.getResources().getIdentifier("s_" + key, "string", context.getPackageName());
        return 0 == id ? key : context.getResources().getString(id);
    }
}
