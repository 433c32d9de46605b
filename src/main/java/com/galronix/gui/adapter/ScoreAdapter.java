/*
 * List adapter for exam scores, one row per CourseScore showing subject, score, average and rank.
 * Row backgrounds alternate by position, and views are reused through a ScoreViewHolder kept in
 * the row's tag. setItems swaps the list and redraws.
 */
package com.galronix.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.galronix.gui.activity.R;
import com.galronix.model.entity.CourseScore;

import java.util.List;

/**
 * 考试成绩
 */
public final class ScoreAdapter extends BaseAdapter {
    /**
     * Holds CourseScore objects, cast when each row is bound.
     */
    private List items;
    private Context context;

    public ScoreAdapter(Context context, List items) {
        super();
        this.context = context;
        this.items = items;
    }

    public final void setItems(List items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // A null or empty list yields the position boxed as an Integer, so position 3 gives
        // Integer 3 instead of an item.
        return items == null || items.isEmpty() ? Integer.valueOf(position) : items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ScoreViewHolder holder = null;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.new_score_owner_item, null);
            // The adapter passed in is not kept by the holder.
            holder = new ScoreViewHolder(this);
            holder.subject = (TextView) view.findViewById(R.id.new_item_owner_kemu);
            holder.score = (TextView) view.findViewById(R.id.new_item_owner_score);
            holder.average = (TextView) view.findViewById(R.id.new_item_owner_avg);
            holder.rank = (TextView) view.findViewById(R.id.new_item_owner_num);
            holder.row = (TableRow) view.findViewById(R.id.score_row_bg);
            view.setTag(holder);
        } else {
            holder = (ScoreViewHolder) view.getTag();
        }

        // Set on every bind so a reused row takes the colour of its new position: position 0 is
        // white, position 1 is light grey.
        if (position % 2 == 0) {
            holder.row.setBackgroundColor(0xffffffff);
        } else {
            holder.row.setBackgroundColor(0xfff2f2f2);
        }

        CourseScore score = (CourseScore) items.get(position);
        holder.subject.setText(score.subject);
        holder.score.setText(score.score);
        holder.average.setText(score.average);
        holder.rank.setText(score.rank);

        return view;
    }
}
