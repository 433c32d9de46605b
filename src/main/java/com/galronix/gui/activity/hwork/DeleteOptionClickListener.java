/*
 * When the popup's delete option is tapped, opens a non-cancelable confirmation dialog whose
 * confirm button uses ConfirmDeleteListener and whose cancel button uses DetailDismissListener.
 */
package com.galronix.gui.activity.hwork;

import android.app.AlertDialog;
import android.view.View;

final class DeleteOptionClickListener implements View.OnClickListener {

    private NewHworkDetailActivity owner;

    DeleteOptionClickListener(NewHworkDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner);

        builder.setTitle("删除");
        builder.setMessage("确定删除作业吗?")
                .setCancelable(false)
                .setPositiveButton("确定", new ConfirmDeleteListener(owner))
                .setNegativeButton("取消", new DetailDismissListener(owner)).show();
        // The action popup is closed once the dialog is on screen.
        owner.actionPopup.dismiss();
    }

}
