/*
 * Passes check-in record replies to NewAttendanceLineActivity.onRecordsReply after casting the
 * payload to JSONObject; a payload of another type throws ClassCastException.
 */
package com.galronix.gui.activity.kaoqin;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class LineHandler extends Handler {
    private NewAttendanceLineActivity activity;

    LineHandler(NewAttendanceLineActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Only 3001 is handled. The reply goes unchanged to
            // NewAttendanceLineActivity.onRecordsReply.
            case 3001:
                NewAttendanceLineActivity.onRecordsReply(this.activity, (JSONObject) msg.obj);
                break;
        }
    }
}
