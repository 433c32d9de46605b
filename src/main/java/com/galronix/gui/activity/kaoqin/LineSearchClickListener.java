package com.galronix.gui.activity.kaoqin;

import android.view.View;

final class LineSearchClickListener implements View.OnClickListener {
    private NewAttendanceLineActivity activity;

    LineSearchClickListener(NewAttendanceLineActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // The typed date becomes the window's end, and the start is derived from it with offset
        // -10.
        activity.selectedDate = activity.dateInput.getText().toString();

        activity.startDate = NewAttendanceLineActivity.shiftDate(this.activity, activity.selectedDate, -10);
        activity.endDate = this.activity.selectedDate;
        // Paging state and records are cleared first, so the reply replaces the list instead of
        // extending it.
        activity.resetPaging();
        activity.records.clear();
        NewAttendanceLineActivity.requestRecords(this.activity, this.activity.startDate, this.activity.endDate);
    }
}
