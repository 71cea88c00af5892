// Stand-in for AppCompat's AlertDialog builder under the member names the app calls; it hands on
// to the platform's AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        public Builder h(CharSequence message) {
            setMessage(message);
            return this;
        }

        public Builder j(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        public android.app.AlertDialog r() {
            return show();
        }
    }
}
