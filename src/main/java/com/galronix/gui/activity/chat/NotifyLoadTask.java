/*
 * Loads notices for ChatNotifyPage. It shows loading first, then in the background marks notices
 * read, reads the current page and counts unread ones. On the UI thread it then replaces the
 * page's list, refreshes the adapter and badge, and hides loading.
 */
package com.galronix.gui.activity.chat;

import android.os.AsyncTask;

import com.galronix.chat.db.ChatMessageDao;

import java.util.List;

final class NotifyLoadTask extends AsyncTask {
    private int unreadCount = 0;
    private ChatNotifyPage page;
    
    NotifyLoadTask(final ChatNotifyPage page)
    {
        super();
        this.page = page;
    }
    
    protected final Object doInBackground(final Object... args) {
        String userId = ( (String[]) args)[0];
        ChatMessageDao.markNoticesRead(userId);
        List messages = page.loadMessages();
        // Counted after markNoticesRead, so the badge shows the count left after this page was
        // opened.
        unreadCount = ChatMessageDao.countUnread(page.app.getUserName());
        return messages;
    }


    protected final void onPostExecute(Object result) {
        List messages = (List)result;
        page.messages.clear();
        if(messages != null && messages.size() > 0) {
            page.messages.addAll(messages);
        }
        page.adapter.notifyDataSetChanged();

        ChatNotifyPage.updateMainBadge(unreadCount);
        page.hideLoading();
    }

    protected final void onPreExecute() {
        page.showLoading();
    }
}
