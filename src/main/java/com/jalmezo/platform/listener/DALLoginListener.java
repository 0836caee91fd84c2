/*
 * Callback for a login: the signed-in user, or the error that ended it.
 */
package com.jalmezo.platform.listener;

import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALUser;

public interface DALLoginListener {
    void onLoginCompleted(DALUser user);

    void onLoginFailed(DALError error);
}
