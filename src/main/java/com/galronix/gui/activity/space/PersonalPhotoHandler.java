/*
 * Passes results to the photo fragment on the thread that owns this handler. Only message code
 * 1039 is acted on, and its payload goes to showBuckets. Other codes are ignored, and exceptions
 * are printed, not rethrown.
 */
package com.galronix.gui.activity.space;

import android.os.Handler;
import android.os.Message;

/**
 * 个人网络相册handler
 *
 */
final class PersonalPhotoHandler extends Handler {
	private PersonalPhotoActivity fragment;

	PersonalPhotoHandler(PersonalPhotoActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1039:
				this.fragment.showBuckets(msg.obj);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
