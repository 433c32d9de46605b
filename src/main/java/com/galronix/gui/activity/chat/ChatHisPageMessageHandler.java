/*
 * Routes codes posted to the history page to ChatHisPageActivity's static callbacks: load results,
 * a message saved by MessageSaveRunnable, and payloads for onOfflineMessages and
 * onOfflineGroupMessages. An exception from a callback is printed and swallowed, and that branch's
 * dialog dismiss is skipped.
 */
package com.galronix.gui.activity.chat;

import android.os.Handler;
import android.os.Message;

/**
 * 标签内聊天界面消息处理Hadler.
 * 
 */
final class ChatHisPageMessageHandler extends Handler {
	
	private ChatHisPageActivity activity;
	
	ChatHisPageMessageHandler(ChatHisPageActivity activity) {
		
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		
		try {
			
			// The codes are 1010 child list, 1011 class list, 1031 saved message, 1037 update and
			// 1038 delete. Only the load codes and unknown codes dismiss the loading dialog.
			switch (msg.what) {
				
				case 1010:
					
					ChatHisPageActivity.onChildListLoaded(activity, msg.obj);
					
					if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
						activity.loadingDialog.dismiss();
					}
					
					break;
				// MessageSaveRunnable posts this code after loading a message's content; the
				// loading dialog is left as it is.
				case 1031:
					
					ChatHisPageActivity.onMessageReceived(activity, msg.obj);
					
					break;
				// 1037 and 1038 hand their payloads to the offline private and offline group
				// callbacks, and the dialog is left as it is.
				case 1037:
					
					ChatHisPageActivity.onOfflineMessages(activity, msg.obj);
					
					break;
				case 1011:
					
					ChatHisPageActivity.onClassListLoaded(activity, msg.obj);
					
					if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
						activity.loadingDialog.dismiss();
					}
					
					break;
				case 1038:
					
					ChatHisPageActivity.onOfflineGroupMessages(activity, msg.obj);
					
					break;
				default:
					if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
						activity.loadingDialog.dismiss();
					}
					
					break;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
}
