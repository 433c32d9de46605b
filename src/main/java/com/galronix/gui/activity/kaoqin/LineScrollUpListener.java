/*
 * When invoked, posts a LineScrollUpRunnable on the activity's handler 50 ms later to load newer
 * days.
 */
package com.galronix.gui.activity.kaoqin;

import com.galronix.gui.widget.ActionCallback;

final class LineScrollUpListener implements ActionCallback {
    final NewAttendanceLineActivity activity;

    LineScrollUpListener(NewAttendanceLineActivity activity) {
        this.activity = activity;
    }

    public final void invoke() {
        this.activity.handler.postDelayed(new LineScrollUpRunnable(this), 50);
    }
}
