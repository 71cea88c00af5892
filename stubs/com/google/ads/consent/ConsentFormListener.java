// Stand-in for the consent SDK's form listener: c() the form loaded, d() it opened.
package com.google.ads.consent;

public interface ConsentFormListener {
    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String reason);

    void c();

    void d();
}
