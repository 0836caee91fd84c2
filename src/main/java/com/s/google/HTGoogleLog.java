/*
 * A static helper with no instances. send builds a two-entry map of event and message and passes
 * it to SAnalytics.sendData under the event name "google".
 */
package com.s.google;

import android.content.Context;

import com.s.core.analytics.SAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a Google event (such as a failed purchase) to the server as the "google" statistics event.
 */
public final class HTGoogleLog {
    private HTGoogleLog() {
    }

    public static void send(Context context, String event, String message) {
        Map<String, String> propertys = new HashMap<String, String>();
        propertys.put("event", event);
        propertys.put("message", message);
        SAnalytics.sendData(context, "google", propertys);
    }
}
