/* Stand-in for the app's server: exams, scores, score analysis and the timetable, worked out from the seed. */
package com.galronix.stubs.server;

import static com.galronix.stubs.server.Route.*;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class ExamRoutes {
	private ExamRoutes() {
	}

	static void register(SchoolServer s) {
		State st = s.state;

		// The exams of the asked class, or of the classes of the asked (else the signed-in) user.
		s.route("chat.infoHandler.exam_list2", (session, body) -> {
			List<String> classIds = new ArrayList<>();
			String classId = body.optString("class_id");
			if (!classId.isEmpty()) {
				classIds.add(classId);
			} else {
				String who = body.optString("username");
				for (JSONObject c : st.classesOf(who.isEmpty() ? session.requireUser() : who)) {
					classIds.add(c.optString("id"));
				}
			}
			String status = body.optString("status");
			String type = body.optString("type_id");
			List<JSONObject> exams = st.filter("exams", e -> classIds.contains(e.optString("class_id"))
					&& (status.isEmpty() || State.same(e, "status", status))
					&& (type.isEmpty() || State.same(e, "type_id", type)));
			exams.sort(Comparator.comparing((JSONObject e) -> e.optString("date")).reversed());
			List<JSONObject> data = new ArrayList<>();
			for (JSONObject e : exams) {
				JSONArray courses = new JSONArray();
				for (String k : courseIds(e)) {
					courses.put(new JSONObject().put("TYPENAME", courseName(st, k)));
				}
				data.add(new JSONObject().put("EXAMID", e.optString("id")).put("EXAMNAME", e.optString("name"))
						.put("EXAMDATE", e.optString("date")).put("STATUS", e.optString("status"))
						.put("CLASSNAME", st.className(e.optString("class_id")))
						.put("TYPENAME", typeName(st, e.optString("type_id")))
						.put("CLASS_ID", e.optString("class_id")).put("course_arr", courses));
			}
			return ok(data);
		});

		s.route("chat.infoHandler.exam_type_list", (session, body) -> {
			String school = body.optString("school_id");
			List<JSONObject> data = new ArrayList<>();
			for (JSONObject t : st.filter("exam_types", t -> school.isEmpty() || State.same(t, "school_id", school))) {
				data.add(new JSONObject().put("TYPEID", t.optString("id")).put("TYPENAME", t.optString("name")));
			}
			return ok(data);
		});

		// One exam's scores: the whole class (class_id, empty username) or one student (username).
		s.route("chat.infoHandler.new_exam_view", (session, body) -> {
			JSONObject exam = st.find("exams", "id", body.optString("exam_id"));
			if (exam == null) {
				return fail("no such exam");
			}
			String classId = exam.optString("class_id");
			List<String> courses = courseIds(exam);
			Map<String, Map<String, Integer>> table = scoreTable(st, exam);
			Map<String, Integer> totals = new LinkedHashMap<>();
			for (Map.Entry<String, Map<String, Integer>> e : table.entrySet()) {
				totals.put(e.getKey(), e.getValue().values().stream().mapToInt(Integer::intValue).sum());
			}
			JSONArray courseList = new JSONArray();
			for (String k : courses) {
				courseList.put(new JSONObject().put("COURSEID", k).put("TYPENAME", courseName(st, k)));
			}
			JSONObject data = new JSONObject().put("EXAMNAME", exam.optString("name"))
					.put("GRADENAME", st.gradeNameOfClass(classId)).put("CLASSNAME", st.className(classId))
					.put("EXAMDATE", exam.optString("date")).put("TYPENAME", typeName(st, exam.optString("type_id")))
					.put("class_score", average(totals.values())).put("course_list", courseList);
			String username = body.optString("username");
			if (username.isEmpty()) {
				List<String> order = new ArrayList<>(totals.keySet());
				order.sort(Comparator.comparing((String u) -> totals.get(u)).reversed());
				JSONArray students = new JSONArray();
				for (String u : order) {
					JSONObject user = st.user(u);
					JSONArray info = new JSONArray();
					for (Map.Entry<String, Integer> c : table.get(u).entrySet()) {
						info.put(new JSONObject().put("COURSEID", c.getKey()).put("SCORE", c.getValue()).put("STUDENTID", u));
					}
					String idCard = user == null ? "" : user.optString("id_card");
					students.put(new JSONObject().put("NAME_NVARCHAR", user == null ? u : user.optString("name"))
							.put("count_score", totals.get(u)).put("IDCARDNO_NVARCHAR", idCard.isEmpty() ? u : idCard)
							.put("info", info));
				}
				return ok(data.put("student_list", students));
			}
			JSONObject user = st.user(username);
			String student = user == null ? username : user.optString("username");
			if (!table.containsKey(student)) {
				return fail("no scores");
			}
			JSONArray info = new JSONArray();
			for (String k : courses) {
				Integer score = table.get(student).get(k);
				if (score == null) {
					continue;
				}
				List<Integer> all = new ArrayList<>();
				for (Map<String, Integer> row : table.values()) {
					if (row.get(k) != null) {
						all.add(row.get(k));
					}
				}
				info.put(new JSONObject().put("COURSEID", k).put("SCORE", score).put("pjf", average(all))
						.put("rank", rank(all, score)));
			}
			int total = totals.get(student);
			data.put("pm", String.valueOf(rank(totals.values(), total)));
			return ok(data.put("student_list", new JSONObject().put("count_score", String.valueOf(total)).put("info", info)));
		});

		// Scores per course over the exams (oldest first): one student's, or the class average.
		s.route("chat.infoHandler.exam_analyse", (session, body) -> {
			List<String> wanted = new ArrayList<>();
			for (String k : body.optString("course_id").split(",")) {
				if (!k.isEmpty()) {
					wanted.add(k);
				}
			}
			String type = body.optString("exam_type");
			String username = body.optString("username");
			String classId = body.optString("class_id");
			JSONObject user = username.isEmpty() ? null : st.user(username);
			if (user != null) {
				username = user.optString("username");
				classId = user.optString("class_id");
			}
			String cls = classId;
			List<JSONObject> exams = st.filter("exams", e -> State.same(e, "class_id", cls)
					&& (type.isEmpty() || State.same(e, "type_id", type)));
			exams.sort(Comparator.comparing((JSONObject e) -> e.optString("date")));
			List<JSONObject> data = new ArrayList<>();
			for (JSONObject e : exams) {
				Map<String, Map<String, Integer>> table = scoreTable(st, e);
				if (table.isEmpty()) {
					continue;
				}
				for (String k : courseIds(e)) {
					if (!wanted.isEmpty() && !wanted.contains(k)) {
						continue;
					}
					String score;
					if (user != null) {
						Map<String, Integer> row = table.get(username);
						score = row == null || row.get(k) == null ? "" : String.valueOf(row.get(k));
					} else {
						List<Integer> all = new ArrayList<>();
						for (Map<String, Integer> row : table.values()) {
							if (row.get(k) != null) {
								all.add(row.get(k));
							}
						}
						score = all.isEmpty() ? "" : average(all);
					}
					data.add(new JSONObject().put("COURSEID", k).put("TYPENAME", courseName(st, k)).put("SCORE", score)
							.put("EXAMNAME", e.optString("name")).put("EXAMID", e.optString("id")));
				}
			}
			return ok(data);
		});

		s.route("chat.infoHandler.course_list", (session, body) -> {
			String classId = body.optString("class_id");
			List<JSONObject> data = new ArrayList<>();
			for (JSONObject t : st.filter("timetable", "class_id", classId)) {
				data.add(new JSONObject().put("WEEKDAY", t.optInt("weekday")).put("TIMESLOT", t.optInt("timeslot"))
						.put("COURSENAME", courseName(st, t.optString("course_id"))));
			}
			return ok(data);
		});
	}

	private static List<String> courseIds(JSONObject exam) {
		List<String> out = new ArrayList<>();
		JSONArray a = exam.optJSONArray("courses");
		for (int i = 0; a != null && i < a.length(); i++) {
			out.add(a.optString(i));
		}
		return out;
	}

	/** student username → (course id → score) for one exam, in seed order. */
	private static Map<String, Map<String, Integer>> scoreTable(State st, JSONObject exam) {
		Map<String, Map<String, Integer>> table = new LinkedHashMap<>();
		for (JSONObject r : st.filter("scores", "exam_id", exam.optString("id"))) {
			table.computeIfAbsent(r.optString("student"), u -> new LinkedHashMap<>()).put(r.optString("course_id"), r.optInt("score"));
		}
		return table;
	}

	private static String courseName(State st, String courseId) {
		JSONObject c = st.course(courseId);
		return c == null ? "" : c.optString("name");
	}

	private static String typeName(State st, String typeId) {
		JSONObject t = st.find("exam_types", "id", typeId);
		return t == null ? "" : t.optString("name");
	}

	/** The mean with one decimal, e.g. "85.5"; "0" for none. */
	private static String average(java.util.Collection<Integer> values) {
		if (values.isEmpty()) {
			return "0";
		}
		int sum = values.stream().mapToInt(Integer::intValue).sum();
		return new BigDecimal(sum).divide(new BigDecimal(values.size()), 1, RoundingMode.HALF_UP).toString();
	}

	/** Rank among the values, equal scores sharing a rank and the next one going one up (90, 90, 85 → 1, 1, 2). */
	private static int rank(java.util.Collection<Integer> values, int score) {
		return (int) values.stream().filter(v -> v > score).distinct().count() + 1;
	}
}
