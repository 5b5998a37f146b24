// Stand-in for the Google Mobile Ads SDK (com.google.ads.mediation.admob): the AdMob adapter class, used as the key of AdMob's network extras.
package com.google.ads.mediation.admob;

/**
 * Only its class object is used, as the key of AdRequest.Builder.addNetworkExtrasBundle and
 * AdRequest.getNetworkExtrasBundle.
 */
public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
