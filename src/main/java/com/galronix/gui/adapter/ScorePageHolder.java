/*
 * Holds the one label view of a score grid cell.
 */
package com.galronix.gui.adapter;

import android.widget.TextView;

final class ScorePageHolder {
	TextView labelView;
}
