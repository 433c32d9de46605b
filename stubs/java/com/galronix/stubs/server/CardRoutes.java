/* Stand-in for the app's server: the chat.cardHandler routes (attendance card records). */
package com.galronix.stubs.server;

import static com.galronix.stubs.server.Route.ok;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers from the seed's card_records: opt_type 0/2 into school, 1/3 out; status 1 on time,
 * 0 late, 2 abnormal; before 12:00 morning, before 18:00 afternoon, else evening.
 */
final class CardRoutes {

	private CardRoutes() {
	}

	static void register(SchoolServer s) {
		State st = s.state;

		// One entry per user asked (class_id: the class's students; else username): the
		// user's records between start_date and end_date, at most "limit" when sent.
		s.route("chat.cardHandler.card_data_view", (session, body) -> {
			int limit = body.optInt("limit", Integer.MAX_VALUE);
			List<JSONObject> data = new ArrayList<>();
			for (JSONObject u : users(st, body, "username")) {
				JSONArray cards = new JSONArray();
				for (JSONObject r : records(st, u, body)) {
					if (cards.length() < limit) {
						cards.put(card(r));
					}
				}
				JSONObject e = new JSONObject();
				e.put("ID", u.getString("username"));
				e.put("NAME", u.optString("name"));
				// the class view reads card_data, the one-user view CARD_DATA
				e.put("card_data", cards);
				e.put("CARD_DATA", cards);
				data.add(e);
			}
			return ok(data);
		});

		// Counts per period, direction and status, and the users with no record in the range.
		s.route("chat.cardHandler.card_data_count", (session, body) -> {
			int[][] counts = new int[3][6];
			JSONArray notCarded = new JSONArray();
			for (JSONObject u : users(st, body, "username")) {
				List<JSONObject> rs = records(st, u, body);
				for (JSONObject r : rs) {
					int column = (isIn(r) ? 0 : 3) + (r.optInt("status") == 1 ? 0 : r.optInt("status") == 0 ? 1 : 2);
					counts[period(r)][column]++;
				}
				if (rs.isEmpty()) {
					JSONObject n = new JSONObject();
					n.put("USERNAME", u.getString("username"));
					n.put("NAME", u.optString("name"));
					notCarded.put(n);
				}
			}
			String[] names = { "in_ok", "in_not_time", "in_error", "out_ok", "out_not_time", "out_error" };
			JSONObject data = new JSONObject();
			for (int p = 0; p < 3; p++) {
				for (int c = 0; c < 6; c++) {
					data.put("s" + (p + 1) + "_" + names[c], counts[p][c]);
				}
			}
			data.put("not_card_user_list", notCarded);
			data.put("not_card_num", notCarded.length());
			return ok(data);
		});

		// The records behind one bar: day_falg period, in_leave_flag 0 in / 1 out, card_falg
		// 1 on time / 0 late or abnormal; one entry per user.
		s.route("chat.cardHandler.card_show_data", (session, body) -> {
			int period = body.optInt("day_falg");
			boolean in = "0".equals(body.optString("in_leave_flag"));
			boolean normal = "1".equals(body.optString("card_falg"));
			List<JSONObject> data = new ArrayList<>();
			for (JSONObject u : users(st, body, "user_id")) {
				JSONArray cards = new JSONArray();
				for (JSONObject r : records(st, u, body)) {
					if (period(r) == period && isIn(r) == in && (r.optInt("status") == 1) == normal) {
						cards.put(card(r));
					}
				}
				JSONObject e = new JSONObject();
				e.put("NAME", u.optString("name"));
				e.put("CARD_DATA", cards);
				data.add(e);
			}
			return ok(data);
		});
	}

	/** The students of class_id when sent, else the one user under userKey. */
	private static List<JSONObject> users(State st, JSONObject body, String userKey) {
		String classId = body.optString("class_id");
		if (!classId.isEmpty()) {
			return st.studentsOf(classId);
		}
		List<JSONObject> out = new ArrayList<>();
		JSONObject u = st.user(body.optString(userKey, body.optString("username")));
		if (u != null) {
			out.add(u);
		}
		return out;
	}

	/** The user's records from start_date to end_date (whole days), oldest first. */
	private static List<JSONObject> records(State st, JSONObject user, JSONObject body) {
		String start = body.optString("start_date");
		String end = body.optString("end_date");
		List<JSONObject> rs = st.filter("card_records", r -> State.same(r, "username", user.optString("username"))
				&& day(r).compareTo(start) >= 0 && day(r).compareTo(end) <= 0);
		rs.sort((a, b) -> a.optString("time").compareTo(b.optString("time")));
		return rs;
	}

	private static String day(JSONObject r) {
		return r.optString("time").substring(0, 10);
	}

	private static boolean isIn(JSONObject r) {
		int t = r.optInt("opt_type");
		return t == 0 || t == 2;
	}

	private static int period(JSONObject r) {
		String clock = r.optString("time").substring(11, 16);
		return clock.compareTo("12:00") < 0 ? 0 : clock.compareTo("18:00") < 0 ? 1 : 2;
	}

	private static JSONObject card(JSONObject r) throws Exception {
		JSONObject c = new JSONObject();
		c.put("START_TIME", r.optString("time"));
		c.put("STATUS", r.optInt("status"));
		c.put("OPT_TYPE", r.optInt("opt_type"));
		return c;
	}
}
