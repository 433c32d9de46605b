/*
 * Keeps a row's name TextView as the view tag, so recycled rows skip findViewById.
 */
package com.galronix.gui.activity.kaoqin;

import android.widget.TextView;

final class ViewHolder {
    public TextView nameView;
}
