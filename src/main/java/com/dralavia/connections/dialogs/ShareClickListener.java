/*
 * Sends an invite button click to the FacebookDialog's shareApp, which opens the game request
 * dialog.
 */
package com.dralavia.connections.dialogs;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

    final FacebookDialog dialog;

    ShareClickListener(FacebookDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.shareApp();
    }

}
