/*
 * An immutable value built anew by SNotificationCenter.post for each post; userObject is null when
 * the one-argument post is used.
 */
package com.s.core.notification;

/**
 * One notification: its key and what came with it.
 */
public final class SNotification {
    public final String key;
    public final Object userObject;

    public SNotification(String key, Object userObject) {
        this.key = key;
        this.userObject = userObject;
    }
}
