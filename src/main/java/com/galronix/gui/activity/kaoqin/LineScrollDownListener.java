/*
 * Reacts to a scroll-down by posting a LineScrollDownRunnable on the activity's handler 50 ms
 * later, which loads older days.
 */
package com.galronix.gui.activity.kaoqin;

import com.galronix.gui.widget.OnScrollDownListener;

final class LineScrollDownListener implements OnScrollDownListener {
    final NewAttendanceLineActivity activity;

    LineScrollDownListener(NewAttendanceLineActivity activity) {
        this.activity = activity;
    }

    public final void onScrollDown() {
        this.activity.handler.postDelayed(new LineScrollDownRunnable(this), 50);
    }
}
