/* Stand-in for the app's server: connector.entryHandler.enter and the chat.infoHandler routes of the main, login and settings screens. */
package com.galronix.stubs.server;

import static com.galronix.stubs.server.Route.fail;
import static com.galronix.stubs.server.Route.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class InfoRoutes {

	private InfoRoutes() {
	}

	static void register(SchoolServer s) {
		State st = s.state;

		s.route("connector.entryHandler.enter", (session, body) -> {
			JSONObject u = st.user(body.optString("username"));
			if (u == null) {
				return fail("用户名不存在");
			}
			s.bind(session, u.getString("username"), body.optString("client_id"));
			return ok();
		});

		s.route("chat.infoHandler.book_member_list", (session, body) -> {
			String username = user(session, body);
			List<JSONObject> classes = new ArrayList<>();
			JSONObject asked = st.clazz(body.optString("class_id"));
			if (asked != null) {
				classes.add(asked);
			} else {
				classes.addAll(st.classesOf(username));
			}
			String type = body.optString("type");
			boolean all = !type.equals("0") && !type.equals("1") && !type.equals("2");
			Map<String, JSONObject> members = new LinkedHashMap<>();
			for (JSONObject c : classes) {
				String classId = c.getString("id");
				List<JSONObject> who = new ArrayList<>();
				if (all || type.equals("0")) {
					who.addAll(st.studentsOf(classId));
				}
				if (all || type.equals("1")) {
					who.addAll(st.teachersOf(classId));
				}
				if (all || type.equals("2")) {
					who.addAll(st.parentsOfClass(classId));
				}
				for (JSONObject u : who) {
					String name = u.getString("username");
					if (members.containsKey(name)) {
						continue;
					}
					JSONObject m = new JSONObject();
					m.put("USERNAME", name);
					m.put("NAME", u.optString("name"));
					m.put("GRADENAME", st.gradeNameOfClass(classId));
					m.put("CLASSNAME", c.optString("name"));
					m.put("MOBILEPHONE", orNull(State.str(u, "phone")));
					m.put("HEADIMAGE", orNull(State.str(u, "head")));
					members.put(name, m);
				}
			}
			return ok(members.values());
		});

		s.route("chat.infoHandler.my_child_list", (session, body) -> {
			String parent = user(session, body);
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : st.childrenOf(parent)) {
				String classId = c.optString("class_id");
				JSONObject clazz = st.clazz(classId);
				JSONObject m = new JSONObject();
				m.put("CLASS_ID", classId);
				m.put("CHILDID", c.getString("username"));
				m.put("GRADE_ID", clazz == null ? "" : clazz.optString("grade_id"));
				m.put("SCHOOL_ID", c.optString("school_id"));
				m.put("PARENTID", parent);
				m.put("GRADENAME", st.gradeNameOfClass(classId));
				m.put("CLASSNAME", st.className(classId));
				m.put("NAME", c.optString("name"));
				out.add(m);
			}
			return ok(out);
		});

		s.route("chat.infoHandler.my_class_list", (session, body) -> {
			String teacher = user(session, body);
			List<JSONObject> out = new ArrayList<>();
			JSONObject u = st.user(teacher);
			if (u != null && u.optInt("usertype") == 1) {
				for (JSONObject c : st.classesOfTeacher(u.getString("username"))) {
					JSONObject m = new JSONObject();
					m.put("CLASSID", c.getString("id"));
					m.put("TEACHERID", u.getString("username"));
					m.put("GRADENAME", st.gradeNameOfClass(c.getString("id")));
					m.put("CLASSNAME", c.optString("name"));
					out.add(m);
				}
			}
			return ok(out);
		});

		s.route("chat.infoHandler.school_info", (session, body) -> {
			String schoolId = body.optString("school_id");
			if (schoolId.isEmpty() && session.username() != null) {
				schoolId = st.user(session.username()).optString("school_id");
			}
			JSONObject school = st.find("schools", "id", schoolId);
			if (school == null && st.school().optString("id").equals(schoolId)) {
				school = st.school();
			}
			if (school == null) {
				return fail("没有该学校");
			}
			return ok(new JSONObject().put("SCHOOLNAME", school.optString("name")));
		});

		s.route("chat.infoHandler.update", (session, body) -> {
			JSONObject app = st.object("app");
			String version = app.optString("version");
			boolean newer = compareVersions(version, body.optString("client_version")) > 0;
			JSONObject data = new JSONObject();
			data.put("is_update", newer ? 1 : 0);
			data.put("version", version);
			data.put("url", newer ? s.fileBase() + app.optString("package_path") : "");
			return ok(data);
		});

		s.route("chat.infoHandler.pomelo_client_test", (session, body) -> {
			String msg = body.optString("client_msg");
			JSONObject r = ok(msg);
			r.put("msg", "服务器已收到：" + msg);
			return r;
		});

		s.route("chat.infoHandler.get_grade_info", (session, body) -> {
			JSONObject u = st.user(user(session, body));
			String schoolId = u == null ? st.school().optString("id") : u.optString("school_id");
			JSONObject data = new JSONObject();
			data.put("school_info", new JSONObject().put("SCHOOLNAME",
					st.school().optString("id").equals(schoolId) ? st.school().optString("name") : ""));
			List<JSONObject> grades = new ArrayList<>();
			for (JSONObject g : st.filter("grades", "school_id", schoolId)) {
				grades.add(new JSONObject().put("ID", g.getString("id")).put("GRADENAME", g.optString("name"))
						.put("SCHOOLID", g.optString("school_id")));
			}
			data.put("grade_list", new org.json.JSONArray(grades));
			return ok(data);
		});

		s.route("chat.infoHandler.get_class_info", (session, body) -> {
			String gradeId = body.optString("grade_id");
			String schoolId = body.optString("school_id");
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : st.filter("classes", r -> State.same(r, "grade_id", gradeId)
					&& (schoolId.isEmpty() || State.same(r, "school_id", schoolId)))) {
				out.add(new JSONObject().put("ID", c.getString("id")).put("CLASSNAME", c.optString("name")));
			}
			return ok(out);
		});

		s.route("chat.infoHandler.bind_class", (session, body) -> {
			JSONObject u = st.user(user(session, body));
			if (u == null || u.optInt("usertype") != 1) {
				return fail("只有老师可以添加班级");
			}
			String teacher = u.getString("username");
			JSONObject c = st.clazz(body.optString("class_id"));
			if (c == null) {
				return fail("没有该班级");
			}
			if (st.classesOfTeacher(teacher).contains(c)) {
				return fail("已经添加过该班级");
			}
			st.add("teacher_class", new JSONObject().put("teacher", teacher).put("class_id", c.getString("id"))
					.put("course_id", ""));
			if (u.optString("class_id").isEmpty()) {
				u.put("class_id", c.getString("id"));
			}
			if (u.optInt("reg") == 1) {
				u.put("reg", 0);
			}
			return ok();
		});

		s.route("chat.infoHandler.bind_child", (session, body) -> {
			JSONObject p = st.user(user(session, body));
			if (p == null || p.optInt("usertype") != 2) {
				return fail("只有家长可以添加孩子");
			}
			String parent = p.getString("username");
			JSONObject c = GateRoutes.student(st, body.optString("child_id"));
			if (c == null) {
				return fail("没有该身份证号的学生");
			}
			String child = c.getString("username");
			if (st.childrenOf(parent).contains(c)) {
				return fail("已经添加过该孩子");
			}
			st.add("parent_child", new JSONObject().put("parent", parent).put("child", child));
			if (p.optString("class_id").isEmpty()) {
				p.put("class_id", c.optString("class_id"));
			}
			String classId = c.optString("class_id");
			JSONObject clazz = st.clazz(classId);
			JSONObject data = new JSONObject();
			data.put("USERNAME", child);
			data.put("CLASS_ID", classId);
			data.put("GRADE_ID", clazz == null ? "" : clazz.optString("grade_id"));
			data.put("GRADENAME", st.gradeNameOfClass(classId));
			data.put("CLASSNAME", st.className(classId));
			data.put("NAME", c.optString("name"));
			return ok(data);
		});

		s.route("chat.infoHandler.bind_phone", (session, body) -> {
			JSONObject u = st.user(user(session, body));
			if (u == null) {
				return fail("用户名不存在");
			}
			String phone = body.optString("phone");
			String bad = GateRoutes.checkCaptcha(st, phone, body.optString("captcha"), State.str(body, "captcha_id"));
			if (bad != null) {
				return fail(bad);
			}
			u.put("phone", phone);
			if (u.optInt("reg") == 2) {
				u.put("reg", 0);
			}
			return ok();
		});

		// no username in the request: the avatar is the entered user's
		s.route("chat.infoHandler.update_header", (session, body) -> {
			JSONObject u = st.user(session.requireUser());
			byte[] image = SchoolServer.base64(body.optString("content"));
			if (image.length == 0) {
				return fail("没有图片");
			}
			String fn = body.optString("filename");
			String ext = fn.lastIndexOf('.') >= 0 ? fn.substring(fn.lastIndexOf('.') + 1) : "jpg";
			String path = s.storeFile("head", image, ext);
			String name = path.substring(path.lastIndexOf('/') + 1);
			u.put("head", name);
			return ok(new JSONObject().put("HEADIMAGE", name).put("url", s.fileBase() + path));
		});

		s.route("chat.infoHandler.set_password", (session, body) -> {
			JSONObject u = st.user(user(session, body));
			if (u == null) {
				return fail("用户名不存在");
			}
			if (!st.checkPassword(u, body.optString("password"))) {
				return fail("原密码错误");
			}
			String now = body.optString("now_password");
			if (now.isEmpty() || !now.equals(body.optString("confirm_password"))) {
				return fail("两次输入的新密码不一致");
			}
			st.setPassword(u, now);
			return ok();
		});

		s.route("chat.infoHandler.feedback", (session, body) -> {
			if (body.optString("content").trim().isEmpty()) {
				return fail("反馈内容不能为空");
			}
			JSONObject f = new JSONObject();
			f.put("username", user(session, body));
			f.put("content", body.optString("content"));
			f.put("time", State.now());
			st.add("feedback", f);
			s.log("feedback from " + f.optString("username") + ": " + f.optString("content"));
			return ok();
		});
	}

	/** The request's username, else the entered user. */
	private static String user(Session session, JSONObject body) {
		String u = body.optString("username");
		return u.isEmpty() && session.username() != null ? session.username() : u;
	}

	private static Object orNull(String v) {
		return v == null || v.isEmpty() ? JSONObject.NULL : v;
	}

	/** Compares dotted versions numerically ("1.10" > "1.9"); an empty version is the oldest. */
	static int compareVersions(String a, String b) {
		String[] x = a.isEmpty() ? new String[0] : a.split("\\.");
		String[] y = b.isEmpty() ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0;
			int q = i < y.length ? num(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return Integer.compare(x.length == 0 ? 0 : 1, y.length == 0 ? 0 : 1);
	}

	private static int num(String s) {
		String d = s.replaceAll("\\D.*", "");
		return d.isEmpty() ? 0 : Integer.parseInt(d);
	}
}
