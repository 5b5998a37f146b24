/*
 * Receives the result of consuming one purchase. On success, it credits the coin amount mapped to
 * that purchase's SKU in BillingManager.priceMap and notifies the activity if it is a CoinsHost.
 * Any other response code credits nothing.
 */
package com.dralavia.connections.billing;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.dralavia.connections.Wallet;

class ConsumeListener implements ConsumeResponseListener {
    final BillingManager manager;
    /**
     * Kept so the SKU is known when the asynchronous consume reply arrives; the reply itself only
     * carries a token.
     */
    final Purchase purchase;

    ConsumeListener(BillingManager billingManager, Purchase consumedPurchase) {
        manager = billingManager;
        purchase = consumedPurchase;
    }

    @Override
    public void onConsumeResponse(int responseCode, String purchaseToken) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            // Credits coins only after the consume succeeds, so each consumed purchase adds coins
            // once. For example, "…450" adds 450.
            Wallet.addCoins(BillingManager.priceMap.get(purchase.getSku()));
            manager.activity
                    .getSharedPreferences(BillingManager.prefsName, 0);
            Log.i("wmx", "sku is+" + purchase.getSku());
            // The notice is optional: activities that don't implement CoinsHost are skipped.
            if (manager.activity instanceof CoinsHost) {
                ((CoinsHost) manager.activity).onCoinsGranted();
}
        }
    }
}
