/*
 * Loads a message's content through the activity on the thread that runs it, then posts the entry
 * to loadHandler with code 1031. ChatHisPageMessageHandler routes that code to onMessageReceived.
 */
package com.galronix.gui.activity.chat;

import android.os.Message;
import android.util.Log;

import com.galronix.model.entity.MediaEntry;

/**
 * 消息保存线程
 * 
 * 
 */
final class MessageSaveRunnable implements Runnable {
	
	private ChatHisPageActivity activity;
	
	private MediaEntry msg;
	
	public MessageSaveRunnable(ChatHisPageActivity activity, MediaEntry msg) {
		this.activity = activity;
		this.msg = msg;
	}
	
	@Override
	public final void run() {
		try {
			activity.loadMessageContent(msg);
		} catch (Exception e) {
			Log.e("AybChat ", "", e);
		}
		
		Message sendMsg = new Message();
		sendMsg.what = 1031;
		sendMsg.obj = msg;
		activity.loadHandler.sendMessage(sendMsg);
	}
}
