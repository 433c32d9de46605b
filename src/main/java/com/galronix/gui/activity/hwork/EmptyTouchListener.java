/*
 * Touch listener that keeps no state and ignores every touch, so the view's own touch handling
 * still runs.
 */
package com.galronix.gui.activity.hwork;

import android.view.MotionEvent;
import android.view.View;

final class EmptyTouchListener implements View.OnTouchListener {

	EmptyTouchListener(NewHWorkPublishActivity newHWorkPublish) {
	
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed.
		return false;
	}

}
