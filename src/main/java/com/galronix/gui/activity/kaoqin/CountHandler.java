/*
 * Receives message code 3000 and starts a new CountLoadTask on the JSON reply the message carries;
 * messages with any other code are dropped.
 */
package com.galronix.gui.activity.kaoqin;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class CountHandler extends Handler {
    private NewAttendacneCountActivity activity;

    CountHandler(NewAttendacneCountActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 3000:
                new CountLoadTask(this.activity).execute(new JSONObject[]{(JSONObject) msg.obj});
                break;
        }
    }
}
