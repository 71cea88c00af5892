// Stand-in for the Mobile Ads full-screen callback: b() tells that the ad was dismissed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void b() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
