/*
 * Stand-in for Adjust's log levels.
 */
package com.adjust.sdk;

public enum LogLevel {
    /**
     * Only two levels; the real LogLevel also has DEBUG, WARN, ERROR, ASSERT and SUPPRESS.
     */
    VERBOSE, INFO
}
