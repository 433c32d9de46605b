/*
 * Hands group chat messages posted with code 2001 to ChatHisPageActivity.onGroupMessage. Any other
 * code is logged as a disconnect from the server. An exception from the callback is printed and
 * swallowed.
 */
package com.galronix.gui.activity.chat;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 群聊界面与服务器断开连接消息处理事件监听类.
 * 
 */
final class GroupChatDisconnectHandler extends Handler {
	
	private ChatHisPageActivity activity;
	
	GroupChatDisconnectHandler(ChatHisPageActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		try {
			
			switch (msg.what) {
				
				case 2001:
					
					ChatHisPageActivity.onGroupMessage(activity, msg.obj);
					
					break;
					
				default:
					
					// This log runs for any code other than 2001, not for one fixed code.
					Log.d("AybApp Group Chat [", "群聊与服务器断开连接]");
					
					break;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
}
