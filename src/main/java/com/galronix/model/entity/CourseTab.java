package com.galronix.model.entity;

/**
 * One subject tab of an exam's score table; index -1 is the combined tab.
 */
public class CourseTab {
	public int index;
	public String courseId;
	public String courseName;
	public String shortName;
	public boolean selected;

	public CourseTab(int index, String courseId, String courseName, String shortName, boolean selected) {
		this.index = index;
		this.courseId = courseId;
		this.courseName = courseName;
		this.shortName = shortName;
		this.selected = selected;
	}
}
