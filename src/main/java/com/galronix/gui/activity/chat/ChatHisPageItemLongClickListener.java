package com.galronix.gui.activity.chat;

import android.view.View;
import android.widget.AdapterView;

import com.galronix.model.entity.MediaEntry;

/**
 * 标签内聊天界面消息列表长按监听事件实现类.
 * 
 */
final class ChatHisPageItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	private ChatHisPageActivity activity;
	
	ChatHisPageItemLongClickListener(ChatHisPageActivity activity) {
		
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		
		MediaEntry deleteItem = activity.historyAdapter.getMessage(position);
		// The entry is kept on the activity for the popup shown next.
		activity.pendingDeleteItem = deleteItem;
		
		ChatHisPageActivity.showDeletePopup(activity, v, deleteItem);
		
		// Returning true consumes the long press, so the list does not also click the row.
		return true;
	}
}
