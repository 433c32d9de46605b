/*
 * Stores every value as the string it was given, so scores, averages and ranks are never parsed or
 * checked here.
 */
package com.galronix.model.entity;

/**
 * One course's result of one student: score, course average and rank.
 */
public class CourseScore {
	public String subject;
	public String score;
	public String extra;
	public String average;
	public String rank;

	public CourseScore(String subject, String score, String extra, String average, String rank) {
		this.subject = subject;
		this.score = score;
		this.extra = extra;
		this.average = average;
		this.rank = rank;
	}
}
