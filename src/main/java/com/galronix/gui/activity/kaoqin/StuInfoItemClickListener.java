/*
 * Opens PersonalInfoActivity for the tapped row's user, passing userId in the
 * "user_id_from_chat_page" extra.
 */
package com.galronix.gui.activity.kaoqin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galronix.gui.activity.chat.PersonalInfoActivity;
import com.galronix.model.entity.User;

/**
 * 显示选择的某个老师/学生的个人信息
 */
final class StuInfoItemClickListener implements AdapterView.OnItemClickListener {
    private StuInfoActivity activity;

    StuInfoItemClickListener(final StuInfoActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        // The position maps straight into activity.users, so it relies on the adapter's rows
        // following the same order.
        final User user = (User) activity.users.get(position);
        final Intent intent = new Intent(activity, PersonalInfoActivity.class);
        intent.putExtra("user_id_from_chat_page", user.userId);
        activity.startActivity(intent);
    }
}
