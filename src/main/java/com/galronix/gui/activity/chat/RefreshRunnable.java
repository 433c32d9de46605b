/*
 * Loads the next page of notices on the handler's thread and puts notices not already shown in
 * front of the shown ones. It then tells refreshView the refresh is complete, passing the current
 * time.
 */
package com.galronix.gui.activity.chat;

import com.galronix.common.util.CommonUtils;
import com.galronix.model.entity.MediaEntry;

import java.util.ArrayList;
import java.util.List;

final class RefreshRunnable implements Runnable {
    private RefreshListener listener;
    
    RefreshRunnable(final RefreshListener listener) {
        this.listener = listener;
    }
    
    public final void run() {
        // Raised before the query, so each pull asks for the next page.
        listener.page.pageInfo.pageNo++;
        ChatNotifyPage page = listener.page;
        List list = page.loadMessages();
        List shown = new ArrayList();
        shown.addAll(page.messages);
        
        page.messages.clear();
        if(list != null && list.size() > 0) {
            for(int i=0; i< list.size(); i++) {
                if(!ChatNotifyPage.containsMessage((MediaEntry) list.get(i), shown)) {
                    page.messages.add((MediaEntry) list.get(i));
                }
            }
        }
        
        // Example: shown [A at 5] and loaded [B at 7, A2 at 5] give [B, A], since A2 shares A's
        // time.
        page.messages.addAll(shown);
        page.adapter.notifyDataSetChanged();

        listener.page.refreshView.onRefreshComplete(CommonUtils.nowDateTime());
    }
}
