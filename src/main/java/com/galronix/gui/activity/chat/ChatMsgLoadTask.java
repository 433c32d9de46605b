/*
 * Builds an image message from the first MediaEntry off the UI thread. Back on the UI thread, the
 * result becomes the activity's pendingMessage, is added to sendQueue, and prepareAndSend is
 * called.
 */
package com.galronix.gui.activity.chat;

import android.os.AsyncTask;

import com.galronix.model.entity.MediaEntry;

final class ChatMsgLoadTask extends AsyncTask {
    private ChatMsgActivity activity;
    
    ChatMsgLoadTask(final ChatMsgActivity activity) {
        super();
        this.activity = activity;
    }
    
    protected final Object doInBackground(final Object... entries) {
        // The cast succeeds only when execute was given a MediaEntry[] array, and any entries
        // after the first are ignored.
        MediaEntry[] mediaEntries = (MediaEntry[]) entries;
        return ChatMsgActivity.buildImageMessage(activity, mediaEntries[0]);
    }

    protected final void onPostExecute(final Object pendingEntry) {
        activity.pendingMessage = (MediaEntry) pendingEntry;
        activity.sendQueue.add(activity.pendingMessage);
        activity.prepareAndSend();
    }
}
