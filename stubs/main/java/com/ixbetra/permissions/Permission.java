/*
 * Small working replacement for the runtime permissions library (not served by a registry):
 * the permission groups it knows.
 */
package com.ixbetra.permissions;

import android.Manifest;

public final class Permission {
    public static final class Group {
        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
