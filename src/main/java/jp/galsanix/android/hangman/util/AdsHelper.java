/*
 * Holds app-wide ad state in static fields and builds, loads and shows AdMob ads. createAdRequest
 * reads personalizedAds, which consent callbacks set, and adds the non-personalized extra when it
 * is false. loadInterstitial uses that request and keeps one loaded interstitial in a static
 * field. shouldShowInterstitial bumps a counter kept in the default shared preferences.
 * showInterstitial resets that counter, shows the ad, and once the ad closes or fails to show it
 * clears the field and starts loading the next one. requestConsent loads a consent form and
 * reports the user's choice through ConsentCallback.
 */
package jp.galsanix.android.hangman.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.preference.PreferenceManager;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

import jp.galsanix.android.hangman.R;

public class AdsHelper {
    public static boolean personalizedAds = true;
    private static ConsentForm consentForm;
    private static InterstitialAd interstitialAd;
    public static boolean consentRequired = false;

    /**
     * Reads the stored counter (0 when absent), adds one and saves it asynchronously with apply,
     * returning the new value; for example, a stored 4 returns 5.
     */
    private static int incrementInterstitialCount(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int count = pref.getInt("INTERSTITIAL_COUNT_KEY", 0) + 1;
        pref.edit().putInt("INTERSTITIAL_COUNT_KEY", count).apply();
        return count;
    }

    /**
     * personalizedAds starts as true, so until a consent result sets it to false the builder adds
     * no extras.
     */
    public static AdRequest createAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!personalizedAds) {
            // Request non-personalized ads
            Bundle extras = new Bundle();
            // The "npa" network extra set to "1" asks AdMob for non-personalized ads.
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    /**
     * Converts the screen width from pixels to density-independent pixels for the adaptive banner;
     * for example, 1080 px at density 2.625 gives 411.43, which the cast truncates to 411.
     */
    public static AdSize getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public static void loadInterstitial(Context context) {
        // Returns early while an ad is already held, so a loaded ad is not replaced.
        if (interstitialAd != null) return;
        InterstitialAd.load(context,
            context.getString(R.string.AdMob_InterstitialID),
            createAdRequest(),
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // Only load success is handled, so a failed load leaves the field null and
                    // this callback makes no retry.
                    AdsHelper.interstitialAd = interstitialAd;
                }
            });
    }

    /**
     * With the key removed, the next incrementInterstitialCount starts again from 0 and returns 1.
     */
    public static void resetInterstitialCount(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("INTERSTITIAL_COUNT_KEY").apply();
    }

    // Counts every call; an interstitial is due from the fifth call on, once one is loaded.
    public static boolean shouldShowInterstitial(Context context) {
        // The increment runs before the null check, so the count still rises when no ad is loaded;
        // for example, the sixth call with nothing loaded returns false and stores 6, and the next
        // call with an ad loaded returns true.
        return incrementInterstitialCount(context) >= 5 &&
                interstitialAd != null;
    }

    public static void requestConsent(Context context,
                                      final ConsentCallback callback) {
        // A malformed privacy URL ends the request at once with the non-personalized result, and
        // no form is built.
        final URL privacyUrl;
        try {
            privacyUrl = new URL(context.getString(R.string.privacyUrl));
        } catch (MalformedURLException e) {
            callback.onNonPersonalized();
            return;
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(context, privacyUrl);
        builder.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Any status other than PERSONALIZED maps to non-personalized, and
                // userPrefersAdFree is ignored.
                if (consentStatus == ConsentStatus.PERSONALIZED) {
                    callback.onPersonalized();
                } else {
                    callback.onNonPersonalized();
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                // A form error falls back to non-personalized.
                callback.onNonPersonalized();
            }

            @Override
            public void onConsentFormLoaded() {
                // Uses the static field, which is assigned before load() is called.
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {
                return;
            }
        });
        // Both choices are offered on the form.
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        consentForm = builder.build();
        consentForm.load();
    }

    public static void showInterstitial(final Activity activity) {
        if (interstitialAd == null) return;
        // The counter is reset before showing, so the count restarts whether or not the ad then
        // shows.
        resetInterstitialCount(activity);
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Clearing the field lets loadInterstitial get past its null guard and fetch a
                // replacement.
                interstitialAd = null;
                loadInterstitial(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                interstitialAd = null;
                loadInterstitial(activity);
            }
        });
        interstitialAd.show(activity);
    }

    /**
     * The malformed-URL path and the form-error path both report onNonPersonalized.
     */
    public interface ConsentCallback {
        void onPersonalized();

        void onNonPersonalized();
    }
}
