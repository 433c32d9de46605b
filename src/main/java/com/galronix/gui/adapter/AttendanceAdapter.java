/*
 * List adapter that draws one attendance row per AttendanceEntity: a period label, an in bar, an
 * out bar and an optional no-card count. Each bar splits into a normal and an error segment, with
 * widths set by layout weights from computeWeight. A bar whose total is zero is covered by a
 * full-width placeholder instead. Rows themselves are disabled. Taps on segments and on the
 * no-card count reach the CountNavigator through small listener classes that read this adapter's
 * listener field when tapped. Every list element is cast to AttendanceEntity.
 */
package com.galronix.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galronix.gui.activity.R;
import com.galronix.gui.activity.kaoqin.CountNavigator;
import com.galronix.model.entity.AttendanceEntity;

import java.util.List;

public final class AttendanceAdapter extends BaseAdapter {

    private Context context;

    private List items;
    
    /**
     * Package-visible so the listener classes can read it at tap time.
     */
    CountNavigator listener;

    public AttendanceAdapter(Context context, List items, CountNavigator listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }
    
    /**
     * Turns one segment's count into a layout weight. Zero gives 0 so the segment takes no width;
     * a count equal to the total gives 1 so that segment fills the bar; a smaller count is kept,
     * since num % total is num when num < total. With total 5, counts 3 and 2 give weights 3 and
     * 2, and counts 5 and 0 give 1 and 0. Callers pass only a nonzero total, as num % 0 would
     * throw.
     */
    private static int computeWeight(int total, int num) {
        if (num == 0) {
            return 0;
        }
        final int remainder = num % total;
        
        return remainder == 0 ? 1 : remainder;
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
        // On an empty list the position itself is returned boxed instead of indexing the list.
        return items.isEmpty() ? Integer.valueOf(position) : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AttendanceViewHolder viewHolder;

        // Child views are looked up only for new rows; recycled rows reuse the holder kept in the
        // view tag.
        if (null == view) {

            viewHolder = new AttendanceViewHolder(this);
            view = LayoutInflater.from(context).inflate(
                    R.layout.new_kaoqin_page_items, null);

            viewHolder.timeView = (TextView) view
                    .findViewById(R.id.kaoqin_count_item_time);

            viewHolder.inSchoolNormalView = (TextView) view
                    .findViewById(R.id.in_school_normal_item);

            viewHolder.inSchoolErrorView = (TextView) view
                    .findViewById(R.id.in_school_error_item);

            viewHolder.outSchoolNormalView = (TextView) view
                    .findViewById(R.id.out_school_normal_item);

            viewHolder.outSchoolErrorView = (TextView) view
                    .findViewById(R.id.out_school_error_item);

            viewHolder.cardNumView = (TextView) view
                    .findViewById(R.id.on_card_num_view);

            viewHolder.outNoCardLayout = (LinearLayout) view
                    .findViewById(R.id.outc_no_card_bg);

            viewHolder.inNoCardLayout = (LinearLayout) view
                    .findViewById(R.id.inc_no_card_bg);

            view.setTag(viewHolder);

        } else {
            viewHolder = (AttendanceViewHolder) view.getTag();
        }

        // Full width and 50 pixels tall, matching the segment height used below.
        final FrameLayout.LayoutParams allParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, 50);

        AttendanceEntity entity = (AttendanceEntity) items.get(position);
        viewHolder.timeView.setText(entity.periodLabel);

        final int inTotal = entity.inNormalCount + entity.inErrorCount;
        
        if (inTotal == 0) {
            viewHolder.inNoCardLayout.setLayoutParams(allParams);
            viewHolder.inNoCardLayout.setVisibility(View.VISIBLE);
            
        } else {
            viewHolder.inNoCardLayout.setVisibility(View.GONE);
            // Width 0 with a weight makes the LinearLayout share the bar width by weight alone.
            LinearLayout.LayoutParams normalParams = new LinearLayout.LayoutParams(0, 50);
            normalParams.weight = computeWeight(inTotal, entity.inNormalCount);
            viewHolder.inSchoolNormalView.setLayoutParams(normalParams);
            viewHolder.inSchoolNormalView.setText(new StringBuilder().append(entity.inNormalCount)
                    .toString());
            
            normalParams = new LinearLayout.LayoutParams(0, 50);
            normalParams.weight = computeWeight(inTotal, entity.inErrorCount);
            viewHolder.inSchoolErrorView.setLayoutParams(normalParams);
            viewHolder.inSchoolErrorView.setText(new StringBuilder().append(entity.inErrorCount)
                    .toString());
        }
        
        final int outTotal = entity.outNormalCount + entity.outErrorCount;

        if (outTotal == 0) {
            viewHolder.outNoCardLayout.setLayoutParams(allParams);
            viewHolder.outNoCardLayout.setVisibility(View.VISIBLE);
            
        } else {
            viewHolder.outNoCardLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams normalParams = new LinearLayout.LayoutParams(0, 50);
            normalParams.weight = computeWeight(outTotal, entity.outNormalCount);
            viewHolder.outSchoolNormalView.setLayoutParams(normalParams);
            viewHolder.outSchoolNormalView.setText(new StringBuilder().append(entity.outNormalCount)
                    .toString());
            
            normalParams = new LinearLayout.LayoutParams(0, 50);
            normalParams.weight = computeWeight(outTotal, entity.outErrorCount);
            viewHolder.outSchoolErrorView.setLayoutParams(normalParams);
            viewHolder.outSchoolErrorView.setText(new StringBuilder().append(entity.outErrorCount)
                    .toString());
        }
        
        // The no_card_num string resource is formatted with the count.
        if (!entity.showNoCard || entity.noCardCount <= 0) {
            viewHolder.cardNumView.setVisibility(View.GONE);

        } else {
            viewHolder.cardNumView.setVisibility(View.VISIBLE);
            viewHolder.cardNumView.setText(context.getResources().getString(
                    R.string.no_card_num, entity.noCardCount));
        }

        // Segment listeners are attached only for positive counts.
        if (entity.inNormalCount > 0) {
            viewHolder.inSchoolNormalView
                    .setOnClickListener(new InSchoolNormalClickListener(this, entity));
        }

        if (entity.inErrorCount > 0) {
            viewHolder.inSchoolErrorView
                    .setOnClickListener(new InSchoolErrorClickListener(this, entity));
        }

        if (entity.outNormalCount > 0) {
            viewHolder.outSchoolNormalView
                    .setOnClickListener(new OutSchoolNormalClickListener(this, entity));
        }

        if (entity.outErrorCount > 0) {
            viewHolder.outSchoolErrorView
                    .setOnClickListener(new OutSchoolErrorClickListener(this, entity));
        }

        // Always attached; while the view is GONE it gets no taps.
        viewHolder.cardNumView
                .setOnClickListener(new CardClickListener(this, entity));

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

}
