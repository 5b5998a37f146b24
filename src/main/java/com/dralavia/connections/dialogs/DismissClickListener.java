/*
 * Dismisses the FacebookDialog it was built with when its view is clicked.
 */
package com.dralavia.connections.dialogs;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final FacebookDialog dialog;

    DismissClickListener(FacebookDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
