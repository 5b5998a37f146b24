// Stand-in for the Google Mobile Ads Consent SDK (com.google.ads.consent): the consent form, a plain AlertDialog here.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/**
 * The form that asks the user for consent. load() reports onConsentFormLoaded through the main
 * Looper; show() opens an AlertDialog offering the options the builder enabled: its positive
 * button closes the form with PERSONALIZED, its negative button with NON_PERSONALIZED, and
 * cancelling it closes the form with the status unchanged. The form does not store the status:
 * the listener does (ConsentInformation.setConsentStatus).
 */
public final class ConsentForm {
    private final Context context;
    private final URL privacyPolicyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedAdsOption;
    private final boolean nonPersonalizedAdsOption;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyPolicyUrl = builder.privacyPolicyUrl;
        listener = builder.listener;
        personalizedAdsOption = builder.personalizedAdsOption;
        nonPersonalizedAdsOption = builder.nonPersonalizedAdsOption;
    }

    /**
     * Fetches nothing and never fails; the SDK loads the form's page and can report
     * onConsentFormError.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsentFormLoaded();
                }
            }
        });
    }

    /**
     * Opens without checking that load() ran; the SDK's show() needs a loaded form.
     */
    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("Ads")
                .setMessage("We show ads to keep this game free. May our partners use data to show you "
                        + "ads that suit you? Privacy policy: " + privacyPolicyUrl)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        close(ConsentInformation.getInstance(context).getConsentStatus());
                    }
                });
        if (personalizedAdsOption) {
            dialog.setPositiveButton("Yes, show relevant ads", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    close(ConsentStatus.PERSONALIZED);
                }
            });
        }
        if (nonPersonalizedAdsOption) {
            dialog.setNegativeButton("No, show less relevant ads", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    close(ConsentStatus.NON_PERSONALIZED);
                }
            });
        }
        dialog.show();
        if (listener != null) {
            listener.onConsentFormOpened();
        }
    }

    private void close(ConsentStatus consentStatus) {
        if (listener != null) {
            // Always false for the ad-free preference, as this builder has no ad-free option,
            // unlike the SDK's withAdFreeOption.
            listener.onConsentFormClosed(consentStatus, false);
        }
    }

    /**
     * Builds a ConsentForm.
     */
    public static final class Builder {
        private final Context context;
        private final URL privacyPolicyUrl;
        private ConsentFormListener listener;
        private boolean personalizedAdsOption;
        private boolean nonPersonalizedAdsOption;

        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
            this.privacyPolicyUrl = privacyPolicyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedAdsOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedAdsOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
