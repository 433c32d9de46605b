/*
 * The positive button of the optional update dialog. It creates the progress dialog, derives
 * fileName and extension from the url, and starts ApkDownloadTask on a new thread.
 */
package com.galronix.update;

import android.content.DialogInterface;

final class ConfirmUpdateListener implements DialogInterface.OnClickListener {
    private UpdateDialog updateDialog;
    
    ConfirmUpdateListener(UpdateDialog updateDialog) {
        this.updateDialog = updateDialog;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        // initProgressDialog must run before the thread starts, because the task and UpdateHandler
        // both use progressDialog and would hit null without it.
        this.updateDialog.initProgressDialog();
        this.updateDialog.extension = this.updateDialog.url.substring(this.updateDialog.url.lastIndexOf(".") + 1, this.updateDialog.url.length()).toLowerCase();
        this.updateDialog.fileName = this.updateDialog.url.substring(this.updateDialog.url.lastIndexOf("/") + 1, this.updateDialog.url.lastIndexOf("."));
        try {
            ApkDownloadTask downloadTask = new ApkDownloadTask(this.updateDialog, this.updateDialog.url);
            new Thread(downloadTask).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
