package com.galronix.gui.activity.chat;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.IOException;

/**
 * 音频录制类.
 * 
 */
public final class AudioRecorder {

	/**
	 * Null while idle; non-null while a recorder is configured or recording.
	 */
	private MediaRecorder mediaRecorder = null;

	/**
	 * 停止录音.
	 */
	public final void stopRecording() {
		// Stop, then release, then clear, so startRecording can build a new recorder. A stop with
		// nothing recorded throws; the recorder is released and cleared all the same.
		if (null != mediaRecorder) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/**
	 * 开始录音.
	 * 
	 * @param voicePath 语音存储路径.
	 */
	public final void startRecording(String voicePath) {
		//判断设备是否有SD卡
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		
		// Does nothing without mounted external storage or while a recorder exists, so repeated
		// starts never stack recorders.
		if (sdCardExist && null == mediaRecorder) {
			mediaRecorder = new MediaRecorder();
			/** * 设置麦克风MIC为音频输入来源 */
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			/** * 设置所录制的声音的保存格式 */
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
			/** * 设置压缩的格式 */
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// Source, format and encoder are set before the output file and prepare, in the order
			// MediaRecorder requires.
			mediaRecorder.setOutputFile(voicePath);

			try {
				mediaRecorder.prepare();
				mediaRecorder.start();
			} catch (IllegalStateException e) {
				System.out.print(e.getMessage());
				mediaRecorder.release();
				mediaRecorder = null;
			} catch (IOException e) {
				System.out.print(e.getMessage());
				mediaRecorder.release();
				mediaRecorder = null;
			} catch (RuntimeException e) {  
                e.printStackTrace();  
                  mediaRecorder.reset();  
                  mediaRecorder.release();  
                  mediaRecorder = null;  
              }  
		}
	}

	/**
	 * 获取音频振幅值.
	 * 
	 * @return 音频振幅值.
	 */
	public final double getAmplitude() {
		if (null != mediaRecorder) {
			// The peak is a 16-bit value (0 to 32767), so the result runs from 0 to about 12.1
			// (32767 / 2700).
			return (mediaRecorder.getMaxAmplitude() / 2700.0);
		} else {
			return 0;
		}
	}
}
