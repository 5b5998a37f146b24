// Stand-in for the Google Mobile Ads Consent SDK (com.google.ads.consent): the user's consent status and location.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One instance per application. The stand-in never learns the user's location, so it counts as
 * unknown (isRequestLocationInEeaOrUnknown is true); the consent status is kept in memory and
 * starts UNKNOWN.
 */
public final class ConsentInformation {
    private static ConsentInformation instance;

    private final Context applicationContext;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    private ConsentInformation(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null || instance.applicationContext != applicationContext) {
            instance = new ConsentInformation(applicationContext);
        }
        return instance;
    }

    /**
     * Reports the current status to the listener through the main Looper.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        // Publisher ids are ignored and onFailedToUpdateConsentInfo never comes; the SDK asks
        // Google's server and may fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(consentStatus);
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }
}
