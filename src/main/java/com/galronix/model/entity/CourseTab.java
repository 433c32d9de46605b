/*
 * A plain record set entirely by its constructor; every field stays public and can change later.
 */
package com.galronix.model.entity;

/**
 * One subject tab of an exam's score table; tabId -1 is the combined tab.
 */
public class CourseTab {
	public int tabId;
	public String courseId;
	public String courseName;
	public String shortName;
	public boolean selected;

	/**
	 * Takes the values in field order, with selected last.
	 */
	public CourseTab(int tabId, String courseId, String courseName, String shortName, boolean selected) {
		this.tabId = tabId;
		this.courseId = courseId;
		this.courseName = courseName;
		this.shortName = shortName;
		this.selected = selected;
	}
}
