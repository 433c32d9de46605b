/*
 * Routes clicks on the homework detail screen by view id to the detail activity's action menu,
 * finish, image and voice handlers.
 */
package com.galronix.gui.activity.hwork;

import android.view.View;

import com.galronix.gui.activity.R;

final class DetailClickListener implements View.OnClickListener {

	private NewHworkDetailActivity activity;

	DetailClickListener(NewHworkDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Views whose ids match no case are ignored.
		switch (v.getId()) {
		case R.id.edit_hwork_bt:
			activity.showActionMenu(v);
			break;
		case R.id.back_hw_bt:
			activity.finish();
			break;
		case R.id.new_hwork_img:
			NewHworkDetailActivity.showImage(activity);
			break;
		case R.id.new_hwork_play_voice:
			NewHworkDetailActivity.playVoice(activity);
			break;
		}
	}
}
