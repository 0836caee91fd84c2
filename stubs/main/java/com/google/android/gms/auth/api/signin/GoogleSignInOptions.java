/*
 * Stand-in for Google Sign-In options: what the sign-in asks for, made with its builder.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * Only the id is asked for here, whereas the library's DEFAULT_SIGN_IN also asks for the basic
     * profile, so with these options getDisplayName reads null.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().requestId().build();
    final boolean email;
    final boolean id;
    final boolean profile;
    final String serverClientId;

    private GoogleSignInOptions(Builder builder) {
        email = builder.email;
        id = builder.id;
        profile = builder.profile;
        serverClientId = builder.serverClientId;
    }

    public static final class Builder {
        private boolean email;
        private boolean id;
        private boolean profile;
        private String serverClientId;

        public Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            email = options.email;
            id = options.id;
            profile = options.profile;
            serverClientId = options.serverClientId;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestId() {
            id = true;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(this);
        }
    }
}
