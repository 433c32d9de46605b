package com.galronix.update;

import android.content.DialogInterface;

final class ConfirmUpdateListener implements DialogInterface.OnClickListener {
    private UpdateDialog updateManager;
    
    ConfirmUpdateListener(UpdateDialog updateManager) {
        this.updateManager = updateManager;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        this.updateManager.initProgressDialog();
        this.updateManager.extension = this.updateManager.url.substring(this.updateManager.url.lastIndexOf(".") + 1, this.updateManager.url.length()).toLowerCase();
        this.updateManager.fileName = this.updateManager.url.substring(this.updateManager.url.lastIndexOf("/") + 1, this.updateManager.url.lastIndexOf("."));
        try {
            UpdateDialog updateDialog = this.updateManager;
            ApkDownloadTask downloadTask = new ApkDownloadTask(updateDialog, this.updateManager.url);
            new Thread(downloadTask).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
