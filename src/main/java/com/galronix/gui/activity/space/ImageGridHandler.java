/*
 * Shows a toast naming the selection limit, PicSelectActivity.maxCount, when message 0 arrives;
 * other codes are ignored.
 */
package com.galronix.gui.activity.space;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ImageGridHandler extends Handler {

    private ImageGridActivity activity;
    ImageGridHandler(ImageGridActivity imageGridActivity) {
        activity = imageGridActivity;
    }
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The limit is read when the toast is built, so it shows maxCount's value at that
                // moment.
                Toast.makeText(activity, "最多选择" + PicSelectActivity.maxCount + "张图片", 400).show();
                break;

            default:
                break;
        }
    }
}
