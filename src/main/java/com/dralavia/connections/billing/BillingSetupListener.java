/*
 * Runs once the billing connection is set up. When the response is OK, it tells the manager's
 * dialog (if that dialog is a ConnectedListener) and synchronously queries owned in-app purchases.
 * Each non-null owned purchase is passed to BillingManager.consume, so purchases bought earlier
 * are credited. It then requests the purchase history asynchronously through
 * PurchaseHistoryListener.
 */
package com.dralavia.connections.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;

class BillingSetupListener implements BillingClientStateListener {
    final BillingManager manager;

    BillingSetupListener(BillingManager billingManager) {
        manager = billingManager;
    }

    @Override
    public void onBillingSetupFinished(int responseCode) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            if (manager.dialog != null && manager.dialog instanceof ConnectedListener) {
                ((ConnectedListener) manager.dialog).onConnected();
            }

            // Get past purchases

            Purchase.PurchasesResult purchases = BillingManager.billingClient.queryPurchases(BillingClient.SkuType.INAPP);

            // The owned list is consumed without the SKU filter that onPurchasesUpdated applies,
            // so every owned in-app item goes to consume.
            if (purchases.getPurchasesList() != null) {
                for (Purchase purchase : purchases.getPurchasesList()) {
                    if (purchase != null) {
                        manager.consume(purchase);
                    }
                }
            }

            // History is requested after the owned purchases are consumed; its reply is handled by
            // PurchaseHistoryListener.
            BillingManager.billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                    new PurchaseHistoryListener(this));
        }
    }

    @Override
    public void onBillingServiceDisconnected() {

    }
}
