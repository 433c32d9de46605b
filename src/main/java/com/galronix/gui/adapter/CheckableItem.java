/*
 * A mutable choice record whose label is also its text form, so views that render items through
 * toString show the label.
 */
package com.galronix.gui.adapter;

/**
 * One choice of a spinner popup or a check-box list: its value, its label and whether it is
 * checked.
 */
public class CheckableItem {
	public String value;
	public String label;
	public boolean checked;

	public CheckableItem(String value, String label) {
		this.value = value;
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
