/*
 * Handles the reply to the delete request, message 3007, on the handler's thread. On success it
 * shows a dialog whose OK button finishes the detail activity through DeleteSuccessListener. On
 * failure it shows a retry prompt. Other message codes are ignored.
 */
package com.galronix.gui.activity.hwork;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.galronix.common.util.CommonUtils;
import com.galronix.gui.activity.R;

import org.json.JSONObject;

final class HworkDeleteHandler extends Handler {

    private NewHworkDetailActivity owner;

    HworkDeleteHandler(NewHworkDetailActivity owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 3007) {
            JSONObject result = (JSONObject) msg.obj;

            if (CommonUtils.isSuccess(result)) {
                AlertDialog alert = new AlertDialog.Builder(owner)
                        .setIcon(owner.getResources().getDrawable(R.drawable.login_error_icon))
                        .setTitle("提示")
                        .setMessage("删除成功!")
                        .setPositiveButton("确定", new DeleteSuccessListener(owner))
                        .create();
                // Touching outside the dialog does not close it, so the activity is left through
                // the OK button.
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            } else {
                CommonUtils.showDialog(owner, "提示", "删除作业失败,请重试!");
            }
        }
    }

}
