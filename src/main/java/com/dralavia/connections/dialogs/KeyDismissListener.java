/*
 * Handles keys while the tutorial dialog is open. Back fades the game screen in and cancels the
 * dialog; every key, Back or not, is consumed.
 */
package com.dralavia.connections.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.dralavia.connections.GamePlayActivity;

class KeyDismissListener implements DialogInterface.OnKeyListener {
    final TutorialDialog owner;

    KeyDismissListener(TutorialDialog dialog) {
        owner = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((GamePlayActivity)owner.getActivity()).fadeIn();
            // cancel, so onCancel stops the hints and gives the sounds back
            owner.dialog.cancel();
        }

        // True is returned for every key, so the dialog's default Back handling never runs.
        return true;
    }
}
