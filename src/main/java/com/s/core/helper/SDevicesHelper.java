/*
 * Returns a random UUID that is created on first call and stored under "guid" in the private
 * "s_device" preferences, so it stays the same until app data is cleared. SHttpUtils sends it as
 * "imei".
 */
package com.s.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's id for the server: made once and kept in the app's preferences.
 */
public final class SDevicesHelper {
    private final Context context;

    public SDevicesHelper(Context context) {
        this.context = context;
    }

    public String getGuid() {
        SharedPreferences preferences = context.getSharedPreferences("s_device", Context.MODE_PRIVATE);
        String guid = preferences.getString("guid", null);
        if (null == guid) {
            guid = UUID.randomUUID().toString();
            preferences.edit().putString("guid", guid).apply();
        }
        return guid;
    }
}
