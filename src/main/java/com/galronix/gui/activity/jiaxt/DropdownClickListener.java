package com.galronix.gui.activity.jiaxt;

import android.view.View;

import com.galronix.common.net.PomeloRequest;
import com.galronix.model.entity.LabeledItem;

import java.util.List;

/**
 * Opens the class/child dropdown with the current account marked.
 */
final class DropdownClickListener implements View.OnClickListener {
    private HomeSchoollExchangeActivity activity;

    DropdownClickListener(HomeSchoollExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Entries are matched to the current account by their position value, so that value has to
        // tell entries apart. With no current account, the selection flags stay as they were.
        LabeledItem item = activity.app.getCurrentAccount();
        if (item != null) {
            List<LabeledItem> items = activity.accountList;
            for (LabeledItem e : items) {
                if (item.position == e.position)
                    e.selected = true;
                else
                    e.selected = false;
            }
            activity.accountListAdapter.notifyDataSetChanged();
        }

        PomeloRequest.showPopupAbove(activity.popupWindow, v);

    }
}
