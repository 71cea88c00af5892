// Stand-in for the sign-in client: the sign-in screen is the host's; silent sign-in succeeds only
// with a remembered account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String SIGN_IN = "SIGN_IN";
    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent(SIGN_IN);
    }

    public Task<Void> signOut() {
        GoogleSignIn.prefs(activity).edit().remove("account").apply();
        return Tasks.forResult(null);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        return account != null ? Tasks.forResult(account)
                : Tasks.forException(new IllegalStateException("Sign-in required"));
    }
}
