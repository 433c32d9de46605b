/*
 * Keeps the chat list activity so that a click can hand the deletion to it.
 */
package com.galronix.gui.activity.chat;

import android.view.View;

/**
 * The delete button of the long-press popup: hides the pressed private conversation.
 */
final class DeleteChatClickListener implements View.OnClickListener {

	private ChatHisPageActivity activity;

	DeleteChatClickListener(ChatHisPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Delegates to the static method, passing the activity captured at construction.
		ChatHisPageActivity.deleteSelectedChat(activity);
	}
}
