/*
 * Opens the dropdown for the clicked view. The selector state is updated first, then
 * PomeloRequest.showPopupAbove places dropdownPopup above that view.
 */
package com.galronix.gui.activity.chat;

import android.view.View;

import com.galronix.common.net.PomeloRequest;

/**
 * 标签内聊天界面下拉框请求点击事件实现类.
 * 
 */
final class ChatHisPageOptionClickListener implements android.view.View.OnClickListener {

	private ChatHisPageActivity activity;

	ChatHisPageOptionClickListener(ChatHisPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ChatHisPageActivity.updateSelectorState(activity);

		PomeloRequest.showPopupAbove(activity.dropdownPopup, v);
	}
}
