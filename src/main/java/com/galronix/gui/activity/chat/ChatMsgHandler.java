package com.galronix.gui.activity.chat;

import android.os.Handler;
import android.os.Message;

/**
 * 聊天消息请求处理器.
 * 
 * 
 */
final class ChatMsgHandler extends Handler {

	private ChatMsgActivity activity;

	ChatMsgHandler(ChatMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			// 1012 is a private send result and 1013 a group send result; other codes are
			// ignored and exceptions only printed.
			switch (msg.what) {

			/**
			 * 发送消息结果
			 */
			case 1012:

				ChatMsgActivity.handleSendResult(activity, msg.obj);

				break;

			/**
			 * 发送群消息结果
			 */
			case 1013:

				ChatMsgActivity.handleGroupSendResult(activity, msg.obj);

				break;

			default:

				break;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
