/*
 * Holds one student's name, score and id as set by the constructor; exam-score ranking sorts and
 * lists these objects.
 */
package com.galronix.gui.activity.exam;

/**
 * 普通学生考试成绩。用于考试成绩查看
 */
final class StudentScore {
	/**
	 * 考试学生姓名
	 */
	public String name;
	/**
	 * 考试成绩
	 */
	public int score;
	/**
	 * 学生编号
	 */
	public String id;

	public StudentScore(final ExamScoreActivity activity, final String studentName,
			final int studentScore, final String studentId) {
		name = studentName;
		score = studentScore;
		id = studentId;
	}
}
