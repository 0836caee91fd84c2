/*
 * A process-wide singleton that maps each key to a copy-on-write list of listeners. register adds
 * to a key's list, and postNotification calls each listener in turn before it returns. Nothing in
 * the class removes a listener.
 */
package com.jalmezo.platform.notification;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands what the platform posts ("DAL_USER_REGISTER", "spare_url_changed") to the listeners
 * registered for its key, in the order they registered, on the posting thread.
 */
public class DALNotificationCenter {
    private static DALNotificationCenter mInstance = null;

    /**
     * A copy-on-write list lets a post walk a fixed snapshot while other code registers, so a
     * listener added during a post is not called by that post.
     */
    private final Map<String, List<DALNotificationListener>> mListeners = new ConcurrentHashMap<>();

    public static synchronized DALNotificationCenter getInstance() {
        if (mInstance == null) {
            mInstance = new DALNotificationCenter();
        }
        return mInstance;
    }

    /** A listener registered twice for one key is called once. */
    public void register(String key, DALNotificationListener listener) {
        List<DALNotificationListener> list = mListeners.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mListeners.put(key, list);
        }
        // contains compares with equals, so listeners that are equal count as one.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void postNotification(String key, Object userObject) {
        List<DALNotificationListener> list = mListeners.get(key);
        // A key that no one registered for is dropped, not kept for listeners that come later.
        if (list == null) {
            return;
        }
        DALNotification notification = new DALNotification(key, userObject);
        for (DALNotificationListener listener : list) {
            listener.onHTNotificationReceived(notification);
        }
    }
}
