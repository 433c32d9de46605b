package com.galronix.gui.activity.chat;

import com.galronix.common.util.CommonUtils;

/**
 * 消息发送线程处理类.
 * 
 */
final class MessageSendThread extends Thread {

	private String content;
	
	private String targetId;

	/**
	 * The activity argument is not kept.
	 */
	public MessageSendThread(ChatHisPageActivity activity, String content, String targetId) {
		this.content = content;
		this.targetId = targetId;
	}

	@Override
	public final void run() {
		// Runs off the main thread: the bytes that downloadBytes returns for content are saved
		// under targetId.
		byte[] bytes = CommonUtils.downloadBytes(content);
		CommonUtils.saveBytes(bytes, targetId);
	}
}
