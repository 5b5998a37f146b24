/*
 * Dialog button handler that dismisses the dialog it belongs to, whichever button was pressed.
 */
package com.dralavia.connections;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener
{
    final ConsentDialog owner;

    DialogDismissListener(ConsentDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
