/*
 * Caches the five text views of one attendance detail row for reuse.
 */
package com.galronix.gui.adapter;

import android.widget.TextView;

final class KaoqinDetailViewHolder {
	public TextView numberView;
	public TextView nameView;
	public TextView schoolView;
	public TextView dateView;
	public TextView typeView;

	KaoqinDetailViewHolder(KaoqinDetailAdapter owner) {
	}
}
