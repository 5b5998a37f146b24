/*
 * Click listener for the watch-video button. It asks the host activity for a video, then hides the
 * buy-coins dialog.
 */
package com.dralavia.connections.billing;

import android.view.View;

class WatchVideoButtonListener implements View.OnClickListener {
    final BuyCoinsDialog dialog;

    WatchVideoButtonListener(BuyCoinsDialog buyCoinsDialog) {
        dialog = buyCoinsDialog;
    }

    @Override
    public void onClick(View view) {
        ((CoinsHost) dialog.getActivity()).onWatchVideoRequested();

        // The dialog is hidden after the request is made. The cast above requires the host to be a
        // CoinsHost.
        dialog.hideDialog();
    }
}
