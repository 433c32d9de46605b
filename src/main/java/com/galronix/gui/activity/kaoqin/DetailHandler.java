/*
 * Forwards detail replies from the message queue to NewAttendanceDetailActivity, passing along the
 * activity this handler was built with.
 */
package com.galronix.gui.activity.kaoqin;

import android.os.Handler;
import android.os.Message;

final class DetailHandler extends Handler {
    private NewAttendanceDetailActivity activity;

    DetailHandler(NewAttendanceDetailActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Only 3002 is handled. Its payload goes unchanged to
            // NewAttendanceDetailActivity.onDetailReply.
            case 3002:
                NewAttendanceDetailActivity.onDetailReply(this.activity, msg.obj);
                break;
        }
    }
}
