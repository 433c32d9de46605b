/*
 * Holds one score row's four text cells and its TableRow; the constructor ignores its adapter
 * argument.
 */
package com.galronix.gui.adapter;

import android.widget.TableRow;
import android.widget.TextView;

final class ScoreViewHolder {
    public TextView subject;
    public TextView score;
    public TextView average;
    public TextView rank;
    public TableRow row;

    ScoreViewHolder(ScoreAdapter adapter) {
    }
}
