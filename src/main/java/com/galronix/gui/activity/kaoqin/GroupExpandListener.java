/*
 * Keeps one group of the teacher screen's expandable list open: when a group expands, every other
 * index from 0 to entries.size() minus one is collapsed.
 */
package com.galronix.gui.activity.kaoqin;

import android.widget.ExpandableListView;

final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    private NewAttendanceLineForTeacherActivity activity;

    GroupExpandListener(NewAttendanceLineForTeacherActivity activity) {
        this.activity = activity;
    }

    public final void onGroupExpand(int groupPosition) {
        for (int i = 0; i < this.activity.entries.size(); i++) {
            if (groupPosition != i) {
                this.activity.expandList.collapseGroup(i);
            }
        }
    }
}
