/*
 * Holds the state shared by one update flow: the activity, the url, and the fields the download
 * thread fills (extension, fileName, apkPath, progressDialog). The dialog buttons are listener
 * classes that point back to this object. sendStatusMessage carries status from the download
 * thread to UpdateHandler, which is built in the constructor and so runs on the Looper of the
 * thread that constructs this object.
 */
package com.galronix.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

public final class UpdateDialog {
    public Activity activity = null;
    String apkPath = "";
    private Handler handler;
    String extension;
    String fileName;
    ProgressDialog progressDialog;
    String url;
    
    public UpdateDialog(Activity activity, String url) {
        extension = "";
        fileName = "";
        this.url = "";
        handler = new UpdateHandler(this);
        this.activity = activity;
        this.url = url;
    }
    
    /**
     * Puts progress under the key "data", the key UpdateHandler reads back.
     */
    final void sendStatusMessage(int what, int progress) {
        Message message = new Message();
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putInt("data", progress);
        message.setData(bundle);
        handler.sendMessage(message);
    }
    
    public final void showUpdateDialog() {
        new AlertDialog.Builder(activity).setTitle("更新提醒").setMessage("发现新版本,是否立即更新?").setPositiveButton("更新", new ConfirmUpdateListener(this)).setNegativeButton("取消", new ExitOnCancelListener(this)).show();
    }
    
    /**
     * The TYPE_SYSTEM_ALERT window type lets the dialog appear above other windows, which needs
     * the system-alert-window permission.
     */
    public final void showForceUpdateDialog() {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("更新提醒").setMessage("发现新版本,是否立即更新?").setPositiveButton("更新", new ForceUpdateListener(this)).setNegativeButton("取消", new CancelListener(this)).create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }
    
    /**
     * The dialog is not shown here; UpdateHandler shows it on the first progress message.
     */
    public final void initProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("更新中......");
        progressDialog.setIndeterminate(false);
    }
}
