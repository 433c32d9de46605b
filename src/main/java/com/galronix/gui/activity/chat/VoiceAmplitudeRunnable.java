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
		// The next amplitude update is scheduled 300 ms after this one.
		activity.handler.postDelayed(activity.amplitudeTask, 300);
	}
}
