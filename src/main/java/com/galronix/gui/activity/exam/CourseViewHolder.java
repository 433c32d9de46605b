/*
 * Bundles the image and text views that display one subject tab, so both can be reached through a
 * single object.
 */
package com.galronix.gui.activity.exam;

import android.widget.ImageView;
import android.widget.TextView;

import com.galronix.model.entity.CourseTab;

/**
 * 科目选项视图持有者
 */
final class CourseViewHolder {
	public ImageView image;
	public TextView text;

	public CourseViewHolder(final ExamScoreActivity activity,
			final CourseTab course, final ImageView imageView,
			final TextView textView) {
		image = imageView;
		text = textView;
	}

}
