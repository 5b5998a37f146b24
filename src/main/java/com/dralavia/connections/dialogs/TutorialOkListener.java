/*
 * Click handler for the tutorial's OK button; it launches a new TimeModeActivity from the
 * fragment's activity, which must still be attached since requireActivity throws otherwise.
 */
package com.dralavia.connections.dialogs;

import android.content.Intent;
import android.view.View;

import com.dralavia.connections.TimeModeActivity;

/**
 * Opens TimeModeActivity first, then calls dismiss() on the tutorial fragment.
 */
class TutorialOkListener implements View.OnClickListener{
    final TutorialDialog2 fragment;

    TutorialOkListener(TutorialDialog2 fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.requireActivity(), TimeModeActivity.class);
        fragment.startActivity(intent);

        fragment.dismiss();
    }
}
