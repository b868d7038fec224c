package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's options (see GoogleSignIn): the stand-in always gives the whole
 * account, so the options only need to be built.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestProfile() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
