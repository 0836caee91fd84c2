/*
 * Callback for one request's result: one method for the response text, one for a failure.
 */
package com.s.core.network;

/**
 * The answer to a request, on the main thread: the server's text, or a failure with its code (-1
 * when no server answered).
 */
public interface SRequestListenner {
    void onSuccess(String response);

    void onFailure(int code, String message);
}
