/*
 * LineLoadTask variant used for paging: it skips the loading indicator, merges the loaded days
 * before or after the current records as appendOlder or prependNewer says, then restores the list
 * position.
 */
package com.galronix.gui.activity.kaoqin;

import java.util.ArrayList;
import java.util.List;

final class LineRefreshTask extends LineLoadTask {
    private NewAttendanceLineActivity activity;

    LineRefreshTask(NewAttendanceLineActivity activity) {
        super(activity);
        this.activity = activity;
    }

    protected final void onPreExecute() {
    }

    protected final void onLinesLoaded(List records) {
        List list;
        // older days go after the loaded records, newer days before them
        if (this.activity.appendOlder == 1) {
            this.activity.appendOlder = 0;
            if (records != null && records.size() > 0) {
                list = new ArrayList();
                list.addAll(this.activity.records);
                list.addAll(records);
                this.activity.records = list;
                this.activity.adapter.setItems(list);
            }
        } else if (this.activity.prependNewer == 1) {
            this.activity.prependNewer = 0;
            if (records != null && records.size() > 0) {
                list = new ArrayList();
                list.addAll(records);
                list.addAll(this.activity.records);
                this.activity.records = list;
                this.activity.adapter.setItems(list);
            }
        }
        // Restores the position saved in restoredSelection, but only once the list has rows.
        if (this.activity.listView.getCount() > 0) {
            this.activity.listView.setSelection(this.activity.restoredSelection);
        }
    }
}
