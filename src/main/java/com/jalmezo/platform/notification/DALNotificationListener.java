/*
 * Callback a listener implements to receive notifications posted for its key.
 */
package com.jalmezo.platform.notification;

public interface DALNotificationListener {
    void onHTNotificationReceived(DALNotification notification);
}
