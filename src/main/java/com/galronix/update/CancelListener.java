/*
 * The negative button of the forced-update dialog: it only closes the dialog and leaves the
 * activity running.
 */
package com.galronix.update;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
    CancelListener(UpdateDialog updateDialog) {
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
