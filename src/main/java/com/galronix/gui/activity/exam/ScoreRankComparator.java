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
		// Returns -1 when the first score is at least the second, otherwise 0; it never returns a
		// positive value.
		if (student1.score >= student2.score) {
			return -1;
		} else {
			return 0;
		}
	}

}
