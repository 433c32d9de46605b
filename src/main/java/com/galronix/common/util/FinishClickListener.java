/*
 * Dialog button handler that dismisses the dialog and then finishes the Activity given at
 * construction, closing the screen that showed it.
 */
package com.galronix.common.util;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    FinishClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        this.activity.finish();
    }
}
