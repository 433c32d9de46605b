/*
 * A plain data holder: the counts start at zero, showNoCard starts false and notCardUsers starts
 * null until something fills them.
 */
package com.galronix.model.entity;

import java.util.ArrayList;

/**
 * One row of the attendance statistics: a period of the day with its in-school and out-of-school
 * counts, and (evening row only) the users who did not card.
 */
public class AttendanceEntity {
	/** 0 morning, 1 afternoon, 2 evening */
	public int period;
	/** the period's label */
	public String periodLabel;
	/**
	 * The counts are split by direction, in or out of school, and by a normal or error result.
	 */
	public int inNormalCount;
	public int inErrorCount;
	public int outNormalCount;
	public int outErrorCount;
	public int noCardCount;
	public boolean showNoCard;
	public ArrayList<User> notCardUsers;
}
