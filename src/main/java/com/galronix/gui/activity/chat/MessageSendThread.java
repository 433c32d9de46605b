package com.galronix.gui.activity.chat;

import com.galronix.common.util.CommonUtils;

/**
 * 消息发送线程处理类.
 * 
 */
final class MessageSendThread extends Thread {

	private String remoteUrl;
	
	private String localPath;

	/**
	 * The activity argument is not kept.
	 */
	public MessageSendThread(ChatHisPageActivity activity, String remoteUrl, String localPath) {
		this.remoteUrl = remoteUrl;
		this.localPath = localPath;
	}

	@Override
	public final void run() {
		// Runs off the main thread: the file at remoteUrl is downloaded and saved at localPath.
		byte[] bytes = CommonUtils.downloadBytes(remoteUrl);
		CommonUtils.saveBytes(bytes, localPath);
	}
}
