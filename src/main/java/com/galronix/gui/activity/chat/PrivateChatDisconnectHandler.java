/*
 * Hands private chat messages posted with code 2000 to ChatHisPageActivity.onUserMessage. Any
 * other code is logged as a disconnect from the server, and an exception from the callback is
 * printed and swallowed.
 */
package com.galronix.gui.activity.chat;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 个人聊天界面与服务器断开连接消息处理类.
 * 
 */
final class PrivateChatDisconnectHandler extends Handler {

	private ChatHisPageActivity activity;

	PrivateChatDisconnectHandler(ChatHisPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {

			case 2000:

				ChatHisPageActivity.onUserMessage(activity, msg.obj);

				break;

			default:

				Log.d("AybApp Chat [", "个人聊天与服务器断开连接]");

				break;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
