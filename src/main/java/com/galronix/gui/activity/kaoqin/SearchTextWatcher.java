/*
 * Filters the teacher screen's groups as the user types and pushes the result to the adapter; an
 * empty query hands over the entries list itself rather than a copy.
 */
package com.galronix.gui.activity.kaoqin;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.galronix.model.entity.GroupInfo;

import java.util.ArrayList;
import java.util.List;

final class SearchTextWatcher implements TextWatcher {
    private NewAttendanceLineForTeacherActivity activity;

    SearchTextWatcher(NewAttendanceLineForTeacherActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Filters on every text change, keeping groups whose studentName contains the typed text
     * (case-sensitive).
     */
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String query = s.toString();
        List filterList = new ArrayList();
        // Example: typing "an" keeps groups whose studentName contains "an" anywhere, while
        // clearing the field shows every entry again.
        if (!TextUtils.isEmpty(query)) {
            filterList.clear();
            for (GroupInfo group : (List<GroupInfo>) this.activity.entries) {
                String studentName = group.studentName;
                if (studentName.indexOf(query) != -1 || studentName.startsWith(query)) {
                    filterList.add(group);
                }
            }
        } else {
            filterList = this.activity.entries;
        }
        // A new list is built on each keystroke, so entries itself is never trimmed.
        this.activity.adapter.setGroups(filterList);
    }
}
