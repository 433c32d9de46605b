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

    StuInfoItemClickListener(final StuInfoActivity newsActivity) {
        activity = newsActivity;
    }

    /**
     * position indexes activity.users directly, so that list must be the same one the adapter
     * shows. The profile screen receives only the user id.
     */
    public final void onItemClick(final AdapterView arg0, final View arg1, final int position, final long arg3) {
        final User user = (User) activity.users.get(position);
        final Intent intent = new Intent(activity, PersonalInfoActivity.class);
        intent.putExtra("user_id_from_chat_page", user.userId);
        activity.startActivity(intent);
    }
}
