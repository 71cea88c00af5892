/*
 * Records the result of a consent request in AdsHelper's shared personalizedAds flag, which
 * createAdRequest reads when it builds each ad request.
 */
package jp.galsanix.android.hangman;

import jp.galsanix.android.hangman.util.AdsHelper;

class SettingsConsentListener implements AdsHelper.ConsentCallback {
    final SettingsActivity activity;

    SettingsConsentListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPersonalized() {
        AdsHelper.personalizedAds = true;
    }

    @Override
    public void onNonPersonalized() {
        AdsHelper.personalizedAds = false;
    }
}
