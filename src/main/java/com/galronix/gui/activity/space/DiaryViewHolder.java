/*
 * Holds a diary row's text views and layouts so a reused row needs no new lookups. The constructor
 * stores nothing.
 */
package com.galronix.gui.activity.space;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one diary row, kept as the row's tag.
 */
final class DiaryViewHolder {
	TextView diaryName, categoryName, diaryDate, editView, deleteView, shareView, replyView;
	LinearLayout replyLayout, editLayout, deleteLayout, shareLayout;

	DiaryViewHolder(DiaryListAdapter adapter) {
	}
}
