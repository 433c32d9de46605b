/*
 * Switches the contact list between the student, teacher and parent tabs. Each button sets the
 * fragment's userType to 0, 1 or 2 and reloads the list for that type through refreshList. It then
 * marks its own tab with the selected background and green text and greys out the other two.
 */
package com.galronix.gui.activity.addrlist;

import android.view.View;

import com.galronix.gui.activity.R;

final class TabClickListener implements View.OnClickListener {
    private AddressListActivity activity;

    TabClickListener(AddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Ids other than the three tab buttons match no case and do nothing.
        switch (v.getId()) {
            case R.id.stu_guid:
                activity.userType = 0;
                // refreshList reads userType, so userType must be set on the line above. It also
                // runs before the tab styling, so the loading dialog and the cache lookup or
                // request for the new type start first.
                activity.refreshList();
                activity.stuButton.setBackgroundResource(R.drawable.tab_has_selected);
                activity.teacherButton.setBackgroundResource(R.drawable.tab_no_selected);
                activity.parentButton.setBackgroundResource(R.drawable.tab_no_selected);
                activity.stuButton.setTextColor(0xff00be3a);
                activity.parentButton.setTextColor(0xff808080);
                activity.teacherButton.setTextColor(0xff808080);
                break;
            case R.id.teacher_guid:
                activity.userType = 1;
                activity.refreshList();
                activity.stuButton.setBackgroundResource(R.drawable.tab_no_selected);
                activity.teacherButton.setBackgroundResource(R.drawable.tab_has_selected);
                activity.parentButton.setBackgroundResource(R.drawable.tab_no_selected);
                activity.stuButton.setTextColor(0xff808080);
                activity.teacherButton.setTextColor(0xff00be3a);
                activity.parentButton.setTextColor(0xff808080);
                break;
            case R.id.parent_guid:
                activity.userType = 2;
                activity.refreshList();
                activity.stuButton.setBackgroundResource(R.drawable.tab_no_selected);
                activity.teacherButton.setBackgroundResource(R.drawable.tab_no_selected);
                activity.parentButton.setBackgroundResource(R.drawable.tab_has_selected);
                activity.stuButton.setTextColor(0xff808080);
                activity.teacherButton.setTextColor(0xff808080);
                activity.parentButton.setTextColor(0xff00be3a);
                break;
        }
    }
}
