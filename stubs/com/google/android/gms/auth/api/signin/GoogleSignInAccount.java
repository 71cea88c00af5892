// Stand-in for the sign-in service's account: the name the user gave the host's sign-in screen.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    public final String name;

    public GoogleSignInAccount(String name) {
        this.name = name;
    }
}
