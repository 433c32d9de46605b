/*
 * Caches a notice row's two text views in the row tag for NotifyAdapter.
 */
package com.galronix.gui.activity.chat;

import android.widget.TextView;

final class ViewHolder {
    public TextView contentView;
    public TextView timeView;
    
    ViewHolder(final NotifyAdapter adapter) {
    }
}
