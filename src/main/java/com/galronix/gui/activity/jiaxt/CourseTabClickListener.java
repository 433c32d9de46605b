/*
 * Routes clicks on the three course tab buttons to selectTab with indexes 0, 1 and 2 in button
 * order; clicks on any other view id are ignored.
 */
package com.galronix.gui.activity.jiaxt;

import android.view.View;

import com.galronix.gui.activity.R;

final class CourseTabClickListener implements View.OnClickListener {
    private HomeSchoollExchangeActivity activity;

    CourseTabClickListener(HomeSchoollExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch(v.getId()) {

        case R.id.am_course_bt:
            activity.selectTab(0);
            break;
        case R.id.pm_course_bt:
            activity.selectTab(1);
            break;
        case R.id.lm_course_bt:
            activity.selectTab(2);
            break;
        }
    }
}
