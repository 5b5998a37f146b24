/*
 * Dialog button handler that calls ConsentManager.initConsent with the owning ConsentDialog's
 * context, whichever button was pressed.
 */
package com.dralavia.connections;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener
{
    final ConsentDialog owner;

    ConfirmDialogListener(ConsentDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ConsentManager.initConsent(owner.context);
    }
}
