package com.galronix.gui.activity.chat;

import android.view.View;
import android.widget.AdapterView;

import com.galronix.model.entity.LabeledItem;

/**
 * 标签内聊天界面下拉框列表点击事件监听实现类.
 * 
 */
final class ChatHisPageItemClickListener implements AdapterView.OnItemClickListener {

	private ChatHisPageActivity activity;

	ChatHisPageItemClickListener(ChatHisPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// position indexes selectorItems directly, so the dropdown must list those items in the same
		// order.
		LabeledItem selectedItem = (LabeledItem) activity.selectorItems.get(position);
		ChatHisPageActivity.selectContact(activity, selectedItem);
		// The popup closes only after the selection has been applied.
		ChatHisPageActivity.dismissDropdown(activity);
	}
}
