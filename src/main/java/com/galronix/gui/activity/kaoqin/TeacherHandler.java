/*
 * Receives message code 3001 for the teacher screen and runs an AttendanceLoadTask on the JSON
 * reply it carries; any other message code is ignored.
 */
package com.galronix.gui.activity.kaoqin;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class TeacherHandler extends Handler {
    private NewAttendanceLineForTeacherActivity activity;

    TeacherHandler(NewAttendanceLineForTeacherActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 3001:
            	 new AttendanceLoadTask(this.activity).execute(new JSONObject[]{(JSONObject) msg.obj});
                break;
        }
    }
}
