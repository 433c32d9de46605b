/*
 * Routes clicks on the notice page's four shortcut views to the matching open method on
 * ChatNotifyPage; other view ids are ignored.
 */
package com.galronix.gui.activity.chat;

import android.view.View;

import com.galronix.gui.activity.R;

final class NotifyClickListener implements View.OnClickListener {

    private ChatNotifyPage page;
    
    NotifyClickListener(ChatNotifyPage page)
    {
        this.page = page;
    }
    
    public final void onClick(View v) {
        // Matching uses resource ids, so each view must keep one of these ids in the layout.
        switch(v.getId())
        {
        case R.id.notify_look_kline:
            page.openAttendanceLine();
            break;
        case R.id.notify_look_kcount:
            page.openAttendanceCount();
            break;
        case R.id.notify_look_hwork:
            page.openHomework();
            break;
        case R.id.notify_look_score:
            page.openExam();
            break;
        
        }
    }
}
