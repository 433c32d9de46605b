/*
 * The negative button of the optional update dialog: it closes the dialog and then finishes the
 * hosting activity, so declining the update leaves that screen.
 */
package com.galronix.update;

import android.content.DialogInterface;

final class ExitOnCancelListener implements DialogInterface.OnClickListener {
    private UpdateDialog updateDialog;
    
    ExitOnCancelListener(UpdateDialog updateDialog) {
        this.updateDialog = updateDialog;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.updateDialog.activity.finish();
    }
}
