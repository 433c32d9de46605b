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
            // 1028 falls through to dismiss the loading dialog, as 2004 and 2005 do.
            case 1028:
                activity.handleResponse((JSONObject) msg.obj);
            case 2004:
            case 2005:
                activity.dismissLoading();
                break;
            // 1027 dismisses it on its own. Any code not listed is ignored.
            case 1027:
                activity.handleUpdateResult((JSONObject) msg.obj);
                activity.dismissLoading();
                break;

        }
    }
}
