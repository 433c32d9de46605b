/*
 * Runs on the UI thread's Looper and turns download status codes into UI. -1 shows a toast. 1100
 * sets the progress maximum and then falls through to 1101, which shows the dialog if needed and
 * updates progress. 1102 closes the dialog and opens the downloaded file with ACTION_VIEW.
 */
package com.galronix.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

final class UpdateHandler extends Handler {
    private UpdateDialog updateDialog;
    
    UpdateHandler(UpdateDialog updateDialog) {
        this.updateDialog = updateDialog;
    }
    
    public final void handleMessage(Message message) {
        // Messages are handled only while the handling thread is not interrupted.
        if (!Thread.currentThread().isInterrupted()) {
            int data;
            switch (message.what) {
            case -1:
                Toast.makeText(this.updateDialog.activity, "下载出错！updataapk\n请联系管理员", Toast.LENGTH_LONG).show();
                break;
            case 1100:
                // total size: set as maximum, then shown like a progress update
                data = message.getData().getInt("data");
                Log.v("tas", "=====".concat(String.valueOf(data)));
                updateDialog.progressDialog.setMax(data);
            // Because of the fall-through, the total length first becomes the current progress as
            // well. For example, 2048 sets max 2048 and progress 2048 until the first real 1101
            // message resets it.
            case 1101:
                data = message.getData().getInt("data");
                Log.v("upapk", "收到跟新的apk====".concat(String.valueOf(data)));
                if (!updateDialog.progressDialog.isShowing()) {
                    updateDialog.progressDialog.show();
                }
                updateDialog.progressDialog.setMessage("下载中....");
                updateDialog.progressDialog.setProgress(data);
                break;
            case 1102:
                updateDialog.progressDialog.dismiss();
                // apkPath comes from ApkDownloadTask; if no file exists there, nothing is opened.
                File file = new File(updateDialog.apkPath);
                if (file.exists()) {
                    String mimeType;
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.intent.action.VIEW");
                    String name = file.getName();
                    String extension = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
                    if (extension.equals("m4a") || extension.equals("mp3") || extension.equals("mid") || extension.equals("xmf") || extension.equals("ogg") || extension.equals("wav")) {
                        mimeType = "audio";
                    } else {
                        if (extension.equals("3gp") || extension.equals("mp4")) {
                            mimeType = "video";
                        } else {
                            if (extension.equals("jpg") || extension.equals("gif") || extension.equals("png") || extension.equals("jpeg") || extension.equals("bmp")) {
                                mimeType = "image";
                            } else {
                                if (extension.equals("apk")) {
                                    mimeType = "application/vnd.android.package-archive";
                                } else {
                                    mimeType = "*";
                                }
                            }
                        }
                    }
                    if (!extension.equals("apk")) {
                        mimeType = String.valueOf(mimeType) + "/*";
                    }
                    intent.setDataAndType(Uri.fromFile(file), mimeType);
                    this.updateDialog.activity.startActivity(intent);
                }
                break;
            }
        }
        // The superclass handler always runs after the switch, whatever the code.
        super.handleMessage(message);
    }
}
