/*
 * Feeds a list with the users held in StuInfoActivity.users, one row per user showing displayName.
 * Count, item and row all read the activity's list on each call, so a changed list appears once
 * the adapter is told to refresh.
 */
package com.galronix.gui.activity.kaoqin;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galronix.gui.activity.R;
import com.galronix.model.entity.User;

final class StuInfoAdapter extends BaseAdapter {
    private StuInfoActivity activity;

    StuInfoAdapter(final StuInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * A null list counts as zero rows, so getView is never asked for a row in that case.
     */
    public final int getCount() {
        return activity.users == null ? 0 : activity.users.size();
    }

    public final Object getItem(final int position) {
        // With no users, the position is returned boxed as an Integer rather than a User.
        return activity.users == null || activity.users.isEmpty() ? Integer.valueOf(position) : activity.users.get(position);
    }

    public final long getItemId(final int position) {
        return position;
    }

    /**
     * Recycled rows reuse the ViewHolder kept in the view's tag. New rows are inflated from
     * item_selected_page and get a name view of 200 by 100 pixels, centred, with black 18-size
     * text on white.
     */
    public final View getView(final int position, View view, final ViewGroup group) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
            params.width = 200;
            params.height = 100;
            params.gravity = Gravity.CENTER;
            view = activity.getLayoutInflater().inflate(R.layout.item_selected_page, null);
            holder.nameView = (TextView) view.findViewById(R.id.item_selected_id);
            holder.nameView.setLayoutParams(params);
            holder.nameView.setTextColor(Color.BLACK);
            holder.nameView.setTextSize(18);
            holder.nameView.setBackgroundColor(Color.WHITE);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The position indexes activity.users directly, so the list must not shrink between
        // getCount and this call.
        final User user = (User) activity.users.get(position);
        holder.nameView.setText(user.displayName);
        return view;
    }
}
