/*
 * Holds one chat history row's views and unread badge, kept in the row's tag.
 */
package com.galronix.gui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.galronix.gui.widget.BadgeView;

public final class HistoryViewHolder {
    ImageView head = null;
    TextView name = null;
    TextView msg = null;
    TextView time = null;
    BadgeView badge = null;
}
