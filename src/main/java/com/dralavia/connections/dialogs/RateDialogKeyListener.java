/*
 * Sends the back key on the rate dialog through the same host notification as its buttons, then
 * dismisses the dialog.
 */
package com.dralavia.connections.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.dralavia.connections.GamePlayActivity;
import com.dralavia.connections.MenuActivity;

class RateDialogKeyListener implements DialogInterface.OnKeyListener {

    final RateDialog rateDialog;

    RateDialogKeyListener(RateDialog rateDialog) {
        this.rateDialog = rateDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int key, KeyEvent keyEvent) {
        // Every key returns true, so the dialog's own key handling never runs. With a host that is
        // neither activity, back leaves the dialog open.
        if (key == KeyEvent.KEYCODE_BACK) {
            if ((rateDialog.getActivity() instanceof MenuActivity)) {
                ((MenuActivity) rateDialog.getActivity()).onRateDialogClosed(true);
            } else if ((rateDialog.getActivity() instanceof GamePlayActivity)) {
                ((GamePlayActivity) rateDialog.getActivity()).onRateDialogClosed();
            } else {
                return true;
            }
            rateDialog.dialog.dismiss();
        }
        return true;
    }
}
