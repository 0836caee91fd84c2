/*
 * Stand-in for the Facebook SDK's logging categories (the one its callers turn on).
 */
package com.facebook;

public enum LoggingBehavior {
    /**
     * Only APP_EVENTS is defined here, unlike the SDK's enum, which has several more categories.
     */
    APP_EVENTS
}
