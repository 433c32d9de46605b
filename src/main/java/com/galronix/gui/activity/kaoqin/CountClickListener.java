/*
 * Routes clicks on the count screen's two date buttons, its search button and its dialog trigger
 * to NewAttendacneCountActivity, matching on the clicked view's id. Each date picker is built on
 * its button's first click and kept on the activity, so later clicks reopen that same dialog.
 */
package com.galronix.gui.activity.kaoqin;

import android.view.View;

import com.galronix.gui.activity.R;
import com.galronix.gui.widget.DatePickerDialog;

final class CountClickListener implements View.OnClickListener {
    private NewAttendacneCountActivity activity;

    CountClickListener(NewAttendacneCountActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        switch(v.getId()) {
            case R.id.select_start_date:
                // startDialog and endDialog stay null until their button is first pressed; a click
                // on a view id not listed here does nothing.
                if (activity.startDialog == null) {
                    activity.startDialog = new DatePickerDialog(activity);
                }
                activity.startDialog.show();
                break;
            case R.id.select_end_date:
                if (activity.endDialog == null) {
                    activity.endDialog = new DatePickerDialog(activity);
                }
                activity.endDialog.show();
                break;
            case R.id.new_count_serach_bt:
                activity.searchStatistics();
                break;
            case R.id.kaoqin_item_show_dialog:
                activity.showQRDialog();
                break;
            default:
                break;
        }
    }
}
