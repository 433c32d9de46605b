/*
 * After a successful delete, closes the success dialog and finishes the detail activity with
 * result code 1002 and an intent naming NewHomeWorkLookActivity.
 */
package com.galronix.gui.activity.hwork;

import android.content.DialogInterface;
import android.content.Intent;

final class DeleteSuccessListener implements DialogInterface.OnClickListener {

    private NewHworkDetailActivity owner;

    DeleteSuccessListener(NewHworkDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.setResult(1002, new Intent(owner, NewHomeWorkLookActivity.class));
        owner.finish();
    }

}
