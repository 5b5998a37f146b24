/*
 * Handles taps on the menu's settings button by building a new consent dialog for the activity and
 * showing it.
 */
package com.dralavia.connections;

import android.view.View;

/**
 * The menu's settings button: opens the ad-consent dialog.
 */
class SettingsClickListener implements View.OnClickListener {
    final MenuActivity activity;

    SettingsClickListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new ConsentDialog(activity).show();
    }
}
