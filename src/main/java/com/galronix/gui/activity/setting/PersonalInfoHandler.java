/*
 * Routes replies posted to PersonalInfoSettingActivity by msg.what. Code 1022 goes to
 * handlePhoneModified, 1043 to handleHeaderUpdated and then hideLoading, and 1044 to
 * showSchoolName. Any other code only hides the loading view.
 */
package com.galronix.gui.activity.setting;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class PersonalInfoHandler extends Handler {
    private PersonalInfoSettingActivity activity;

    PersonalInfoHandler(PersonalInfoSettingActivity personalInfoSettingActivity) {
        activity = personalInfoSettingActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Any exception from the activity methods, including a failed cast of msg.obj, is caught
        // and dropped. For 1043 that also skips hideLoading.
        try {
            switch (msg.what) {
                case 1022:
                    activity.handlePhoneModified((JSONObject) msg.obj);
                    break;
                case 1043:
                    activity.handleHeaderUpdated((JSONObject) msg.obj);
                    activity.hideLoading();
                    break;
                case 1044:
                    activity.showSchoolName((JSONObject) msg.obj);
                    break;
                default:
                    activity.hideLoading();

                    break;
            }
        } catch (Exception e) {

        }
    }
}
