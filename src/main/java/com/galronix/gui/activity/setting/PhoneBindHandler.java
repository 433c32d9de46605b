/*
 * Dispatches PhoneBindActivity's messages. Code 60 comes from PhoneBindCountdownTask, 1004 carries
 * the captcha reply and 1005 the bind reply. Every path except 60 and 1004 ends by hiding the
 * loading view.
 */
package com.galronix.gui.activity.setting;

import android.os.Handler;
import android.os.Message;

final class PhoneBindHandler extends Handler {
    private PhoneBindActivity activity;

    PhoneBindHandler(PhoneBindActivity phoneBindActivity) {
        activity = phoneBindActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        try{
            switch (msg.what) {
                case 60:
                    activity.updateCountdown(msg.obj);
                    break;
                // The captcha reply leaves the loading view as it is; only 1005, unknown codes and
                // exceptions hide it.
                case 1004:
                    activity.handleCaptchaResult(msg.obj);
                    break;
                case 1005:
                    activity.handleBindResult(msg.obj);
                    activity.hideLoading();
                    break;
                default:
                    activity.hideLoading();
                    break;
            }
        }catch (Exception e){
            activity.hideLoading();
            e.printStackTrace();
        }
    }



}
