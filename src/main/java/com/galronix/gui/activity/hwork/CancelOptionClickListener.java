/*
 * Dismisses the detail screen's action popup from its cancel option; showActionMenu creates that
 * popup before attaching this listener.
 */
package com.galronix.gui.activity.hwork;

import android.view.View;

final class CancelOptionClickListener implements View.OnClickListener {

    private NewHworkDetailActivity owner;

    CancelOptionClickListener(NewHworkDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.actionPopup.dismiss();
    }

}
