/*
 * Caches the eight views of one exam row so getView finds them once per inflated row; the adapter
 * argument is not kept.
 */
package com.galronix.gui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ExamViewHolder {
	public TextView titleView;
	public TextView dateView;
	public TextView typeView;
	public TextView kemuView;
	public TextView classView;
	public TextView statusView;
	public ImageView recordImageView;
	public ImageView backgroundImageView;

	ExamViewHolder(ExamAdapter owner) {
	}
}
