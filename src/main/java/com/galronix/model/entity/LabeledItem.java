/*
 * One loose record for several uses: each use fills only the fields it needs and leaves the rest
 * null or zero.
 */
package com.galronix.model.entity;

/**
 * A child or class of the signed-in user, or a dropdown entry. iconRes is a drawable id for the
 * dropdown row; -1 means none.
 */
public class LabeledItem {
	public String key;
	public String classId;
	public String label;
	public String childId;
	public String gradeName;
	public String className;
	public String schoolId;
	public String username;
	public String studentId;
	public int position;
	public int iconRes = -1;
	public boolean selected;

	public LabeledItem() {
	}

	/**
	 * Sets key, label and schoolId; iconRes keeps its -1 default.
	 */
	public LabeledItem(String key, String label, String schoolId) {
		this.key = key;
		this.label = label;
		this.schoolId = schoolId;
	}
}
