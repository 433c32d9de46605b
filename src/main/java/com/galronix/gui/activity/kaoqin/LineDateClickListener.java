/*
 * Opens the line screen's date picker, creating it on the first click and storing it on the
 * activity so every later click reuses the same DatePickerDialog.
 */
package com.galronix.gui.activity.kaoqin;

import android.view.View;

import com.galronix.gui.widget.DatePickerDialog;

final class LineDateClickListener implements View.OnClickListener {
    private NewAttendanceLineActivity activity;

    LineDateClickListener(NewAttendanceLineActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        if (activity.dialog == null) {
            activity.dialog = new DatePickerDialog(this.activity);
        }
        activity.dialog.show();
    }
}
