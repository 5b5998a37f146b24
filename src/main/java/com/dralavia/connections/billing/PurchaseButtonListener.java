/*
 * Click listener for a coin pack row. It starts the purchase flow for the SKU at its stored index.
 */
package com.dralavia.connections.billing;

import android.view.View;

class PurchaseButtonListener implements View.OnClickListener {
    final BuyCoinsDialog dialog;
    final int index;

    PurchaseButtonListener(BuyCoinsDialog buyCoinsDialog, int i) {
        dialog = buyCoinsDialog;
        index = i;
    }

    @Override
    public void onClick(View view) {
        // The index must be 0 to 4 to fit BillingManager.skus; setupLayout only passes those
        // values.
        dialog.billingManager.launchPurchase(BillingManager.skus[index]);
    }
}
