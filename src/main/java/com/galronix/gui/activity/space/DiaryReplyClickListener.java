/*
 * Click handler for a diary's reply action that only prints a marker to standard output.
 */
package com.galronix.gui.activity.space;

import android.view.View;

/**
 * 日记回复点击监听器
 * 
 *
 */
final class DiaryReplyClickListener implements View.OnClickListener {
	DiaryReplyClickListener(DiaryListAdapter adapter) {
	}

	@Override
	public final void onClick(View v) {
		System.out.println("reply");
	}
}
