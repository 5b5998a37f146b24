/*
 * Click listener for a coin pack's button. It starts the purchase flow for the SKU at its stored
 * index.
 */
package com.dralavia.connections.billing;

import android.view.View;

class PurchaseItemListener implements View.OnClickListener {
    final BuyCoinsDialog dialog;
    final int index;

    PurchaseItemListener(BuyCoinsDialog buyCoinsDialog, int i) {
        dialog = buyCoinsDialog;
        index = i;
    }

    @Override
    public void onClick(View view) {
        // Same action as the row's listener; the index must be within BillingManager.skus.
        dialog.billingManager.launchPurchase(BillingManager.skus[index]);
    }
}
