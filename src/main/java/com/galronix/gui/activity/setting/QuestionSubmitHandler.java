/*
 * Shows the outcome of a feedback submission. Message 1026 opens a finishing dialog when
 * CommonUtils.isSuccess accepts the reply, and a plain dialog otherwise.
 */
package com.galronix.gui.activity.setting;

import android.os.Handler;
import android.os.Message;

import com.galronix.common.util.CommonUtils;

import org.json.JSONObject;

final class QuestionSubmitHandler extends Handler {

    private QuestionSubmitActivity activity;

    QuestionSubmitHandler(QuestionSubmitActivity questionSubmitActivity) {
        activity = questionSubmitActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Other codes are ignored. No exception is caught here, so an obj that is not a JSONObject
        // makes the cast throw.
        switch (msg.what) {
            case 1026:
                if (CommonUtils.isSuccess((JSONObject) msg.obj)) {
                    CommonUtils.showFinishingDialog(activity, "问题反馈", "提交成功!");
                } else {
                    CommonUtils.showDialog(activity, "问题反馈", "提交失败!");
                }
                break;
        }
    }
}
