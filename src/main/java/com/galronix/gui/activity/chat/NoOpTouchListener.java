package com.galronix.gui.activity.chat;

import android.view.MotionEvent;
import android.view.View;

final class NoOpTouchListener implements View.OnTouchListener {
    NoOpTouchListener(ChatMsgActivity activity) {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the view still runs its own handling of
        // the event.
        return false;
    }
}
