/*
 * Adapts ChatNotifyPage.messages to the notice list: row count and items come straight from that
 * list, and each row shows a notice's payload text and its time.
 */
package com.galronix.gui.activity.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galronix.common.util.CommonUtils;
import com.galronix.gui.activity.R;
import com.galronix.model.entity.MediaEntry;

final class NotifyAdapter extends BaseAdapter {

    private ChatNotifyPage page;
    
    NotifyAdapter(ChatNotifyPage page)
    {
        this.page = page;
    }
    
    public final int getCount() {
        return page.messages.size();
    }
    
    public final Object getItem(int position) {
        // An empty list returns the boxed position instead of throwing.
        return page.messages.isEmpty() ? Integer.valueOf(position) : page.messages.get(position);
    }

    
    public final long getItemId(int position) {
        return position;
    }

    
    public final View getView(final int index, View view, final ViewGroup parent) {
        ViewHolder holder;
        
        // New rows are inflated once and their two text views cached in a ViewHolder tag. Recycled
        // rows reuse that tag, so every position must use the same row layout.
        if (view == null) {
            view = page.getLayoutInflater().inflate(R.layout.notify_msg_tem, null);
            holder = new ViewHolder(this);
            holder.contentView = (TextView) view.findViewById(R.id.notify_msg_content);
            holder.timeView = (TextView) view.findViewById(R.id.notify_send_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
  
        MediaEntry entry = (MediaEntry) page.messages.get(index);

        // The payload must be non-null, or toString throws.
        holder.contentView.setText(entry.getPayload().toString());
        
        try {
            // A numeric time is shown as relative time. Any other text, or a failure, shows the
            // time as stored.
            long time = Long.parseLong(entry.getTime());
            holder.timeView.setText(CommonUtils.formatRelativeTime(time));
        } catch (Exception e) {
            holder.timeView.setText(entry.getTime());
        }
        return view;
    }
}
