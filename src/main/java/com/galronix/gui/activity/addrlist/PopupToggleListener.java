package com.galronix.gui.activity.addrlist;

import android.view.View;

import com.galronix.common.net.PomeloRequest;
import com.galronix.model.entity.LabeledItem;

/**
 * popupWindow 监听器
 * 
 */
final class PopupToggleListener implements View.OnClickListener {
    private AddressListActivity activity;

    PopupToggleListener(AddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Entries are matched to the selection by position, not by key, before the popup is shown;
        // before any choice (no selection yet) none is marked.
        LabeledItem sel = activity.app.getCurrentAccount();
        for (Object o : activity.menuItems) {
            LabeledItem i = (LabeledItem) o;
            if (sel != null && sel.position == i.position) {
                i.selected = true;
            } else {
                i.selected = false;
            }
        }
        activity.menuAdapter.notifyDataSetChanged();
        PomeloRequest.showPopupAbove(activity.popupWindow, view);
    }

}
