// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): an ad request and the network extras it carries.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The targeting an ad is loaded with. The stand-in keeps the extras bundles added per ad network
 * adapter, so the non-personalised flag ("npa") stays readable.
 */
public final class AdRequest {
    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        networkExtras = new HashMap<>(builder.networkExtras);
    }

    /**
     * The extras bundle added for the given adapter class, or null when none was added.
     */
    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    /**
     * Builds an AdRequest.
     */
    public static final class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        /**
         * Adds extras for an ad network adapter, e.g. AdMobAdapter.class with "npa" = "1" for
         * non-personalised ads.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            this.networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
