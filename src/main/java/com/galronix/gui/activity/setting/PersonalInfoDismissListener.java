/*
 * Closes PersonalInfoSettingActivity's photo popup on click, without picking or taking a photo as
 * the gallery and camera listeners do.
 */
package com.galronix.gui.activity.setting;

import android.view.View;

final class PersonalInfoDismissListener implements View.OnClickListener {
    private PersonalInfoSettingActivity activity;

    PersonalInfoDismissListener(PersonalInfoSettingActivity personalInfoSettingActivity) {
        activity = personalInfoSettingActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.photoPopup.dismiss();
    }
}
