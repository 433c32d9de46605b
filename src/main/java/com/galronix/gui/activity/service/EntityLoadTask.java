/*
 * Parses one group message JSON into a MediaEntry off the UI thread, then saves it through the
 * push service on the UI thread.
 */
package com.galronix.gui.activity.service;

import android.os.AsyncTask;

import com.galronix.model.entity.MediaEntry;

import org.json.JSONObject;

final class EntityLoadTask extends AsyncTask {
    private AybPushService service;

    EntityLoadTask(AybPushService service) {
        this.service = service;
    }

    @Override
    protected final Object doInBackground(Object ... params) {
        // params[0] must be the message JSONObject; any other type fails this cast.
        JSONObject json = (JSONObject) params[0];
        return service.msgParser.parseGroupMsg(json);
    }

    @Override
    protected final void onPostExecute(Object result) {
        MediaEntry mediaEntry = (MediaEntry) result;
        service.saveMessage(mediaEntry);
    }
}
