// Stand-in for the sign-in result: an account, or a failure with its status message.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final String message;

    public GoogleSignInResult(GoogleSignInAccount account, String message) {
        this.account = account;
        this.message = message;
    }

    public boolean b() {
        return account != null;
    }

    public GoogleSignInAccount a() {
        return account;
    }

    public Status W() {
        return new Status();
    }

    public class Status {
        public String B0() {
            return message;
        }
    }
}
