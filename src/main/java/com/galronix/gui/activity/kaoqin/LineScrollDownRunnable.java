package com.galronix.gui.activity.kaoqin;

final class LineScrollDownRunnable implements Runnable {
    private LineScrollDownListener owner;

    LineScrollDownRunnable(LineScrollDownListener owner) {
        this.owner = owner;
    }

    public final void run() {
        // Keeps the selection on the current last row after older days are appended.
        owner.activity.restoredSelection = owner.activity.listView.getCount() - 1;
        // request the days preceding the current start date
        String end = NewAttendanceLineActivity.shiftDate(owner.activity, owner.activity.startDate, -1);
        owner.activity.startDate = NewAttendanceLineActivity.shiftDate(owner.activity, end, -10);
        // appendOlder 1 makes LineRefreshTask append the loaded days after the existing ones.
        owner.activity.appendOlder = 1;
        NewAttendanceLineActivity.requestRecords(owner.activity, owner.activity.startDate, end);
        // Marked complete as soon as the request is sent, not when the reply arrives.
        owner.activity.refreshView.onLoadMoreComplete();
    }
}
