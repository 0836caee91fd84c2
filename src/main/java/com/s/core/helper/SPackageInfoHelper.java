/*
 * Looks up this app's PackageInfo once, in the constructor. If the lookup fails, the getters
 * return "" for the name and 0 for the code instead of throwing.
 */
package com.s.core.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own version.
 */
public final class SPackageInfoHelper {
    private final PackageInfo info;

    public SPackageInfoHelper(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        info = packageInfo;
    }

    public String getVersionName() {
        return null == info || null == info.versionName ? "" : info.versionName;
    }

    /**
     * The int versionCode field is deprecated on newer API levels, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public int getVersionCode() {
        return null == info ? 0 : info.versionCode;
    }
}
