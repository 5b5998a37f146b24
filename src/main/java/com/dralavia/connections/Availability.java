package com.dralavia.connections;

/**
 * An activity with an interstitial: isAvailable shows it when loaded and returns true only then.
 */
public interface Availability {
    boolean isAvailable();
}
