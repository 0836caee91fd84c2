/*
 * Only success is reported; SPermission calls nothing here on a refusal.
 */
package com.s.xx.permissions;

/**
 * Told when every permission asked for is granted.
 */
public interface PermissionListener {
    void onRequestSuccess();
}
