// Stand-in for the consent SDK: the user's answer is kept in the app's preferences; whether the
// user is in the EEA and whether the update fails are the host's facts.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    public static boolean inEea;
    public static boolean updateFails;
    private final Context context;

    ConsentInformation(Context context) {
        this.context = context;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (updateFails) {
            listener.onFailedToUpdateConsentInfo("Could not update consent information");
        } else {
            listener.onConsentInfoUpdated(ConsentStatus.valueOf(prefs(context).getString("status", "UNKNOWN")));
        }
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEea;
    }
}
