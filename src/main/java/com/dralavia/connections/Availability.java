/*
 * Lets AdDisplayManager ask any activity to show its interstitial without knowing the activity's
 * class.
 */
package com.dralavia.connections;

/**
 * An activity with an interstitial: showInterstitialIfLoaded shows it when loaded and returns true
 * only then.
 */
public interface Availability {
    boolean showInterstitialIfLoaded();
}
