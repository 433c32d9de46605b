package com.galronix.gui.activity.setting;

import android.view.View;

final class PersonalInfoCancelListener implements View.OnClickListener {

    private PersonalInfoSettingActivity activity;

    PersonalInfoCancelListener(PersonalInfoSettingActivity personalInfoSettingActivity) {
        activity = personalInfoSettingActivity;
    }

    @Override
    public final void onClick(View v) {
        // Changes are discarded before the popup closes. If discardChanges throws, the popup stays
        // open.
        PersonalInfoSettingActivity.discardChanges(activity);
        activity.photoPopup.dismiss();
    }
}
