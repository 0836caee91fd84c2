/*
 * Small working replacement for the runtime permissions library (not served by a registry):
 * the answer to a permission request.
 */
package com.ixbetra.permissions;

import java.util.List;

public interface OnPermission {
    void hasPermission(List<String> granted, boolean isAll);

    void noPermission(List<String> denied, boolean quick);
}
