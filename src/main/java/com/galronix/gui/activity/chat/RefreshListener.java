/*
 * Answers a pull-down by posting a RefreshRunnable to the page's handler with a 50 ms delay.
 */
package com.galronix.gui.activity.chat;

import com.galronix.gui.widget.ActionCallback;

final class RefreshListener implements ActionCallback {

    final ChatNotifyPage page;
    
    RefreshListener(final ChatNotifyPage page) {
        this.page = page;
    }
    
    @Override
    public final void invoke() {
        page.handler.postDelayed(new RefreshRunnable(this), 50L);
    }

}
