/*
 * Routes server replies for the query screen: message 1018 carries the course reply to
 * handleQueryResult, and other codes are ignored. An exception during handling hides the loading
 * indicator and is printed.
 */
package com.galronix.gui.activity.hwork;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class QueryResultHandler extends Handler {

    private HomeWorkQueryActivity owner;

    QueryResultHandler(HomeWorkQueryActivity owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
            case 1018:
                owner.handleQueryResult((JSONObject) msg.obj);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            owner.hideLoading();
            e.printStackTrace();
        }
    }

}
