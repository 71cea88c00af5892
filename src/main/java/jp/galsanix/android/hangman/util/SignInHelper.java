/*
 * Tracks the signed-in Google Play Games account in a static field shared across the app. Wraps a
 * Google sign-in client built from the default games sign-in options. silentSignIn checks the last
 * cached account synchronously, while signIn asks the client for a silent sign-in asynchronously.
 * Both store the account that isSignedIn and getCurrentAccount report. signOut clears the field
 * before the client call finishes, then reports through SignOutCallback.
 */
package jp.galsanix.android.hangman.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class SignInHelper {
    private static final GoogleSignInOptions SIGN_IN_OPTIONS =
            GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
    private static GoogleSignInAccount currentAccount;

    public static GoogleSignInAccount getCurrentAccount() {
        return currentAccount;
    }

    // Returns the last signed-in account if it still has the required permissions.
    public static GoogleSignInAccount silentSignIn(Context context) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        // When the permission check fails this returns null without clearing currentAccount, so an
        // account stored earlier is kept.
        if (GoogleSignIn.hasPermissions(account, SIGN_IN_OPTIONS.getScopeArray())) {
            setCurrentAccount(account);
            return account;
        }
        return null;
    }

    private static GoogleSignInClient getClient(Activity activity) {
        // A new client is built on each call from the same options.
        return GoogleSignIn.getClient(activity, SIGN_IN_OPTIONS);
    }

    public static Intent getSignInIntent(Activity activity) {
        return getClient(activity).getSignInIntent();
    }

    public static boolean isSignedIn() {
        return currentAccount != null;
    }

    public static void setCurrentAccount(GoogleSignInAccount currentAccount) {
        SignInHelper.currentAccount = currentAccount;
    }

    public static void signOut(Activity activity,
                               final SignOutCallback callback) {
        // Clearing first makes isSignedIn false right away; the callback runs on completion
        // whether or not the sign-out succeeded.
        setCurrentAccount(null);
        getClient(activity).signOut().addOnCompleteListener(activity,
                task -> callback.onDone());
    }

    public static void signIn(Activity activity,
                              final SignInCallback callback) {
        getClient(activity).silentSignIn()
                .addOnCompleteListener(activity, completedTask -> {
                    // On failure the stored account is left unchanged.
                    if (completedTask.isSuccessful()) {
                        setCurrentAccount(completedTask.getResult());
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                });
    }

    public interface SignOutCallback {
        void onDone();
    }

    public interface SignInCallback {
        void onSuccess();

        void onFailure();
    }
}
