/*
 * Callback for an activation request: the server's answer, or why none came.
 */
package com.jalmezo.platform.listener;

import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;

public interface DALActiveListener {
    void onActiveCompleted(DALHttpEntity entity);

    void onActiveFailed(DALError error);
}
