/*
 * Handles clicks on the chat screen's back button, bottom toolbar and input field by switching
 * between text, emoji, voice and photo modes. Two activity flags, emojiPanelHidden and
 * voiceEnabled, hold the current mode. The emoji and voice branches update the panels, icons and
 * the flag they own together. Every click first hides the capture container, and only the photo
 * button shows it again.
 */
package com.galronix.gui.activity.chat;

import android.view.View;
import android.view.WindowManager;

import com.galronix.gui.activity.R;

/**
 * 底部功能详情设置监听类.
 * 
 */
final class ChatMsgToolbarClickListener implements android.view.View.OnClickListener {

	private ChatMsgActivity activity;

	ChatMsgToolbarClickListener(ChatMsgActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Done before the switch, so every click, back and unknown ids included, closes the photo
		// panel.
		activity.captureContainer.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.chat_btn_back:
			activity.finish();
			break;
		// 表情
		case R.id.chat_biaoqing_bt:
			// While the emoji panel is hidden, this opens it and forces text input. Otherwise the
			// panel closes.
			if (activity.emojiPanelHidden == true) {
				activity.emojiContainer.setVisibility(View.VISIBLE);
				activity.emojiToggle.setImageResource(R.drawable.chatting_setmode_keyboard_btn);
				activity.voiceToggle.setImageResource(R.drawable.chatting_setmode_voice_btn);
				// Opening emoji puts back the voice icon, hides push-to-talk, shows the text field
				// and leaves voice mode.
				activity.pushToTalkButton.setVisibility(View.GONE);
				activity.inputEditText.setVisibility(View.VISIBLE);
				activity.voiceEnabled = false;
				activity.emojiPanelHidden = false;
			} else {
				activity.emojiContainer.setVisibility(View.GONE);
				activity.emojiToggle.setImageResource(R.drawable.chat_biaoqin_smail);
				activity.emojiPanelHidden = true;
			}
			break;
		// 图片
		case R.id.show_photo_bt:
			// Showing the photo panel closes the emoji panel, so the two are never shown together
			// by this branch.
			activity.captureContainer.setVisibility(View.VISIBLE);
			activity.emojiContainer.setVisibility(View.GONE);
			break;
		// A tap on the text field hides only the emoji container; the flags and icons are not
		// changed here.
		case R.id.et_sendmessage:
			activity.emojiContainer.setVisibility(View.GONE);
			break;
		// 语音模式
		case R.id.key_voice_bt:
			// Leaving voice mode shows the text field and asks for the soft keyboard. Entering it
			// shows push-to-talk, hides the text field and keeps the keyboard hidden. Both paths
			// close the emoji panel.
			if (activity.voiceEnabled == true) {
				activity.voiceToggle.setImageResource(R.drawable.chatting_setmode_voice_btn);
				activity.voiceEnabled = false;
				activity.inputEditText.setVisibility(View.VISIBLE);
				activity.pushToTalkButton.setVisibility(View.GONE);
				activity.emojiContainer.setVisibility(View.GONE);
				activity.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

			} else {
				activity.voiceToggle.setImageResource(R.drawable.chatting_setmode_keyboard_btn);
				activity.voiceEnabled = true;
				activity.pushToTalkButton.setVisibility(View.VISIBLE);
				activity.emojiContainer.setVisibility(View.GONE);
				activity.inputEditText.setVisibility(View.GONE);
				activity.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}

			break;
		case R.id.chat_sent_bt:
			// The text is sent first and the emoji panel is closed after the send.
			ChatMsgActivity.sendTextMessage(activity, 1);
			activity.emojiContainer.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
