/*
 * Throttles interstitials with one static counter: each screen change calls shouldShowAd, which
 * counts the call and, from the third call on, hands the showing to the activity. The count goes
 * back to zero only when the activity reports that an ad was shown.
 */
package com.dralavia.connections;

import android.app.Activity;

/**
 * Decides when an interstitial is due between levels and screens.
 */
public class AdDisplayManager {

    /**
     * Rule: every third call is due, and a due ad stays due until one is actually shown, after
     * which the count starts again.
     */
    private static final int CALLS_PER_AD = 3;
    /**
     * Static and never saved, so the count starts again from zero whenever the process restarts.
     */
    private static int callsSinceLastAd = 0;

    /**
     * Counts this call and, when an ad is due, asks the activity (an Availability) to show one.
     * Returns true only when an interstitial was shown.
     */
    public static boolean shouldShowAd(Activity activity) {
        callsSinceLastAd++;
        if (callsSinceLastAd < CALLS_PER_AD) {
            return false;
        }
        // The activity must implement Availability or the cast throws. Example: at count 3 with no
        // ad loaded this returns false, and the next call counts 4, which is still due.
        if (((Availability) activity).showInterstitialIfLoaded()) {
            callsSinceLastAd = 0;
            return true;
        }
        return false;
    }
}
