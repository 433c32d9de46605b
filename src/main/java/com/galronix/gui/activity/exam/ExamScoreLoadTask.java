/*
 * Parses a class exam-score JSON response off the UI thread and fills the activity's subject tabs,
 * column headers, per-tab averages and flat score rows. onPreExecute creates fresh working maps on
 * the UI thread before doInBackground reads them, and an AsyncTask instance runs only once. The
 * background step writes straight into the activity's courseTabs, headers, averages and scoreRows.
 * onPostExecute then sets the summary texts and builds the subject guide only when parsing
 * succeeded, and it hides the loading view in either case.
 */
package com.galronix.gui.activity.exam;

import android.os.AsyncTask;

import com.galronix.model.entity.CourseTab;
import com.galronix.model.entity.ExamScoreDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试成绩加载任务
 * 
 * 该任务利用已有的数据对数据进行复杂的转换以便于查看等操作
 */
final class ExamScoreLoadTask extends AsyncTask<JSONObject, Void, ExamScoreDetail> {
	private ExamScoreActivity activity;
	/**
	 * Maps a course id to one StudentScore for each info record of that course; each list is
	 * sorted in place later for ranking.
	 */
	private Map<String, List<StudentScore>> courseScores;
	/**
	 * Maps a course id to its name in response order; this LinkedHashMap order fixes the order of
	 * the subject tabs and the columns.
	 */
	private Map<String, String> courseNames;
	/**
	 * Maps an id card number to the first StudentScore seen for that student, which holds the
	 * total score; the iteration order is the order of student_list.
	 */
	private Map<String, StudentScore> students;
	private ScoreRankComparator rankComparator;
	/**
	 * Maps an id card number to a map of course id to score text, which fills the per-subject
	 * columns of the combined table.
	 */
	private Map<String, Map<String, String>> studentScores;

	ExamScoreLoadTask(final ExamScoreActivity examScoreActivity) {
		activity = examScoreActivity;
	}

	@Override
	protected final void onPreExecute() {
		courseScores = new HashMap<String, List<StudentScore>>();
		courseNames = new LinkedHashMap<String, String>();
		students = new LinkedHashMap<String, StudentScore>();
		rankComparator = new ScoreRankComparator(activity);
		studentScores = new HashMap<String, Map<String, String>>();

		activity.showLoading();
	}

	@Override
	protected final ExamScoreDetail doInBackground(final JSONObject... params) {
		return parseExamScore(params);
	}

	@Override
	protected final void onPostExecute(final ExamScoreDetail detail) {
		// Only a successful parse fills the header texts and builds the subject guide from the
		// tabs parsed in the background.
		if (detail != null) {
			activity.scoreTitle.setText(detail.examName);
			activity.subjectList.setText(detail.courses);
			activity.className.setText(detail.className);
			activity.examTypeName.setText(detail.typeName);
			activity.examDate.setText(detail.examDate);
			activity.avgScore.setText(detail.averageScore);

			activity.buildSubjectGuide();
		}

		activity.hideLoading();
	}

