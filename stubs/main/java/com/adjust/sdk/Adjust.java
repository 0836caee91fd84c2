/*
 * Stand-in for the Adjust SDK: keeps the configuration it was started with, the events tracked
 * and the "resume"/"pause" calls in order. The getters return the live lists (a test may clear
 * them).
 */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Adjust {
    private static final List<AdjustEvent> events = Collections.synchronizedList(new ArrayList<AdjustEvent>());
    private static final List<String> lifecycle = Collections.synchronizedList(new ArrayList<String>());
    private static AdjustConfig config;

    private Adjust() {
    }

    /**
     * Only recorded here; the real SDK uses resume and pause to start and end session tracking.
     */
    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void trackEvent(AdjustEvent event) {
        if (getConfig() != null) {
            events.add(event);
        }
    }

    public static void onResume() {
        lifecycle.add("resume");
    }

    public static void onPause() {
        lifecycle.add("pause");
    }

    public static synchronized AdjustConfig getConfig() {
        return config;
    }

    public static List<AdjustEvent> getTrackedEvents() {
        return events;
    }

    public static List<String> getLifecycle() {
        return lifecycle;
    }
}
