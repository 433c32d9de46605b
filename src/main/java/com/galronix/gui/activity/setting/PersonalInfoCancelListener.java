package com.galronix.gui.activity.setting;

import android.view.View;

final class PersonalInfoCancelListener implements View.OnClickListener {

    private PersonalInfoSettingActivity activity;

    PersonalInfoCancelListener(PersonalInfoSettingActivity personalInfoSettingActivity) {
        activity = personalInfoSettingActivity;
    }

    @Override
    public final void onClick(View v) {
        // The gallery button: the picker opens before the popup closes. If pickPhoto throws,
        // the popup stays open.
        activity.pickPhoto();
        activity.photoPopup.dismiss();
    }
}
