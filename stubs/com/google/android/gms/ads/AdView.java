// Stand-in for the Mobile Ads banner: with no ad server, a load fills at once with a blank ad
// that keeps its request.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    public AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        Log.i("Ads", "banner " + adUnitId + " loaded " + request);
    }
}
