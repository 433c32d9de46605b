package com.galronix.gui.adapter;

/**
 * One pickable entry of a spinner or check-box list: the value sent, the label shown.
 */
public class CheckableItem {
	public final String value;
	/** The same value, under the name the check-box list reads. */
	public final String id;
	public String label;
	public boolean checked;

	public CheckableItem(String value, String label) {
		this.value = value;
		this.id = value;
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
