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
    private UpdateDialog updateManager;
    private final String url;
    
    ApkDownloadTask(UpdateDialog updateManager, String url2) {
        this.updateManager = updateManager;
        url = url2;
    }
    
    public final void run() {
        URLConnection connection;
        InputStream inputStream;
        int contentLength;
        try {
            updateManager.extension = url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase();
            updateManager.fileName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
            if (URLUtil.isNetworkUrl(url)) {
                connection = new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.connect();
                contentLength = connection.getContentLength();
                inputStream = connection.getInputStream();
                updateManager.sendStatusMessage(1100, contentLength);
                if (inputStream == null) {
                    updateManager.sendStatusMessage(-1, 0);
                }
                File file = new File(PomeloRequest.getDownloadDir(), String.valueOf(updateManager.fileName) + "." + updateManager.extension);
                updateManager.apkPath = file.getAbsolutePath();
                Log.v("ta", "==s=" + file.getName());
                Log.v("ta", "===" + updateManager.apkPath);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                int count = 0;
                byte[] buffer = new byte[1024];
                while (true) {
                    int index = inputStream.read(buffer);
                    if (index == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, index);
                    count += index;
                    updateManager.sendStatusMessage(1101, count);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
                updateManager.progressDialog.cancel();
                updateManager.progressDialog.dismiss();
                updateManager.sendStatusMessage(1102, 100);
            }
        } catch (Exception e) {
            Log.e("ta", e.getMessage(), e);
            updateManager.progressDialog.dismiss();
            updateManager.sendStatusMessage(-1, 0);
        }
    }
}
