/*
 * Handles the back button of the levels-completed dialog: it closes the dialog, marks exit as
 * requested on the host TimeModeActivity, and finishes that activity unless an ad should be shown.
 */
package com.dralavia.connections.dialogs;

import android.view.View;

import com.dralavia.connections.AdDisplayManager;
import com.dralavia.connections.TimeModeActivity;

class BackButtonListener implements View.OnClickListener{
    final LevelsCompletedDialog fragment;

    BackButtonListener(LevelsCompletedDialog fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dialog.dismiss();
        ((TimeModeActivity)fragment.getActivity()).setExitRequested(true);
        if (!AdDisplayManager.shouldShowAd(fragment.getActivity()))
            fragment.getActivity().finish();
    }
}
