/*
 * Holds the single checkbox of one query item row.
 */
package com.galronix.gui.adapter;

import android.widget.CheckBox;

final class QueryItemHolder {
	CheckBox checkBox;
	
}
