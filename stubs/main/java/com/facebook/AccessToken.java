/*
 * Stand-in for a Facebook access token: the token string, its user id and expiry, and the
 * current token that a login sets and a logout clears.
 */
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Only stores the token; the real SDK also caches it across launches and notifies listeners of
     * the change.
     */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
