/*
 * List adapter for homework rows built from NewHWorkLookEntity items. Rows are grouped by
 * timestamp. Only the first row holding a given timestamp shows the creation date and gets the
 * wrap-content header layout; each later row with that timestamp gets a 30-pixel separator. Each
 * row's tap area opens the detail screen through HomeWorkDetailClickListener, which reads the
 * package-visible activity and context fields, so setActivity must be called before rows are
 * tapped. Rows themselves are disabled.
 */
package com.galronix.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galronix.gui.activity.R;
import com.galronix.gui.activity.hwork.NewHomeWorkLookActivity;
import com.galronix.model.entity.NewHWorkLookEntity;

import java.util.List;

public final class HomeWorkLookAdapter extends BaseAdapter {

    NewHomeWorkLookActivity activity;
    
    Context context;

    private List items;

    /**
     * Created once in the constructor and set on every header row, so header rows share these two
     * parameter objects.
     */
    private LinearLayout.LayoutParams itemParams;

    private LinearLayout.LayoutParams separatorParams;

    public HomeWorkLookAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        separatorParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 30);

    }

    public void setActivity(NewHomeWorkLookActivity activity) {
        this.activity = activity;
    }

    public void setItems(List items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Null for an empty list instead of indexing it.
        return items.isEmpty() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HomeWorkViewHolder viewHolder;
        // Child views are looked up only for new rows; recycled rows reuse the holder in the view
        // tag.
        if (view == null) {
            viewHolder = new HomeWorkViewHolder(this);
            view = LayoutInflater.from(context).inflate(
                    R.layout.new_look_zuoye_item, null);

            viewHolder.timeView = (TextView) view
                    .findViewById(R.id.new_zuoye_lool_item_time);

            viewHolder.categoryView = (TextView) view
                    .findViewById(R.id.new_hw_category);

            viewHolder.titleView = (TextView) view
                    .findViewById(R.id.new_zuoye_title);

            viewHolder.publisherView = (TextView) view
                    .findViewById(R.id.new_zuoye_publish_name);

            viewHolder.hasAttachView = (TextView) view
                    .findViewById(R.id.new_zuoye_has_att);

            viewHolder.classNameView = (TextView) view
                    .findViewById(R.id.new_zuoye_class_name);

            viewHolder.endTimeView = (TextView) view
                    .findViewById(R.id.new_zuoye_end_time);

            viewHolder.headerLayout = (LinearLayout) view
                    .findViewById(R.id.new_zuoye_line_look_header);

            viewHolder.clickView = (ImageView) view
                    .findViewById(R.id.new_zuoye_bg_onclick);

            viewHolder.intervalView = (ImageView) view
                    .findViewById(R.id.new_zuoye_interval_img);

            view.setTag(viewHolder);
        } else {
            viewHolder = (HomeWorkViewHolder) view.getTag();
        }

        NewHWorkLookEntity entity = (NewHWorkLookEntity) items.get(position);
        long date = entity.timestamp;
        int firstPosition = -1;
        // Scans from the start on every bind, so binding all rows costs about n squared
        // comparisons; the current row always matches itself, so firstPosition never stays -1.
        // Equal timestamps need not be adjacent: 5, 5, 7 gives headers on rows 0 and 2, while 5,
        // 7, 5 gives headers on rows 0 and 1 only.
        for (int i = 0, len = getCount(); i < len; i++) {
            NewHWorkLookEntity temp = (NewHWorkLookEntity) items.get(i);
            if (temp.timestamp == date) {
                firstPosition = i;
                break;
            }
        }

        if (firstPosition == position) {
            viewHolder.timeView.setVisibility(View.VISIBLE);
            // createTime must have at least 10 characters, or subSequence throws. The same applies to
            // endDate below.
            viewHolder.timeView
                    .setText(entity.createTime.subSequence(0, 10));

            // Grouping uses timestamp, but the label shown is the first 10 characters of
            // createTime.
            viewHolder.headerLayout.setLayoutParams(itemParams);

        } else {

            viewHolder.timeView.setVisibility(View.GONE);
            viewHolder.headerLayout.setLayoutParams(separatorParams);
        }
        
        viewHolder.categoryView
        .setText(entity.courseName);

        viewHolder.titleView.setText(entity.title);

        viewHolder.publisherView
                .setText(entity.creatorName);

        

        // hasImage picks one of two fixed labels for the attachment column.
        if (entity.hasImage) {
            viewHolder.hasAttachView.setText("有");
        } else {
            viewHolder.hasAttachView.setText("无");
        }

        viewHolder.classNameView.setText(entity.gradeClassName);

        viewHolder.endTimeView
                .setText(entity.endDate.subSequence(0, 10));

        // ended selects the pair of backgrounds for the row.
        if (entity.ended) {
            viewHolder.intervalView
                    .setBackgroundResource(R.drawable.card_notime_left);
            viewHolder.clickView
                    .setBackgroundResource(R.drawable.new_zuoye_end_bg);
        } else {
            viewHolder.intervalView
                    .setBackgroundResource(R.drawable.new_exam_over_img);
            viewHolder.clickView
                    .setBackgroundResource(R.drawable.new_zuoye_starting_bg);
        }
        // A new listener on each bind, so a recycled row opens the entity it now shows.
        viewHolder.clickView
                .setOnClickListener(new HomeWorkDetailClickListener(this,
                        entity));
        return view;
    }

    /**
     * Rows are not selectable; only the tap area reacts.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

}
