// Stand-in for the sign-in service's options: the games sign-in and its scopes.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions z = new GoogleSignInOptions();

    public String[] A0() {
        return new String[] { "games" };
    }
}
