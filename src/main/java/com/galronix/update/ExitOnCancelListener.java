package com.galronix.update;

import android.content.DialogInterface;

final class ExitOnCancelListener implements DialogInterface.OnClickListener {
    private UpdateDialog updateManager;
    
    ExitOnCancelListener(UpdateDialog updateManager) {
        this.updateManager = updateManager;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.updateManager.activity.finish();
    }
}
