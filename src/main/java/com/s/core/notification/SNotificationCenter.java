/*
 * A lazily made singleton that maps each key to a copy-on-write list of listeners. add and remove
 * change that map, while post reads it without locking, so listeners may be added or removed from
 * any thread, even during a post. A post walks the list as it was when its loop began.
 */
package com.s.core.notification;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each posted notification, on the poster's thread, to the listeners added for its key.
 */
public final class SNotificationCenter {
    private static SNotificationCenter sInstance;
    private final Map<String, CopyOnWriteArrayList<SNotificationListener>> listeners =
            new ConcurrentHashMap<String, CopyOnWriteArrayList<SNotificationListener>>();

    private SNotificationCenter() {
    }

    public static synchronized SNotificationCenter getInstance() {
        if (null == sInstance) {
            sInstance = new SNotificationCenter();
        }
        return sInstance;
    }

    /** Adds the listener for the key; a listener added twice still hears each notification once. */
    public void add(String key, SNotificationListener listener) {
        // computeIfAbsent creates a key's list only once, even when two threads add at the same
        // moment, and addIfAbsent leaves the list unchanged for a listener already in it.
        listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<SNotificationListener>()).addIfAbsent(listener);
    }

    public void remove(String key, SNotificationListener listener) {
        CopyOnWriteArrayList<SNotificationListener> list = listeners.get(key);
        if (null != list) {
            // An emptied list stays in the map under its key.
            list.remove(listener);
        }
    }

    public void post(String key) {
        post(key, null);
    }

    public void post(String key, Object userObject) {
        CopyOnWriteArrayList<SNotificationListener> list = listeners.get(key);
        if (null != list) {
            // One notification object is shared by every listener of this post. With no list for
            // the key, nothing is built and nothing is called.
            SNotification notification = new SNotification(key, userObject);
            for (SNotificationListener listener : list) {
                listener.onNotificationReceived(notification);
            }
        }
    }
}
