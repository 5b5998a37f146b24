/*
 * Selects the random background mode. It clears the current choice and shows the random option's
 * pressed marker. It then stores mode 0 under the background-mode key and applies the selection.
 */
package com.dralavia.connections.dialogs;

import android.view.View;

import com.dralavia.connections.R;

class ThemeRandomListener implements View.OnClickListener {
    final BackgroundChooserDialog owner;

    ThemeRandomListener(BackgroundChooserDialog chooserDialog) {
        owner = chooserDialog;
    }

    @Override
    public void onClick(View view) {
        owner.clearSelection();
        owner.dialog.findViewById(R.id.randomThemePressed).setVisibility(View.VISIBLE);

        // Mode 0 is the value this listener stores for the random choice.
        owner.prefsEditor.putInt
                ("com.dralavia.connections.bg.background.mode", 0);

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so applySelection runs after the new value is in place.
        owner.prefsEditor.apply();

        owner.applySelection();
    }
}
