/*
 * Downloads a homework's image and voice attachments in the background, saves them as local files
 * and then updates the owning detail activity. onPreExecute builds the homework base URL and shows
 * the loading indicator. doInBackground fetches and writes the files and returns their local
 * paths. onPostExecute reads those paths on the UI thread, shows or hides the image and voice
 * controls, and records the paths on the shared homework entity. basePath has to be set in
 * onPreExecute before the background step reads it.
 */
package com.galronix.gui.activity.hwork;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.model.entity.NewHWorkLookEntity;

import java.io.File;

final class AttachmentLoadTask extends AsyncTask {

    private NewHworkDetailActivity ownerActivity;

    /**
     * Stays empty until onPreExecute sets it to the server URL plus "homework/".
     */
    private String basePath = "";

    AttachmentLoadTask(NewHworkDetailActivity owner) {
        super();
        this.ownerActivity = owner;
    }

    /**
     * Returns a two-slot array: slot 0 holds the saved image path and slot 1 the saved voice path.
     * A slot stays null when that attachment is absent or its download returned null. The image
     * branch reads the activity's hwork and the voice URL comes from params[0]; initData passes
     * that same entity.
     */
    private Object[] loadAttachments(NewHWorkLookEntity... params) {

        NewHWorkLookEntity hwork = params[0];

        Object[] localPaths = new Object[2];

        if (ownerActivity.hwork.isImage()) {

            String filePath = basePath + ownerActivity.hwork.attachUrl;

            // files under "upload" are fetched from the server root, others below the homework path
            byte[] image = CommonUtils
                    .downloadBytes(ownerActivity.hwork.attachUrl.contains("upload") ? PomeloConnector.getFileHost()
                            + ownerActivity.hwork.attachUrl : filePath);

            if (image != null) {
                // Fixed file names mean each run overwrites the files saved by the previous run.
                String bmpPath = PomeloRequest.getDownloadDir() + "params.jpg";

                File downloadDir = new File(PomeloRequest.getDownloadDir());

                try {
                    // The directory must exist before saveBytes writes into it; a failure here is
                    // only printed.
                    if (!downloadDir.exists()) {
                        downloadDir.mkdirs();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                CommonUtils.saveBytes(image, bmpPath);
                localPaths[0] = bmpPath;
            }
        }

        // The voice file is fetched only when hasVoice is set, and uses voiceUrl rather than attachUrl.
        if (ownerActivity.hwork.hasVoice) {
            byte[] voiceData = CommonUtils.downloadBytes(basePath + hwork.voiceUrl);
            if (voiceData != null) {
                String voicePath = PomeloRequest.getDownloadDir() + "params.amr";
                File voiceFile = new File(voicePath);
                // Any earlier voice file is deleted before the new bytes are written.
                if (voiceFile.exists()) {
                    voiceFile.delete();
                }
                CommonUtils.saveBytes(voiceData, voicePath);
                localPaths[1] = voicePath;
            }
        }

        return localPaths;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The cast works because initData calls execute with a NewHWorkLookEntity[], which becomes
        // the varargs array itself; a plain Object[] would throw ClassCastException.
        return this.loadAttachments((NewHWorkLookEntity[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Object[] localPaths = (Object[]) result;

        // The image path is stored on hwork so that the image viewer and the edit screen can use
        // the saved file later.
        if (localPaths[0] != null) {
            ownerActivity.imageContainer.setVisibility(View.VISIBLE);
            String picPath = (String) localPaths[0];
            ownerActivity.image.setImageBitmap(BitmapFactory.decodeFile(picPath));
            ownerActivity.hwork.setImagePath(picPath);
        } else {
            ownerActivity.imageContainer.setVisibility(View.GONE);
        }

        if (localPaths[1] != null) {
            ownerActivity.voiceButton.setVisibility(View.VISIBLE);
            ownerActivity.hwork.setVoicePath((String) localPaths[1]);
        } else {
            ownerActivity.voiceButton.setVisibility(View.GONE);
        }

        // Pairs with the showLoading call in onPreExecute.
        ownerActivity.hideLoading();
    }

    @Override
    protected final void onPreExecute() {
        basePath = ownerActivity.app.getServerUrl() + "homework/";
        ownerActivity.showLoading();
    }

}
