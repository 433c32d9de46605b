/*
 * Supplies exam rows to a list. Each row is inflated once from new_exam_item_page, its views are
 * cached in an ExamViewHolder stored as the view's tag, and the row is filled from the ExamEntity
 * at its position. setItems swaps the list and redraws.
 */
package com.galronix.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galronix.model.entity.ExamEntity;

import java.util.List;

public final class ExamAdapter extends BaseAdapter {
	/** 上下文 */
	private Context	context;
	private List	items;

	public ExamAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	public final void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// items must be non-null here, because size() is called on it directly.
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns null for an empty list; otherwise position must be within range.
		return items.isEmpty() ? null : items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		ExamViewHolder holder;
		if (view == null) {
			holder = new ExamViewHolder(this);
			view = LayoutInflater.from(context).inflate(com.galronix.gui.activity.R.layout.new_exam_item_page, null);
			holder.titleView = (TextView) view.findViewById(com.galronix.gui.activity.R.id.new_exam_detail_title);
			holder.dateView = (TextView) view.findViewById(com.galronix.gui.activity.R.id.new_exam_item_date);
			holder.typeView = (TextView) view.findViewById(com.galronix.gui.activity.R.id.new_exam_item_type);
			holder.kemuView = (TextView) view.findViewById(com.galronix.gui.activity.R.id.new_exam_item_kemu);
			holder.classView = (TextView) view.findViewById(com.galronix.gui.activity.R.id.new_exam_item_class);
			holder.statusView = (TextView) view.findViewById(com.galronix.gui.activity.R.id.new_exam_status_label);
			holder.recordImageView = (ImageView) view.findViewById(com.galronix.gui.activity.R.id.new_exam_luru_img_id);
			holder.backgroundImageView = (ImageView) view.findViewById(com.galronix.gui.activity.R.id.new_exam_bg_onclick);
			view.setTag(holder);
		} else {
			holder = (ExamViewHolder) view.getTag();
		}
		// Recycled rows keep their holder, and every field below is set on each call, so no old
		// row data stays visible.
		ExamEntity entity = (ExamEntity) items.get(position);

		holder.titleView.setText(entity.examName);
		holder.dateView.setText(entity.examDate);
		holder.typeView.setText(entity.typeName);
		holder.kemuView.setText(entity.courses);
		holder.classView.setText(entity.className);
		// A status of 1 marks the row as complete with the "over" images. Any other number, such
		// as 0 or 2, shows "not entered", and non-numeric text throws NumberFormatException.
		int status = Integer.valueOf(entity.status);
		if (status == 1) {
			// Opaque ARGB green for "complete"; the else branch uses opaque orange 0xFFFF6D00.
			holder.statusView.setTextColor(0xFF00BE3A);
			holder.statusView.setText("录入完成");
			holder.recordImageView.setBackgroundResource(com.galronix.gui.activity.R.drawable.new_exam_over_img);
			holder.backgroundImageView.setBackgroundResource(com.galronix.gui.activity.R.drawable.new_exam_over_bg);
		} else {

			holder.statusView.setText("未录入");
			holder.statusView.setTextColor(0xFFFF6D00);
			holder.recordImageView.setBackgroundResource(com.galronix.gui.activity.R.drawable.new_exam_days_img);
			holder.backgroundImageView.setBackgroundResource(com.galronix.gui.activity.R.drawable.new_exam_days_bg);
		}
		return view;
	}

}
