/*
 * Handles the password change reply, code 1021, and hides the loading view on every path. That
 * includes unknown codes and any exception thrown by handleModifyResult or by the cast of msg.obj.
 */
package com.galronix.gui.activity.setting;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONObject;

final class PwdModifyHandler extends Handler {
    private PwdModifyActivity activity;

    PwdModifyHandler(PwdModifyActivity pwdModifyActivity) {
        activity = pwdModifyActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        try{
            switch (msg.what) {
                case 1021:
                    activity.handleModifyResult((JSONObject) msg.obj);
                    activity.hideLoading();
                    break;
                default:
                    activity.hideLoading();
                    break;
            }
        }catch (Exception e){
            activity.hideLoading();
            // The concatenation turns a null exception message into text, so Log.e always receives
            // a string.
            Log.e("pwd modify failed [ ", e.getMessage() + " ] ");
        }
    }
}
