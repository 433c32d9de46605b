/*
 * Dialog button handler that only closes the dialog it belongs to, whichever button was pressed.
 */
package com.galronix.gui.activity.kaoqin;

import android.content.DialogInterface;

final class CountDialogDismissListener implements DialogInterface.OnClickListener {
    CountDialogDismissListener(NewAttendacneCountActivity activity) {
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
