/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the button index is
 * ignored.
 */
package com.galronix.common.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    DismissClickListener() {
        // no operate.
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

}
