/* Stand-in for the app's server: the school's data, loaded from the seed and changed by the routes. */
package com.galronix.stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The seed's top-level arrays as mutable tables of JSONObject rows, and its top-level objects.
 * Callers hold the lock (the server runs every route inside synchronized (state)).
 */
public final class State {

	private final Map<String, JSONArray> tables = new LinkedHashMap<>();
	private final Map<String, JSONObject> objects = new LinkedHashMap<>();
	private int nextId = 1000;

	State(JSONObject seed) throws JSONException {
		Iterator<String> keys = seed.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			Object v = seed.get(k);
			if (v instanceof JSONArray) {
				tables.put(k, (JSONArray) v);
			} else if (v instanceof JSONObject) {
				objects.put(k, (JSONObject) v);
			}
		}
		// card records lie in the last days: their time is made from days_ago and clock
		for (JSONObject r : rows("card_records")) {
			if (!r.has("time") && r.has("days_ago")) {
				r.put("time", day(r.getInt("days_ago")) + " " + r.getString("clock"));
			}
		}
	}

	// ---- tables

	/** The table of that name (created empty if absent). */
	public JSONArray table(String name) {
		JSONArray t = tables.get(name);
		if (t == null) {
			t = new JSONArray();
			tables.put(name, t);
		}
		return t;
	}

	/** A top-level object of the seed ("school", "app"), created empty if absent. */
	public JSONObject object(String name) {
		JSONObject o = objects.get(name);
		if (o == null) {
			o = new JSONObject();
			objects.put(name, o);
		}
		return o;
	}

	/** All rows of a table, as a copy of the list. */
	public List<JSONObject> rows(String table) {
		JSONArray t = table(table);
		List<JSONObject> out = new ArrayList<>(t.length());
		for (int i = 0; i < t.length(); i++) {
			JSONObject r = t.optJSONObject(i);
			if (r != null) {
				out.add(r);
			}
		}
		return out;
	}

	public JSONObject find(String table, String key, Object value) {
		for (JSONObject r : rows(table)) {
			if (same(r, key, value)) {
				return r;
			}
		}
		return null;
	}

	public List<JSONObject> filter(String table, String key, Object value) {
		return filter(table, r -> same(r, key, value));
	}

	public List<JSONObject> filter(String table, Predicate<JSONObject> p) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : rows(table)) {
			if (p.test(r)) {
				out.add(r);
			}
		}
		return out;
	}

	public JSONObject add(String table, JSONObject row) {
		table(table).put(row);
		return row;
	}

	public int remove(String table, String key, Object value) {
		return remove(table, r -> same(r, key, value));
	}

	public int remove(String table, Predicate<JSONObject> p) {
		JSONArray t = table(table);
		int n = 0;
		for (int i = t.length() - 1; i >= 0; i--) {
			Object r = t.opt(i);
			if (r instanceof JSONObject && p.test((JSONObject) r)) {
				t.remove(i);
				n++;
			}
		}
		return n;
	}

	/** A unique id with that prefix, e.g. "m1001". */
	public String newId(String prefix) {
		return prefix + (++nextId);
	}

	/** The row's value as a string compared with value as a string (JSON null matches null). */
	public static boolean same(JSONObject r, String key, Object value) {
		if (r.isNull(key)) {
			return value == null || value == JSONObject.NULL;
		}
		return value != null && r.opt(key).toString().equals(value.toString());
	}

	/** The row's string value, or null when absent or JSON null. */
	public static String str(JSONObject r, String key) {
		return r == null || r.isNull(key) ? null : r.opt(key).toString();
	}

	// ---- time

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String today() {
		return day(0);
	}

	/** The date daysAgo days before today, "yyyy-MM-dd". */
	public static String day(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	// ---- lookups

	public JSONObject school() {
		return object("school");
	}

	/** The user of that name (exact, then ignoring case), or null. */
	public JSONObject user(String username) {
		if (username == null) {
			return null;
		}
		JSONObject u = find("users", "username", username);
		if (u == null) {
			for (JSONObject r : rows("users")) {
				if (username.equalsIgnoreCase(r.optString("username"))) {
					return r;
				}
			}
		}
		return u;
	}

	public JSONObject clazz(String classId) {
		return find("classes", "id", classId);
	}

	public JSONObject grade(String gradeId) {
		return find("grades", "id", gradeId);
	}

	public JSONObject course(String courseId) {
		return find("courses", "id", courseId);
	}

	public String className(String classId) {
		JSONObject c = clazz(classId);
		return c == null ? "" : c.optString("name");
	}

	public String gradeNameOfClass(String classId) {
		JSONObject c = clazz(classId);
		JSONObject g = c == null ? null : grade(c.optString("grade_id"));
		return g == null ? "" : g.optString("name");
	}

	public List<JSONObject> childrenOf(String parent) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject l : filter("parent_child", "parent", parent)) {
			JSONObject c = user(l.optString("child"));
			if (c != null) {
				out.add(c);
			}
		}
		return out;
	}

	public List<JSONObject> parentsOf(String child) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject l : filter("parent_child", "child", child)) {
			JSONObject p = user(l.optString("parent"));
			if (p != null) {
				out.add(p);
			}
		}
		return out;
	}

	/** The classes a teacher is linked to (teacher_class), or is class teacher of. */
	public List<JSONObject> classesOfTeacher(String teacher) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : rows("classes")) {
			if (same(c, "teacher", teacher) || !filter("teacher_class",
					l -> same(l, "teacher", teacher) && same(l, "class_id", c.optString("id"))).isEmpty()) {
				out.add(c);
			}
		}
		return out;
	}

	/** Teacher: its classes; parent: its children's classes; student: its own class. */
	public List<JSONObject> classesOf(String username) {
		JSONObject u = user(username);
		List<JSONObject> out = new ArrayList<>();
		if (u == null) {
			return out;
		}
		int type = u.optInt("usertype");
		if (type == 1) {
			return classesOfTeacher(u.optString("username"));
		}
		List<JSONObject> who = type == 2 ? childrenOf(u.optString("username")) : List.of(u);
		for (JSONObject w : who) {
			JSONObject c = clazz(w.optString("class_id"));
			if (c != null && !out.contains(c)) {
				out.add(c);
			}
		}
		return out;
	}

	public List<JSONObject> studentsOf(String classId) {
		return filter("users", u -> u.optInt("usertype") == 0 && same(u, "class_id", classId));
	}

	public List<JSONObject> teachersOf(String classId) {
		return filter("users", u -> u.optInt("usertype") == 1 && classesOfTeacher(u.optString("username")).contains(clazz(classId)));
	}

	/** The parents of the students of a class. */
	public List<JSONObject> parentsOfClass(String classId) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject s : studentsOf(classId)) {
			for (JSONObject p : parentsOf(s.optString("username"))) {
				if (!out.contains(p)) {
					out.add(p);
				}
			}
		}
		return out;
	}

	// ---- passwords: the seed keeps them plain, changed ones are kept as md5

	public boolean checkPassword(JSONObject user, String md5hex) {
		if (user == null || md5hex == null) {
			return false;
		}
		String stored = user.has("password_md5") ? user.optString("password_md5")
				: Route.md5(user.optString("password"));
		return stored.equalsIgnoreCase(md5hex);
	}

	public void setPassword(JSONObject user, String md5hex) throws JSONException {
		user.remove("password");
		user.put("password_md5", md5hex.toLowerCase());
	}
}
