package com.galronix.model.entity;

/**
 * A child or class of the signed-in user, or a dropdown entry. index is a drawable id for the
 * dropdown row; -1 means none.
 */
public class LabeledItem {
	public String key;
	public String code;
	public String label;
	public String color;
	public String remark;
	public String creator;
	public String extra;
	public String username;
	public String studentId;
	public int count;
	public int index = -1;
	public boolean selected;

	public LabeledItem() {
	}

	public LabeledItem(String key, String label, String extra) {
		this.key = key;
		this.label = label;
		this.extra = extra;
	}
}
