package com.galronix.gui.activity.setting;

import android.content.DialogInterface;

final class PhoneBindExitListener implements DialogInterface.OnClickListener {
    private PhoneBindActivity activity;

    PhoneBindExitListener(PhoneBindActivity phoneBindActivity) {
        activity = phoneBindActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // returnPhoneResult runs before finish, so whatever it records is in place when the
        // activity ends.
        activity.returnPhoneResult();
        dialog.dismiss();
        activity.finish();
    }
}
