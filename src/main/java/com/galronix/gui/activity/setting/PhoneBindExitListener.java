package com.galronix.gui.activity.setting;

import android.content.DialogInterface;

final class PhoneBindExitListener implements DialogInterface.OnClickListener {
    private PhoneBindActivity activity;

    PhoneBindExitListener(PhoneBindActivity phoneBindActivity) {
        activity = phoneBindActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // finishWithResult runs before finish, so whatever it records is in place when the
        // activity ends.
        activity.finishWithResult();
        dialog.dismiss();
        activity.finish();
    }
}
