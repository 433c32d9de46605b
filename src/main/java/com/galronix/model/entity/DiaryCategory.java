/*
 * toString returns typeName, so a spinner adapter that shows items as text lists the names.
 */
package com.galronix.model.entity;

/**
 * A diary category, shown by name in the write screen's spinner.
 */
public class DiaryCategory {
	public String typeId;
	public String typeName;

	@Override
	public String toString() {
		return typeName;
	}
}
