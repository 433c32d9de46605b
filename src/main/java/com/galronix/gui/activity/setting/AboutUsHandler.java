package com.galronix.gui.activity.setting;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class AboutUsHandler extends Handler {
    private AboutUsActivity activity;

    AboutUsHandler(AboutUsActivity aboutUsActivity) {
        activity = aboutUsActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // There is no break here, so 1028 falls through and refreshes the views just like 2004
            // and 2005.
            case 1028:
                activity.handleResponse((JSONObject) msg.obj);
                //refresh all views
            case 2004:
            case 2005:
                activity.dismissLoading();
                break;
            // 1027 refreshes on its own. Any code not listed is ignored.
            case 1027:
                activity.handleUpdateResult((JSONObject) msg.obj);
                //refresh all views
                activity.dismissLoading();
                break;

        }
    }
}
