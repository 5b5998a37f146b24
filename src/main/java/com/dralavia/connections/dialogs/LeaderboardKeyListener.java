/*
 * Handles key events for the leaderboard dialog: back fades the MenuActivity buttons in and
 * dismisses the dialog.
 */
package com.dralavia.connections.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.dralavia.connections.MenuActivity;

class LeaderboardKeyListener implements DialogInterface.OnKeyListener {

    final LeaderboardDialog leaderboardDialog;

    LeaderboardKeyListener(LeaderboardDialog dialog) {
        this.leaderboardDialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) //Back key pressed
        {
            ((MenuActivity) leaderboardDialog.getActivity()).animateButtonsFade(true);
            leaderboardDialog.dialog.dismiss();

        }
        // Returns true for every key code, so every key event counts as handled by this listener
        // and does not reach the dialog's own handling.
        return true;
    }

}
