package com.galronix.update;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
    CancelListener(UpdateDialog updateManager) {
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
