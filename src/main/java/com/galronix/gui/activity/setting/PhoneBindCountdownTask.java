/*
 * A timer task that posts a falling second count to PhoneBindActivity's handler as message 60,
 * which PhoneBindHandler passes to updateCountdown.
 */
package com.galronix.gui.activity.setting;

import android.os.Message;

import java.util.TimerTask;

final class PhoneBindCountdownTask extends TimerTask {
    private PhoneBindActivity activity;
    // 60 seconds
    private int countdown = 59;

    PhoneBindCountdownTask(PhoneBindActivity phoneBindActivity) {
        activity = phoneBindActivity;
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 60;
        // The post-decrement sends the current value, boxed as an Integer. The first run sends 59,
        // the second 58 and the sixtieth 0; nothing here cancels the task, so later runs send
        // negative numbers.
        msg.obj = countdown--;
        activity.handler.sendMessage(msg);
    }
}
