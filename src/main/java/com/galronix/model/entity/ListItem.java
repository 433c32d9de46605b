/*
 * toString returns name, so the spinner lists grade names; classes is filled later with that
 * grade's entries.
 */
package com.galronix.model.entity;

import java.util.List;

/** A grade in the add-class spinner: its code, name, school and, once fetched, its classes. */
public class ListItem {
	public String code;
	public String name;
	public String schoolId;
	// KeyValue items; null until the grade's classes are fetched
	public List classes;

	public ListItem(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public ListItem(String code, String name, String schoolId) {
		// Reuses the two-argument constructor, then adds the school id.
		this(code, name);
		this.schoolId = schoolId;
	}

	@Override
	public String toString() {
		return name;
	}
}
