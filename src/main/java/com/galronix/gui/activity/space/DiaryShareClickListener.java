/*
 * Click handler for a diary's share action that only prints a marker to standard output.
 */
package com.galronix.gui.activity.space;

import android.view.View;

/**
 * 日记分享点击监听器
 * 
 */
final class DiaryShareClickListener implements View.OnClickListener {
	DiaryShareClickListener(DiaryListAdapter adapter) {
	}

	@Override
	public final void onClick(View v) {
		System.out.println("share");
	}
}
