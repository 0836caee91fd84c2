/*
 * Stand-in for Facebook app events: every logger adds its events to one list a test can read
 * (getLoggedEvents returns the live list; a test may clear it). A purchase is the event
 * "fb_mobile_purchase" with the amount as its value and the currency code as "fb_currency".
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        events.add(new Event(eventName, null, parameters == null ? new Bundle() : new Bundle(parameters)));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_currency", currency.getCurrencyCode());
        events.add(new Event("fb_mobile_purchase", purchaseAmount.doubleValue(), parameters));
    }

    /**
     * The SDK has no such method: its logger sends events to Facebook, while this one only keeps
     * them in the shared list.
     */
    public static List<Event> getLoggedEvents() {
        return events;
    }

    public static class Event {
        public final String name;
        public final Double valueToSum;
        public final Bundle parameters;

        Event(String name, Double valueToSum, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.parameters = parameters;
        }
    }
}
