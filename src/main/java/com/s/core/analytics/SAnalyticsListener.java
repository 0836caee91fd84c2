/*
 * Callback interface through which a statistics request hands back the server's parsed answer.
 */
package com.s.core.analytics;

import com.s.core.entity.SHttpEntityBase;

/**
 * The server's answer to a statistics event.
 */
public interface SAnalyticsListener {
    void onSuccess(SHttpEntityBase response);
}
