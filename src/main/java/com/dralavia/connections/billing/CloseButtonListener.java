/*
 * Hides the buy-coins dialog when the close button is tapped; hideDialog does nothing if it is not
 * showing.
 */
package com.dralavia.connections.billing;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {
    final BuyCoinsDialog dialog;

    CloseButtonListener(BuyCoinsDialog buyCoinsDialog) {
        dialog = buyCoinsDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.hideDialog();
    }
}
