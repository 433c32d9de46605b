package com.galronix.gui.activity.setting;

import android.view.View;

final class PersonalInfoConfirmListener implements View.OnClickListener {
    private PersonalInfoSettingActivity activity;

    PersonalInfoConfirmListener(PersonalInfoSettingActivity personalInfoSettingActivity) {
        activity = personalInfoSettingActivity;
    }

    @Override
    public final void onClick(View v) {
        // The camera button: the photo is taken before the popup closes. If takePhoto throws,
        // the popup stays open.
        activity.takePhoto();
        activity.photoPopup.dismiss();
    }
}
