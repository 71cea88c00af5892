// Stand-in for the sign-in result: an account, or a failure with its status message.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final String message;

    public GoogleSignInResult(GoogleSignInAccount account, String message) {
        this.account = account;
        this.message = message;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return new Status();
    }

    public class Status {
        public String getStatusMessage() {
            return message;
        }
    }
}
