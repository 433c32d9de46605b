/*
 * Handles the photo screen's send and cancel buttons. Both return result code 4 with a
 * photoDealRel extra, 5 for send and 6 for cancel, then finish. Clicks on other views are ignored.
 */
package com.galronix.gui.activity;

import android.content.Intent;
import android.view.View;

import com.galronix.gui.activity.chat.ChatMsgActivity;

final class PhotoDoneClickListener implements View.OnClickListener {
	private PhotoActivity activity;
	
	PhotoDoneClickListener(PhotoActivity parent) {
		activity = parent;
	}
	
	
	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.btn_send) {
			// Only the send result names the chat screen as its intent target; the cancel result
			// uses a bare intent.
			Intent messageIntent = new Intent(activity, ChatMsgActivity.class);
			messageIntent.putExtra("photoDealRel", 5); // 5-done
			activity.setResult(4, messageIntent); // 4 just for photo
			activity.finish();
		} else if (v.getId() == R.id.btn_cancel) {
			Intent messageIntent = new Intent();
			messageIntent.putExtra("photoDealRel", 6); // 6-cancel
			activity.setResult(4, messageIntent); // 4 just for photo
			activity.finish();
		}
	}
	
}
