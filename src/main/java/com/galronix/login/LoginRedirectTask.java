/*
 * Runs on the Timer thread that openMainActivity schedules for auto-login. It opens the main
 * screen after the one-second delay and finishes the activity that started the login.
 */
package com.galronix.login;

import android.app.Activity;
import android.content.Intent;

import com.galronix.gui.activity.AybAppMainActivity;

import java.util.TimerTask;

final class LoginRedirectTask extends TimerTask {

    private final Activity activity;

    LoginRedirectTask(LoginManager loginManager, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final Intent intent = new Intent(activity, AybAppMainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
