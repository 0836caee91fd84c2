/*
 * The pair of callbacks a request parser calls once per request, with its filled entity or the
 * error it built.
 */
package com.jalmezo.platform.listener;

import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;

/**
 * Answers of a DALHttpRequestParser, on the main thread: onCompleted when the server answered
 * (entity.isCompleted says whether it agreed), onFailed when no answer came.
 */
public interface DALRequestListener {
    void onCompleted(DALHttpEntity entity);

    void onFailed(DALError error);
}
