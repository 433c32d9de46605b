/*
 * Public string fields only. The two average fields serve different views, so a caller reads the
 * one its view fills.
 */
package com.galronix.model.entity;

/**
 * The head of an exam's scores (new_exam_view): the class view and the one-student view.
 */
public class ExamScoreDetail {
	public String examName;
	public String className;
	public String examDate;
	public String typeName;
	public String courses;
	/** The class average (class view). */
	public String averageScore;
	/** The class average (one-student view). */
	public String classAverageScore;
	public String rank;
	public String totalScore;
}
