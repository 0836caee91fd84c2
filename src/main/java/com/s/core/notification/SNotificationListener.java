/*
 * Callback that SNotificationCenter.post calls, on the posting thread.
 */
package com.s.core.notification;

public interface SNotificationListener {
    void onNotificationReceived(SNotification notification);
}
