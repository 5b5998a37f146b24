// Stand-in for the Google Play Billing Library (com.android.billingclient.api): the listener of the billing service connection.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    /**
     * The BillingClient here never calls this, whereas the library calls it when the service
     * connection is lost.
     */
    void onBillingServiceDisconnected();
}
