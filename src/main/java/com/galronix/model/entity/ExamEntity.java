/*
 * Public string fields only. status and the course list are kept as raw text, so callers compare
 * strings.
 */
package com.galronix.model.entity;

/**
 * One exam of the exam list (exam_list2).
 */
public class ExamEntity {
	public String examId;
	public String examName;
	public String examDate;
	/** "1" when the scores are entered. */
	public String status;
	public String className;
	public String typeName;
	public String classId;
	/** The course names, each followed by a space. */
	public String courses;
}
