// Stand-in for the consent SDK's form listener.
package com.google.ads.consent;

public interface ConsentFormListener {
    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String reason);

    void onConsentFormLoaded();

    void onConsentFormOpened();
}
