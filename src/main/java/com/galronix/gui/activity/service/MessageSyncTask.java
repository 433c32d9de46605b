/*
 * Parses a single pushed message off the UI thread and saves it on the UI thread. Type 2 messages
 * go through parseSureMsg, and their preview text is also broadcast after saving.
 */
package com.galronix.gui.activity.service;

import android.os.AsyncTask;

import com.galronix.model.entity.MediaEntry;

import org.json.JSONObject;

@SuppressWarnings("rawtypes")
final class MessageSyncTask extends AsyncTask {
    private AybPushService service;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards, so
     * each instance serves one execution.
     */
    private int msgType = -1;
    private String msgBody = "";

    MessageSyncTask(AybPushService service) {
        this.service = service;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final Object doInBackground(Object ... params) {
        // Arguments: [0] the JSONObject, [1] an Integer message type.
        JSONObject json = (JSONObject) params[0];
        this.msgType = (Integer) params[1];
        MediaEntry mediaEntry = null;
        // Only type 2 extracts a preview; every other type, including -1, uses parseSingleMsg and
        // broadcasts nothing.
        if (msgType == 2) {
            msgBody = AybPushService.extractPreview(json);
            mediaEntry = service.msgParser.parseSureMsg(json);
        } else {
            mediaEntry = service.msgParser.parseSingleMsg(json);
        }
        return mediaEntry;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onPostExecute(Object result) {
        MediaEntry mediaEntry = (MediaEntry) result;
        service.saveMessage(mediaEntry);
        if (msgType == 2) {
            service.broadcastMessage(msgBody);
        }
    }
}
