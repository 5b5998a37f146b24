/*
 * Closes the background chooser when its close control is tapped.
 */
package com.dralavia.connections.dialogs;

import android.view.View;

class ThemeCloseListener implements View.OnClickListener {
    final BackgroundChooserDialog owner;

    ThemeCloseListener(BackgroundChooserDialog chooserDialog) {
        owner = chooserDialog;
    }

    @Override
    public void onClick(View view) {

        owner.dismiss();
    }
}
