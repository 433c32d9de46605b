/*
 * Handles a choice in the class or child popup. The two add entries, keyed "-5" and "-6", open the
 * add-child or add-class screen. Any other entry becomes the current class, is stored on the
 * application and reloads the contacts. In every case an open popup is closed afterwards.
 */
package com.galronix.gui.activity.addrlist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galronix.gui.activity.login.ChildAddActivity;
import com.galronix.gui.activity.login.ClassAddActivity;
import com.galronix.model.entity.LabeledItem;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    private AddressListActivity activity;

    MenuItemClickListener(AddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        // The position indexes menuItems directly, so the popup's adapter must show menuItems in
        // the same order.
        LabeledItem classItem = (LabeledItem) activity.menuItems.get(position);
        if (classItem.key.equals("-5")) {
            activity.startActivity(new Intent(activity.getActivity(),
                    ChildAddActivity.class));
        } else if (classItem.key.equals("-6")) {
            Intent i = new Intent(activity.getActivity(),
                    ClassAddActivity.class);
            i.putExtra("home_add_class", "home_add_class");
            activity.startActivity(i);
        } else {
            activity.classId = classItem.classId;
            activity.selectedClass = classItem;
            activity.app.setCurrentAccount(classItem);
            activity.refreshList();
        }
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
    }
}
