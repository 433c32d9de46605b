/*
 * Confirm-button handler for a dialog: asks NewAttendacneCountActivity to display its QR info,
 * then dismisses the dialog that fired the click.
 */
package com.galronix.gui.activity.kaoqin;

import android.content.DialogInterface;

final class CountDialogConfirmListener implements DialogInterface.OnClickListener {
    private NewAttendacneCountActivity activity;

    public final void onClick(DialogInterface dialog, int which) {
        activity.displayQrInfo();
        dialog.dismiss();
    }

    CountDialogConfirmListener(NewAttendacneCountActivity activity) {
        this.activity = activity;
    }
}
