package com.galronix.gui.adapter;

import android.widget.TextView;

/**
 * Holds the text view of one spinner row for reuse.
 */
final class CustomSpinnerHolder {
	public TextView textView;
}
