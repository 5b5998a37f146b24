// Stand-in for the Google Mobile Ads Consent SDK (com.google.ads.consent): the listener of a consent form.
package com.google.ads.consent;

/**
 * Receives a consent form's events; every callback does nothing unless overridden.
 */
public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }
}
