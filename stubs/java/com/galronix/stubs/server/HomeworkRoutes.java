/* Stand-in for the app's server: the homework routes (list, publish/change, delete, notice recipients, courses). */
package com.galronix.stubs.server;

import static com.galronix.stubs.server.Route.fail;
import static com.galronix.stubs.server.Route.ok;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Table "homework": id, name, class_id, course_id, end_date (yyyy-MM-dd), body, pic and voice
 * (file names under homework/, "" = none), creator (username), create_time. Seed rows may give
 * days_ago and due_in_days instead of create_time and end_date.
 */
final class HomeworkRoutes {

	private HomeworkRoutes() {
	}

	/** Per connection: the CREATETIME of the last row of the last page and the ids sent with it. */
	private static final Map<Session, Object[]> PAGES = new WeakHashMap<>();

	static void register(SchoolServer s) {
		State st = s.state;
		for (JSONObject r : st.rows("homework")) {
			try {
				if (!r.has("create_time") && r.has("days_ago")) {
					r.put("create_time", State.day(r.getInt("days_ago")) + " " + r.optString("clock", "08:00:00"));
				}
				if (!r.has("end_date") && r.has("due_in_days")) {
					r.put("end_date", State.day(-r.getInt("due_in_days")));
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		s.route("chat.infoHandler.homework_list2", (session, body) -> {
			String username = body.optString("username");
			if (username.isEmpty()) {
				username = session.requireUser();
			}
			Set<String> classes = new HashSet<>();
			for (JSONObject c : st.classesOf(username)) {
				classes.add(c.getString("id"));
			}
			String classId = body.optString("class_id");
			String courseId = body.optString("course_id");
			String status = body.optString("status");
			String time = body.optString("time");
			if (time.isEmpty()) {
				time = State.now();
			}
			String today = State.today();
			Object[] page = PAGES.get(session);
			Set<String> shown = page != null && time.equals(page[0]) ? (Set<String>) page[1] : new HashSet<>();
			final String until = time;
			final Set<String> skip = shown;
			List<JSONObject> rows = st.filter("homework", r -> classes.contains(r.optString("class_id"))
					&& (classId.isEmpty() || classId.equals(r.optString("class_id")))
					&& (courseId.isEmpty() || courseId.equals(r.optString("course_id")))
					&& (!status.equals("1") || r.optString("end_date").compareTo(today) >= 0)
					&& (!status.equals("0") || r.optString("end_date").compareTo(today) < 0)
					&& r.optString("create_time").compareTo(until) <= 0
					&& !skip.contains(r.optString("id")));
			rows.sort((a, b) -> {
				int c = b.optString("create_time").compareTo(a.optString("create_time"));
				return c != 0 ? c : b.optString("id").compareTo(a.optString("id"));
			});
			int limit = body.optInt("limit", 10);
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject r : rows.subList(0, Math.min(limit, rows.size()))) {
				String last = r.optString("create_time");
				if (!last.equals(time)) {
					shown = new HashSet<>();
					time = last;
				}
				shown.add(r.optString("id"));
				out.add(reply(st, r));
			}
			PAGES.put(session, new Object[] { time, shown });
			return ok(out);
		});

		s.route("chat.infoHandler.new_public_homework", (session, body) -> {
			String username = session.requireUser();
			JSONObject user = st.user(username);
			if (user == null || user.optInt("usertype") != 1) {
				return fail("只有老师可以发布作业");
			}
			String hwid = body.optString("hwid");
			JSONObject row;
			if (hwid.isEmpty()) {
				if (st.clazz(body.optString("class_id")) == null) {
					return fail("班级不存在");
				}
				row = new JSONObject();
				row.put("id", st.newId("H"));
				row.put("creator", username);
				row.put("create_time", State.now());
				row.put("pic", "");
				row.put("voice", "");
			} else {
				row = st.find("homework", "id", hwid);
				if (row == null) {
					return fail("作业不存在");
				}
				if (!username.equals(row.optString("creator"))) {
					return fail("只能修改自己发布的作业");
				}
			}
			row.put("name", body.optString("name"));
			row.put("class_id", body.optString("class_id"));
			row.put("course_id", body.optString("course_id"));
			row.put("end_date", body.optString("end_date"));
			row.put("body", body.optString("body"));
			row.put("pic", media(s, body.optString("pic_content"), row.optString("pic"), "jpg"));
			row.put("voice", media(s, body.optString("voice_content"), row.optString("voice"), "amr"));
			if (hwid.isEmpty()) {
				st.add("homework", row);
				return ok(new JSONObject().put("HWID", row.getString("id")));
			}
			return ok(new JSONObject().put("ATTACHURL", row.optString("pic")).put("VOICEURL", row.optString("voice")));
		});

		s.route("chat.infoHandler.del_homework2", (session, body) -> {
			String username = session.requireUser();
			JSONObject row = st.find("homework", "id", body.optString("hwid"));
			if (row == null) {
				return fail("作业不存在");
			}
			if (!username.equals(row.optString("creator"))) {
				return fail("只能删除自己发布的作业");
			}
			st.remove("homework", "id", row.getString("id"));
			return ok();
		});

		s.route("chat.infoHandler.msg_user_list", (session, body) -> {
			String classId = body.optString("class_id");
			StringJoiner ids = new StringJoiner(",");
			for (String type : body.optString("get_type").split(",")) {
				List<JSONObject> who = type.equals("0") ? st.studentsOf(classId)
						: type.equals("1") ? st.teachersOf(classId)
						: type.equals("2") ? st.parentsOfClass(classId) : new ArrayList<>();
				for (JSONObject u : who) {
					ids.add(u.getString("username"));
				}
			}
			return ok(ids.toString());
		});

		s.route("chat.infoHandler.course_data", (session, body) -> {
			String schoolId = body.optString("school_id");
			if (schoolId.isEmpty() && session.username() != null) {
				schoolId = st.user(session.username()).optString("school_id");
			}
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : st.filter("courses", "school_id", schoolId)) {
				out.add(new JSONObject().put("TYPEID", c.getString("id")).put("TYPENAME", c.optString("name")));
			}
			return ok(out);
		});
	}

	/** "1" keeps the current file, "" removes it, anything else is Base64 stored as a new file. */
	private static String media(SchoolServer s, String content, String current, String ext) {
		if ("1".equals(content)) {
			return current;
		}
		if (content.isEmpty()) {
			return "";
		}
		String rel = s.storeFile("homework", SchoolServer.base64(content), ext);
		return rel.substring(rel.lastIndexOf('/') + 1);
	}

	private static JSONObject reply(State st, JSONObject r) throws Exception {
		String classId = r.optString("class_id");
		JSONObject course = st.course(r.optString("course_id"));
		JSONObject creator = st.user(r.optString("creator"));
		JSONObject m = new JSONObject();
		m.put("HWID", r.getString("id"));
		m.put("COURSEID", r.optString("course_id"));
		m.put("CLASSID", classId);
		m.put("CREATEMANID", r.optString("creator"));
		m.put("NAME", r.optString("name"));
		m.put("ATTACHURL", r.optString("pic"));
		m.put("CONTENT", r.optString("body"));
		m.put("ENDDATE", r.optString("end_date"));
		m.put("COURSENAME", course == null ? "" : course.optString("name"));
		m.put("CREATENAME", creator == null ? "" : creator.optString("name"));
		m.put("GRADENAME", st.gradeNameOfClass(classId));
		m.put("CLASSNAME", st.className(classId));
		m.put("VOICEURL", r.optString("voice"));
		m.put("CREATETIME", r.optString("create_time"));
		return m;
	}
}
