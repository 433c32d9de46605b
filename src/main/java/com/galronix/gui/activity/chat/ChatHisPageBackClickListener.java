package com.galronix.gui.activity.chat;

import android.view.View;

/**
 * 标签内聊天界面图标点击监听事件实现类.
 * 
 */
final class ChatHisPageBackClickListener implements android.view.View.OnClickListener {

	private ChatHisPageActivity activity;

	ChatHisPageBackClickListener(ChatHisPageActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The back logic stays in the activity's static handler; this listener only forwards.
		ChatHisPageActivity.handleBackClick(activity);
	}
}
