// Stand-in for the sign-in API: reads the host's sign-in screen's result Intent, whose "account"
// extra is the name the user gave, and remembers a signed-in account.
package com.google.android.gms.auth.api.signin;

import android.app.ActivityThread;
import android.content.Intent;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) return null;
        String name = data.getStringExtra("account");
        if (name == null || name.isEmpty()) {
            return new GoogleSignInResult(null, data.getStringExtra("message"));
        }
        GoogleSignIn.prefs(ActivityThread.currentApplication()).edit().putString("account", name).apply();
        return new GoogleSignInResult(new GoogleSignInAccount(name), null);
    }
}
