/*
 * Binder that gives clients bound to the chat history service direct access to that service
 * instance through getService.
 */
package com.galronix.gui.activity.service;

import android.os.Binder;

public final class ChatHisBinder extends Binder {
    private ChatHisMsgService service;

    public ChatHisBinder(ChatHisMsgService service) {
        this.service = service;
    }

    public final ChatHisMsgService getService() {
        return this.service;
    }
}
