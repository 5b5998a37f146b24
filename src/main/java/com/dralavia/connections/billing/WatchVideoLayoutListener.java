/*
 * Click listener for the watch-video row. It asks the host activity for a video, then hides the
 * buy-coins dialog.
 */
package com.dralavia.connections.billing;

import android.view.View;

class WatchVideoLayoutListener implements View.OnClickListener {
    final BuyCoinsDialog dialog;

    WatchVideoLayoutListener(BuyCoinsDialog buyCoinsDialog) {
        dialog = buyCoinsDialog;
    }

    @Override
    public void onClick(View view) {
        ((CoinsHost) dialog.getActivity()).onWatchVideoRequested();

        // Same action as the watch-video button, so a tap anywhere on the row works.
        dialog.hideDialog();
    }
}
