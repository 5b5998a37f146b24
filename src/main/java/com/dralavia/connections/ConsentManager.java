/*
 * Wraps the Google consent SDK. requestConsentInfo refreshes the stored status asynchronously, and
 * initConsent shows the form and writes back the user's choice. getAdRequest reads the stored
 * status every time an ad is requested, so a request made before an update finishes uses whatever
 * status was stored before.
 */
package com.dralavia.connections;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The user's consent to personalised ads (EU rules): asks the consent SDK for the status, lets the
 * user choose with the SDK's consent form, and builds ad requests that follow the choice.
 */
public class ConsentManager {

    /**
     * Static so that the load listener can reach the form it belongs to. Each initConsent call
     * replaces it.
     */
    private static ConsentForm consentForm;

    private final Context context;

    public ConsentManager(Context context) {
        this.context = context;
    }

    /**
     * Asks the consent SDK for the user's current status; the SDK keeps it for getAdRequest.
     */
    public void requestConsentInfo() {
        // The SDK takes an array of publisher ids; only one is passed.
        String[] publisherIds = {context.getString(R.string.admob_publisher_id)};
        // Nothing here waits for the answer, so the method returns at once and the callbacks only
        // log.
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.i("Consent", "consent status " + consentStatus);
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
                Log.i("Consent", "consent update failed: " + reason);
            }
        });
    }

    /**
     * An ad request that follows the consent: in the EEA (or where the location is unknown) ads
     * are non-personalised unless the user chose personalised ones.
     */
    public static AdRequest getAdRequest(Context context) {
        ConsentInformation information = ConsentInformation.getInstance(context);
        AdRequest.Builder builder = new AdRequest.Builder();
        // Outside the EEA nothing is added and ads may be personalised. Inside it, or where the
        // location is unknown, both an UNKNOWN and a NON_PERSONALIZED status lead to the npa
        // extra.
        if (information.isRequestLocationInEeaOrUnknown()
                && information.getConsentStatus() != ConsentStatus.PERSONALIZED) {
            Bundle extras = new Bundle();
            // npa set to "1" is the AdMob network extra that asks for non-personalised ads.
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    /**
     * Loads and shows the consent SDK's form, offering personalised and non-personalised ads; the
     * user's choice becomes the consent status.
     */
    public static void initConsent(final Context context) {
        URL privacyUrl;
        try {
            // The form cannot be built without a valid privacy policy URL, so a malformed one is
            // logged and nothing is shown.
            privacyUrl = new URL(context.getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {
            Log.e("Consent", "bad privacy policy url", e);
            return;
        }
        consentForm = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form can be shown only once the asynchronous load has finished,
                        // which is why show is called here rather than right after load.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // The user's choice is stored so that getAdRequest follows it on the next
                        // request. The ad-free preference is not used.
                        ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Starts the asynchronous load; onConsentFormLoaded then shows the form.
        consentForm.load();
    }
}
