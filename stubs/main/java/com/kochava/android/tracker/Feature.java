/*
 * Stand-in for the Kochava tracker: every tracker adds to lists a test can read, the standard
 * events, the custom events (name and data) and the identities linked. The getters return the
 * live lists (a test may clear them).
 */
package com.kochava.android.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Feature {
    private static final List<EventParameters> standardEvents = Collections.synchronizedList(new ArrayList<EventParameters>());
    private static final List<String[]> customEvents = Collections.synchronizedList(new ArrayList<String[]>());
    private static final List<Map<String, String>> identities = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static boolean debug;
    private final String appId;

    public static final class INPUTITEMS {
        public static final String KOCHAVA_APP_ID = "kochava_app_id";

        private INPUTITEMS() {
        }
    }

    public Feature(Context context, HashMap<String, Object> inputItems) {
        // Only the app id is read; the Kochava constructor also starts the tracker, while this one
        // sends nothing anywhere.
        appId = (String) inputItems.get(INPUTITEMS.KOCHAVA_APP_ID);
    }

    public static synchronized void enableDebug(boolean enabled) {
        debug = enabled;
    }

    public static synchronized boolean isDebug() {
        return debug;
    }

    public String getAppId() {
        return appId;
    }

    public void eventStandard(EventParameters parameters) {
        standardEvents.add(parameters);
    }

    public void event(String name, String data) {
        customEvents.add(new String[]{name, data});
    }

    public void linkIdentity(HashMap<String, String> identity) {
        identities.add(new HashMap<>(identity));
    }

    public static List<EventParameters> getStandardEvents() {
        return standardEvents;
    }

    public static List<String[]> getCustomEvents() {
        return customEvents;
    }

    public static List<Map<String, String>> getLinkedIdentities() {
        return identities;
    }
}
