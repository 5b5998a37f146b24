/*
 * Builds and shows an alert dialog from a layout with confirm and cancel buttons. Their clicks are
 * handled by ConfirmDialogListener and DialogDismissListener, which are each handed this object so
 * they can reach its context.
 */
package com.dralavia.connections;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Asks whether to change the ad-consent choice. Confirming opens the consent form through
 * ConsentManager.initConsent; cancelling only closes.
 */
public class ConsentDialog {

    /**
     * Package-visible so the button listeners can reach it.
     */
    final Context context;

    public ConsentDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setView(R.layout.consent_dialog)
                .setPositiveButton(R.string.consent_confirm, new ConfirmDialogListener(this))
                .setNegativeButton(R.string.consent_cancel, new DialogDismissListener(this))
                .show();
    }
}
