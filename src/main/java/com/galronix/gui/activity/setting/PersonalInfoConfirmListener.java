package com.galronix.gui.activity.setting;

import android.view.View;

final class PersonalInfoConfirmListener implements View.OnClickListener {
    private PersonalInfoSettingActivity activity;

    PersonalInfoConfirmListener(PersonalInfoSettingActivity personalInfoSettingActivity) {
        activity = personalInfoSettingActivity;
    }

    @Override
    public final void onClick(View v) {
        // Changes are submitted before the popup closes. If submitChanges throws, the popup stays
        // open.
        PersonalInfoSettingActivity.submitChanges(activity);
        activity.photoPopup.dismiss();
    }
}
