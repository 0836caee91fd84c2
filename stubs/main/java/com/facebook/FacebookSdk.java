/*
 * Stand-in for the Facebook SDK's settings: keeps the debug flag and logging behaviours set.
 */
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public final class FacebookSdk {
    private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<>();
    private static boolean debugEnabled;

    private FacebookSdk() {
    }

    public static synchronized void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static synchronized boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * The behaviour is only recorded here; the Facebook SDK also logs by it when debug is on.
     */
    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    public static synchronized Set<LoggingBehavior> getLoggingBehaviors() {
        return new HashSet<>(loggingBehaviors);
    }
}
