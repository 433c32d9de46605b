/*
 * Delivers load results to ChatHisPageActivity on the thread whose looper runs this handler. The
 * child list and class list results go to their static callbacks, and the loading dialog is then
 * closed if it is showing. An exception from a callback is printed and swallowed, and the dismiss
 * after that callback is skipped, so the dialog stays open.
 */
package com.galronix.gui.activity.chat;

import android.os.Handler;
import android.os.Message;

/**
 * 标签内聊天界面请求处理Handler.
 * 
 */
final class ChatHisPageHandler extends Handler {

	private ChatHisPageActivity activity;

	ChatHisPageHandler(ChatHisPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			// 1010 is the child list and 1011 the class list. Every branch, unknown codes included,
			// dismisses the loading dialog.
			switch (msg.what) {

			/**
			 * 加载结果
			 */
			case 1010:

				ChatHisPageActivity.onChildListLoaded(activity, msg.obj);

				// The null and isShowing checks let this run when no dialog was created or it is
				// already closed.
				if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}

				break;

			/**
			 * 加载班级列表
			 */
			case 1011:

				ChatHisPageActivity.onClassListLoaded(activity, msg.obj);

				if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}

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
