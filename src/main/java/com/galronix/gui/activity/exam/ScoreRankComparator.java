/*
 * Orders StudentScore objects by descending score, with equal scores comparing as 0.
 * Integer.compare avoids subtraction overflow, and any other object type throws
 * ClassCastException.
 */
package com.galronix.gui.activity.exam;

import java.util.Comparator;

/**
 * 分数排名比较器。采用降序排列
 */
final class ScoreRankComparator implements Comparator<Object> {
	ScoreRankComparator(final ExamScoreActivity examScoreActivity) {
	}

	@Override
	public final int compare(final Object p1, final Object p2) {
		StudentScore student1 = (StudentScore) p1;
		StudentScore student2 = (StudentScore) p2;
		return Integer.compare(student2.score, student1.score);
	}

}
