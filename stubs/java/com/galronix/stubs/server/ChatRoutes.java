/* Stand-in for the app's server: the chat routes (private, group and notice messages). */
package com.galronix.stubs.server;

import static com.galronix.stubs.server.Route.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

/**
 * Table "messages": {id, from, to (user, private/notice) or class_id + identifier (group), kind
 * ("user", "card" or "qun"), msg_type (1 text, 2 picture, 3 voice), body (text or stored file
 * name), time (ms), enter_time ("yyyy-MM-dd HH:mm:ss"), delivered (private/notice)}.
 */
final class ChatRoutes {

	private ChatRoutes() {
	}

	static void register(SchoolServer s) {
		s.route("chat.chatHandler.send_msg", (session, body) -> {
			String from = session.requireUser();
			// a notice goes to a comma list of users (ChatMessageDao.sendNotify)
			String[] targets = body.getString("to_uid").split(",");
			for (String to : targets) {
				if (s.state.user(to.trim()) == null) {
					return fail("no such user");
				}
			}
			boolean card = "onCardMsg".equals(body.optString("msg_route"));
			for (String to : targets) {
				JSONObject m = newMessage(s, from, body);
				m.put("kind", card ? "card" : "user");
				m.put("to", to.trim());
				boolean sent = s.push(to.trim(), card ? "onCardMsg" : "onUserMsg", payload(m));
				m.put("delivered", sent);
				s.state.add("messages", m);
			}
			return ok();
		});

		s.route("chat.chatHandler.send_qun_msg", (session, body) -> {
			String from = session.requireUser();
			String classId = body.getString("class_id");
			if (s.state.clazz(classId) == null) {
				return fail("no such class");
			}
			JSONObject m = newMessage(s, from, body);
			m.put("kind", "qun");
			m.put("class_id", classId);
			m.put("identifier", body.getInt("identifier"));
			s.state.add("messages", m);
			JSONObject push = payload(m);
			push.put("class_id", classId);
			push.put("identifier", m.getInt("identifier"));
			for (String member : members(s, classId, body.optString("get_type", "0,1,2"))) {
				if (!member.equals(from)) {
					s.push(member, "onQunMsg", push);
				}
			}
			return ok();
		});

		// the private messages and notices not yet delivered to the user, up to end_date
		s.route("chat.chatHandler.offline_msg_list", (session, body) -> {
			String user = session.requireUser();
			String end = body.optString("end_date", State.now());
			List<JSONObject> data = new ArrayList<>();
			for (JSONObject m : s.state.filter("messages", r -> user.equals(r.optString("to"))
					&& !r.optBoolean("delivered") && r.optString("enter_time").compareTo(end) <= 0)) {
				JSONObject row = row(m);
				row.put("TYPE", "card".equals(m.optString("kind")) ? (Object) 1 : JSONObject.NULL);
				data.add(row);
				m.put("delivered", true);
			}
			return ok(data);
		});

		// the messages of one class group between start_date and end_date
		s.route("chat.chatHandler.offline_qun_msg_list", (session, body) -> {
			session.requireUser();
			String classId = body.getString("class_id");
			int identifier = body.getInt("identifier");
			String start = body.optString("start_date", "");
			String end = body.optString("end_date", State.now());
			List<JSONObject> data = new ArrayList<>();
			for (JSONObject m : s.state.filter("messages", r -> "qun".equals(r.optString("kind"))
					&& classId.equals(r.optString("class_id")) && r.optInt("identifier") == identifier
					&& r.optString("enter_time").compareTo(start) >= 0
					&& r.optString("enter_time").compareTo(end) <= 0)) {
				JSONObject row = row(m);
				row.put("TO_SID", classId);
				row.put("ROLE", identifier);
				data.add(row);
			}
			return ok(data);
		});
	}

	/** Pictures and voice arrive as Base64 in "content": kept under pic/ or voice/, named by file. */
	private static JSONObject newMessage(SchoolServer s, String from, JSONObject body) throws Exception {
		int type = body.optInt("msg_type", 1);
		String content = body.optString("content", "");
		if (type == 2 || type == 3) {
			String ext = extension(body.optString("filename", ""), type == 2 ? "jpg" : "amr");
			String rel = s.storeFile(type == 2 ? "pic" : "voice", SchoolServer.base64(content), ext);
			content = rel.substring(rel.lastIndexOf('/') + 1);
		}
		long time = System.currentTimeMillis();
		JSONObject m = new JSONObject();
		m.put("id", s.state.newId("m"));
		m.put("from", from);
		m.put("msg_type", type);
		m.put("body", content);
		m.put("time", time);
		m.put("enter_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time));
		return m;
	}

	private static String extension(String fileName, String fallback) {
		int dot = fileName.lastIndexOf('.');
		return dot >= 0 && dot < fileName.length() - 1 ? fileName.substring(dot + 1) : fallback;
	}

	/** The push body: {content, uid, msg_id, time, msg_type}. */
	private static JSONObject payload(JSONObject m) throws Exception {
		JSONObject p = new JSONObject();
		p.put("content", m.getString("body"));
		p.put("uid", m.getString("from"));
		p.put("msg_id", m.getString("id"));
		p.put("time", m.getLong("time"));
		p.put("msg_type", m.getInt("msg_type"));
		return p;
	}

	/** An offline list item: FROM_UID, MSG_ID, MSG_TYPE, ENTER_TIME, MSG_BODY. */
	private static JSONObject row(JSONObject m) throws Exception {
		JSONObject r = new JSONObject();
		r.put("FROM_UID", m.getString("from"));
		r.put("MSG_ID", m.getString("id"));
		r.put("MSG_TYPE", m.getInt("msg_type"));
		r.put("ENTER_TIME", m.getString("enter_time"));
		r.put("MSG_BODY", m.getString("body"));
		return r;
	}

	/** The class's users whose usertype is listed in getType ("0,1": students and teachers). */
	private static Set<String> members(SchoolServer s, String classId, String getType) {
		Set<String> users = new LinkedHashSet<>();
		List<String> types = List.of(getType.split(","));
		if (types.contains("0")) {
			s.state.studentsOf(classId).forEach(u -> users.add(u.optString("username")));
		}
		if (types.contains("1") || types.contains("3")) {
			s.state.teachersOf(classId).forEach(u -> users.add(u.optString("username")));
		}
		if (types.contains("2")) {
			s.state.parentsOfClass(classId).forEach(u -> users.add(u.optString("username")));
		}
		return users;
	}
}
