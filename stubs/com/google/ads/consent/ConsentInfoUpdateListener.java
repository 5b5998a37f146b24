// Stand-in for the Google Mobile Ads Consent SDK (com.google.ads.consent): the listener of a consent information update.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
