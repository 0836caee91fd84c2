/*
 * Built once for each post and handed to every listener of the key; both fields are final.
 */
package com.jalmezo.platform.notification;

/**
 * One posted notification: its key and the object posted with it.
 */
public class DALNotification {
    public final String key;
    public final Object userObject;

    public DALNotification(String key, Object userObject) {
        this.key = key;
        this.userObject = userObject;
    }
}
