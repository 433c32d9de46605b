/*
 * Sends clicks to PhoneBindActivity by the clicked view's id: the code button to getCaptcha, the
 * confirm button to confirmBind and the back button to finish.
 */
package com.galronix.gui.activity.setting;

import android.util.Log;
import android.view.View;

import com.galronix.gui.activity.R;

final class PhoneBindClickListener implements View.OnClickListener {
    private PhoneBindActivity activity;

    PhoneBindClickListener(PhoneBindActivity phoneBindActivity) {
        activity = phoneBindActivity;
    }

    @Override
    public final void onClick(View v) {
        try {
            // Ids not listed are ignored.
            switch (v.getId()) {
                case R.id.get_bind_validate_code:// the code button
                    activity.getCaptcha();
                    break;
                case R.id.bind_ok_bt:// bind phone
                    activity.confirmBind();
                    break;
                case R.id.back_bt_bar:// return back
                    activity.finish();
                    break;
            }
        } catch (Exception e) {
            // String.valueOf keeps a null exception message from being passed to Log.e; it is
            // logged as the text "null" instead.
            Log.e("MobilePhoneBindActivity [",String.valueOf(e.getMessage()));
        }
    }
}
