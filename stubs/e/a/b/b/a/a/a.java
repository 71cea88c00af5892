// Stand-in for the sign-in API: reads the host's sign-in screen's result Intent, whose "account"
// extra is the name the user gave, and remembers a signed-in account.
package e.a.b.b.a.a;

import android.app.ActivityThread;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class a {
    public static final a f = new a();

    public GoogleSignInResult a(Intent data) {
        if (data == null) return null;
        String name = data.getStringExtra("account");
        if (name == null || name.isEmpty()) {
            return new GoogleSignInResult(null, data.getStringExtra("message"));
        }
        GoogleSignIn.prefs(ActivityThread.currentApplication()).edit().putString("account", name).apply();
        return new GoogleSignInResult(new GoogleSignInAccount(name), null);
    }
}
