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
			// 1012 is a send result and 1013 a message pushed by the server; other codes are
			// ignored and exceptions only printed.
			switch (msg.what) {

			/**
			 * 发送消息结果
			 */
			case 1012:

				ChatMsgActivity.handleSendResult(activity, msg.obj);

				break;

			/**
			 * 服务器推送接收消息
			 */
			case 1013:

				ChatMsgActivity.handleReceiveResult(activity, msg.obj);

				break;

			default:

				break;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
