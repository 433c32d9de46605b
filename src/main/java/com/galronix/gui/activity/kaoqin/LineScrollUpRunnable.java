package com.galronix.gui.activity.kaoqin;

import com.galronix.common.util.CommonUtils;

final class LineScrollUpRunnable implements Runnable {
    private LineScrollUpListener owner;

    LineScrollUpRunnable(LineScrollUpListener owner) {
        this.owner = owner;
    }

    public final void run() {
        // LineRefreshTask selects this row once the new days are merged.
        owner.activity.restoredSelection = 11;
        // request the days following the current end date
        String start = NewAttendanceLineActivity.shiftDate(owner.activity, owner.activity.endDate, 1);
        owner.activity.endDate = NewAttendanceLineActivity.shiftDate(owner.activity, start, 10);
        // prependNewer 1 makes LineRefreshTask put the loaded days before the existing ones.
        owner.activity.prependNewer = 1;
        NewAttendanceLineActivity.requestRecords(owner.activity, start, owner.activity.endDate);
        owner.activity.refreshView.onRefreshComplete(CommonUtils.nowDateTime());
    }
}
