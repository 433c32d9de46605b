/*
 * Downloads url on a background thread started by the update listeners. It fills the shared
 * UpdateDialog fields extension, fileName and apkPath, and reports through sendStatusMessage: 1100
 * with the total length, 1101 with the running byte count, 1102 when done, and -1 on failure.
 * UpdateHandler turns these codes into progress display and opening the file.
 */
package com.galronix.update;

import android.util.Log;
import android.webkit.URLUtil;

import com.galronix.common.net.PomeloRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

final class ApkDownloadTask implements Runnable {
    private UpdateDialog updateDialog;
    private final String url;
    
    ApkDownloadTask(UpdateDialog updateDialog, String url) {
        this.updateDialog = updateDialog;
        this.url = url;
    }
    
    public final void run() {
        URLConnection connection;
        InputStream inputStream;
        int contentLength;
        try {
            // The extension is the text after the last dot, and fileName is the text between the
            // last slash and the last dot. For example, ".../app-2.apk" gives "app-2" and "apk". A
            // url with no dot makes substring throw, which ends up in the -1 path below.
            updateDialog.extension = url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase();
            updateDialog.fileName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
            // A url that is not http or https sends no message at all, so the progress dialog is
            // never shown.
            if (URLUtil.isNetworkUrl(url)) {
                connection = new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.connect();
                // getContentLength is -1 when the server does not state a length, and that value
                // becomes the progress maximum.
                contentLength = connection.getContentLength();
                inputStream = connection.getInputStream();
                updateDialog.sendStatusMessage(1100, contentLength);
                if (inputStream == null) {
                    updateDialog.sendStatusMessage(-1, 0);
                }
                File file = new File(PomeloRequest.getDownloadDir(), String.valueOf(updateDialog.fileName) + "." + updateDialog.extension);
                // apkPath is recorded before writing starts, so the 1102 handler can find the
                // file.
                updateDialog.apkPath = file.getAbsolutePath();
                Log.v("ta", "==s=" + file.getName());
                Log.v("ta", "===" + updateDialog.apkPath);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                int count = 0;
                byte[] buffer = new byte[1024];
                while (true) {
                    int length = inputStream.read(buffer);
                    if (length == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, length);
                    count += length;
                    // count is cumulative; one 1101 message is sent per read of up to 1024 bytes.
                    updateDialog.sendStatusMessage(1101, count);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
                // progressDialog was created by initProgressDialog before this thread started; it
                // is closed here, before the 1102 message is sent.
                updateDialog.progressDialog.cancel();
                updateDialog.progressDialog.dismiss();
                updateDialog.sendStatusMessage(1102, 100);
            }
        } catch (Exception e) {
            // Any failure, including a connect timeout after 5000 ms, logs the error, closes the
            // progress dialog and reports -1.
            Log.e("ta", e.getMessage(), e);
            updateDialog.progressDialog.dismiss();
            updateDialog.sendStatusMessage(-1, 0);
        }
    }
}
