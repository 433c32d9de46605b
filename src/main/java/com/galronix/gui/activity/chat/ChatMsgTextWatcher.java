/*
 * Shows the chat's send button while the input holds text and hides it when the input is empty;
 * only afterTextChanged acts.
 */
package com.galronix.gui.activity.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * ChatMsgActivity文本输入框刷新实现类.
 * 
 */
final class ChatMsgTextWatcher implements TextWatcher {

	private ChatMsgActivity activity;

	ChatMsgTextWatcher(ChatMsgActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// The else-if covers length 0. For example, deleting the last character gives length 0 and
		// sets the button to GONE, which also frees its layout space.
		if (s.length() > 0) {
			activity.sendButton.setVisibility(View.VISIBLE);
		} else if (s.length() <= 0) {
			activity.sendButton.setVisibility(View.GONE);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
