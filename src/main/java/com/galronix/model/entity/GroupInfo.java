package com.galronix.model.entity;

import java.util.List;

/**
 * One group of check-in records: a student of the class (teacher view) or a day (timeline).
 */
public class GroupInfo {
	/** position in the reply; picks the row background */
	public int seq;
	/** student id */
	public String grade;
	/** student name */
	public String subject;
	/** the day's state text */
	public String teacher;
	/** 1 normal, 0 abnormal, -1 no cards */
	public int capacity;
	/** CheckInRecord list */
	public List members;
	/** day row title */
	public String name;

	public GroupInfo() {
	}

	public GroupInfo(String name, List members) {
		this.name = name;
		this.members = members;
	}
}
