/*
 * Handles the asynchronous purchase-history reply. A null or empty list ends it quietly. Otherwise
 * it logs each entry and notifies the activity, if it is a CoinsHost, that coins were granted. It
 * credits nothing itself.
 */
package com.dralavia.connections.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import java.util.List;

class PurchaseHistoryListener implements PurchaseHistoryResponseListener {
    final BillingSetupListener owner;

    PurchaseHistoryListener(BillingSetupListener setupListener) {
        owner = setupListener;
    }

    @Override
    public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
        // The response code is not checked; only the list being null or empty decides whether to
        // go on.
        if (purchasesList == null || purchasesList.isEmpty()) {
            return;
        }

        for (Purchase purchase : purchasesList) {
            System.out.println("BILLING_MANAGER history purchase = " + purchase.toString());
        }
        // The host is notified once per non-empty reply, not once per entry.
        if (owner.manager.activity instanceof CoinsHost) {
            ((CoinsHost) owner.manager.activity).onCoinsGranted();
        }
    }
}
