/*
 * Calls PwdModifyActivity.modifyPassword on every click, whatever view it is attached to.
 */
package com.galronix.gui.activity.setting;

import android.view.View;

final class PwdModifyClickListener implements View.OnClickListener {
    private PwdModifyActivity activity;

    PwdModifyClickListener(PwdModifyActivity pwdModifyActivity) {
        activity = pwdModifyActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.modifyPassword();
    }
}
