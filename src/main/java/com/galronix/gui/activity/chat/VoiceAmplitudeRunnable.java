package com.galronix.gui.activity.chat;

/**
 * 语音录制面板背景UI控制线程
 * 
 * 
 */
final class VoiceAmplitudeRunnable implements Runnable {

	private ChatMsgActivity activity;

	VoiceAmplitudeRunnable(ChatMsgActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void run() {

		// 获取振幅值.
		double amplitude = activity.voiceRecorder.getAmplitude();

		ChatMsgActivity.updateVolume(activity, amplitude);
		// recordTimeoutTask is scheduled 300 ms after each amplitude update.
		activity.handler.postDelayed(activity.recordTimeoutTask, 300);
	}
}