	private ExamScoreDetail parseExamScore(final JSONObject... params) {
		ExamScoreDetail scoreDetail = null;
		try {
			JSONObject json = params[0];
			JSONObject jdata = json.getJSONObject("data");
			scoreDetail = new ExamScoreDetail();
			scoreDetail.examName = jdata.getString("EXAMNAME");
			scoreDetail.className = jdata.getString("GRADENAME")
					+ jdata.getString("CLASSNAME");
			scoreDetail.averageScore = jdata.getString("class_score"); // 班级平均分
			scoreDetail.examDate = jdata.getString("EXAMDATE").substring(0, 10);
			scoreDetail.typeName = jdata.getString("TYPENAME");
			// Key -1 is the combined tab's tabId, matching the CourseTab built below.
			activity.averages.put(-1, scoreDetail.averageScore);

			StringBuffer sb = new StringBuffer();
			JSONArray carr = jdata.getJSONArray("course_list");
			for (int i = 0; i < carr.length(); i++) {
				JSONObject jcourse = carr.getJSONObject(i);
				courseNames.put(jcourse.getString("COURSEID"),
						jcourse.getString("TYPENAME"));
				sb.append(jcourse.getString("TYPENAME")).append(" ");
			}
			scoreDetail.courses = sb.toString();

			// 转换得到学生、学生个科考试成绩等数据
			JSONArray jarr = jdata.getJSONArray("student_list");
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject jstudent = jarr.getJSONObject(i);
				String studentName = jstudent.getString("NAME_NVARCHAR");
				int studentScore = jstudent.getInt("count_score");
				String studentId = jstudent.getString("IDCARDNO_NVARCHAR");
				// A student repeated in student_list keeps the first entry's name and total. Later
				// duplicates still add course entries and replace that student's per-course map.
				if (students.get(studentId) == null) {
					StudentScore student = new StudentScore(activity,
							studentName, studentScore, studentId);
					students.put(studentId, student);
				}
				JSONArray coursesarr = jstudent.getJSONArray("info");
				Map<String, String> scoresByCourse = new HashMap<String, String>();
				for (int j = 0; j < coursesarr.length(); j++) {
					JSONObject jcourse = coursesarr.getJSONObject(j);
					String courseId = jcourse.getString("COURSEID");
					int score = jcourse.getInt("SCORE");
					// Course entries use the record's STUDENTID, but the subject tables below read
					// only their name and score.
					String jId = jcourse.getString("STUDENTID");
					List<StudentScore> cs = courseScores.get(courseId);
					if (cs == null) {
						cs = new ArrayList<StudentScore>();
						courseScores.put(courseId, cs);
					}
					StudentScore student = new StudentScore(activity,
							studentName, score, jId);
					cs.add(student);
					scoresByCourse.put(courseId, "" + score);
				}
				studentScores.put(studentId, scoresByCourse);
			}

			// 生成科目选项和各表头，综合排在最前
			Set<Map.Entry<String, String>> es = courseNames.entrySet();
			// The combined tab goes first with tabId -1. Subject tabs get tabIds 0, 1, 2 and so on
			// in course_list order, and each label is the first character of the course name.
			CourseTab allCourseTab = new CourseTab(-1, "-1", "综合", "综",
					true);
			activity.courseTabs.add(allCourseTab);
			int j = 0;
			for (Map.Entry<String, String> e : es) {
				String value = e.getValue();
				CourseTab cc = new CourseTab(j, e.getKey(), value,
						value.substring(0, 1), false);
				activity.courseTabs.add(cc);
				j++;
			}

			// The combined header is rank, name and total followed by one column per subject in
			// tab order, so two subjects give five columns; each subject header has three columns.
			List<String> totalScoreRanks = new ArrayList<String>();
			totalScoreRanks.add("排名");
			totalScoreRanks.add("姓名");
			totalScoreRanks.add("总成绩");

			for (int i = 1; i < activity.courseTabs.size(); i++) {
				CourseTab course = activity.courseTabs.get(i);
				List<String> customRank = new ArrayList<String>();
				customRank.add("排名");
				customRank.add("姓名");
				customRank.add(course.courseName);
				totalScoreRanks.add(course.courseName);

				activity.headers.put(course.tabId, customRank);
			}
			allCourseTab = activity.courseTabs.get(0);
			activity.headers.put(allCourseTab.tabId, totalScoreRanks);

			int total = 0;
			for (int i = 1; i < activity.courseTabs.size(); i++) {
				CourseTab course = activity.courseTabs.get(i);
				// 先获取科目的成绩
				List<StudentScore> cs = courseScores.get(course.courseId);
				// A subject with no scores gets neither an average nor rows.
				if (cs != null) {
					// Sorting by descending score places equal scores next to each other, which
					// the tie check below relies on.
					Collections.sort(cs, rankComparator);
					// 计算排名
					List<String> dataItem = new ArrayList<String>();
					// Ranking is dense: equal scores share a rank and the next lower score gets
					// the following rank, so scores 90, 90, 85 give ranks 1, 1, 2.
					int rank = 1;
					total = 0;
					if (cs.size() > 0) {
						StudentScore prevStudent = cs.get(0);
						dataItem.add("" + rank);
						dataItem.add(prevStudent.name);
						dataItem.add("" + prevStudent.score);
						total += prevStudent.score;

						for (int k = 1; k < cs.size(); k++) {
							StudentScore student = cs.get(k);
							if (student.score == prevStudent.score) {
								dataItem.add("" + rank);
							} else {
								dataItem.add("" + (++rank));
							}
							dataItem.add(student.name);
							dataItem.add("" + student.score);
							total += student.score;

							prevStudent = student;
						}
					}

					// The average is the sum over the number of scores, passed to divideScore as
					// strings; for example 90+90+85 gives "265" over "3".
					String avg = activity.divideScore("" + total,
							cs.size() + "");
					activity.averages.put(course.tabId, avg);

					activity.scoreRows.put(course.tabId,
							dataItem);
				}
			}

			// 计算总成绩排名
			totalScoreRanks = new ArrayList<String>();
			CourseTab allCourse = activity.courseTabs.get(0);
			Set<Map.Entry<String, StudentScore>> studentsSet = students
					.entrySet();
			// Totals are not sorted here. Ranks follow student_list order with the same dense
			// rule, so they reflect standings only when the list arrives in descending order of
			// total.
			int r = 1;
			StudentScore prevStudent = null;
			for (Map.Entry<String, StudentScore> s : studentsSet) {
				StudentScore student = s.getValue();
				if (prevStudent == null) {
					totalScoreRanks.add("" + r);
				} else {
					if (prevStudent.score == student.score) {
						totalScoreRanks.add("" + r);
					} else {
						totalScoreRanks.add("" + (++r));
					}
				}
				totalScoreRanks.add(student.name);
				totalScoreRanks.add("" + student.score);

				// Each combined row appends the student's score for every subject in tab order; a
				// subject the student has no score for adds null.
				Map<String, String> ss = studentScores.get(student.id);
				for (int i = 1; i < activity.courseTabs.size(); i++) {
					CourseTab course = activity.courseTabs.get(i);
					String score = ss.get(course.courseId);
					totalScoreRanks.add(score);
				}
				prevStudent = student;

			}
			activity.scoreRows.put(allCourse.tabId,
					totalScoreRanks);

		} catch (JSONException ex) {
			ex.printStackTrace();
			scoreDetail = null;
		}
		return scoreDetail;
	}
}
