/*
 * Stand-in for Kochava's standard event types.
 */
package com.kochava.android.tracker;

public enum EventType {
    Purchase, RegistrationComplete, TutorialComplete
}
