// Stand-in for the Google Play Billing Library (com.android.billingclient.api): the listener of a consume request.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
