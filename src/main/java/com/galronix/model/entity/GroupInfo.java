/*
 * Serves two shapes: student groups, built with no arguments and filled field by field, and day
 * groups, built from a title and records.
 */
package com.galronix.model.entity;

import java.util.List;

/**
 * One group of check-in records: a student of the class (teacher view) or a day (timeline).
 */
public class GroupInfo {
	/** position in the reply; picks the row background */
	public int seq;
	/** student id */
	public String studentId;
	/** student name */
	public String studentName;
	/** the day's state text */
	public String dayStateText;
	/** 1 normal, 0 abnormal, -1 no cards */
	public int dayState;
	/** CheckInRecord list */
	public List members;
	/** day row title */
	public String name;

	public GroupInfo() {
	}

	/**
	 * Sets only the title and the records; the student fields stay null and the ints stay zero.
	 */
	public GroupInfo(String name, List members) {
		this.name = name;
		this.members = members;
	}
}
