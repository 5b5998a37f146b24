// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): SDK initialisation and the rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Entry point of the ads SDK.
 */
public final class MobileAds {
    private MobileAds() {
    }

    /**
     * Initialises the SDK with the AdMob app id; the stand-in logs it.
     */
    public static void initialize(Context context, String applicationCode) {
        // Only logs; the SDK starts its services here.
        Log.i("Ads", "MobileAds initialized with app id " + applicationCode);
    }

    /**
     * The rewarded video ad of the application (one instance per application).
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return RewardedVideoAd.getInstance(context);
    }
}
