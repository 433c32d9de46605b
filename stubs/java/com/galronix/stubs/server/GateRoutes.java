/* Stand-in for the app's server: the gate's routes (gate.gateHandler.*). */
package com.galronix.stubs.server;

import static com.galronix.stubs.server.Route.fail;
import static com.galronix.stubs.server.Route.ok;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

final class GateRoutes {

	private static final SecureRandom RANDOM = new SecureRandom();

	private GateRoutes() {
	}

	static void register(SchoolServer s) {
		State st = s.state;

		s.route("gate.gateHandler.loginEntry", (session, body) -> {
			JSONObject u = st.user(body.optString("username"));
			if (u == null) {
				return fail("用户名不存在");
			}
			if (!st.checkPassword(u, body.optString("password"))) {
				return fail("密码错误");
			}
			JSONObject data = new JSONObject();
			data.put("username", u.getString("username"));
			data.put("host", "127.0.0.1");
			data.put("port", String.valueOf(s.connectorPort()));
			data.put("name", u.optString("name"));
			data.put("usertype", u.optInt("usertype"));
			data.put("reg", u.optInt("reg"));
			data.put("class_id", u.optString("class_id"));
			data.put("school_id", u.optString("school_id"));
			return ok(data);
		});

		s.route("gate.gateHandler.attr_url", (session, body) -> ok(s.fileBase()));

		s.route("gate.gateHandler.share", (session, body) -> ok(st.object("app").optString("share_text")));

		// the SMS with the password is written to the log
		s.route("gate.gateHandler.get_password", (session, body) -> {
			JSONObject u = st.user(body.optString("username"));
			if (u == null) {
				return fail("用户名不存在");
			}
			String phone = body.optString("phone");
			if (phone.isEmpty() || !phone.equals(u.optString("phone"))) {
				return fail("手机号码与账号不符");
			}
			String password = u.has("password") ? u.optString("password") : null;
			if (password == null) {
				password = code();
				st.setPassword(u, Route.md5(password));
			}
			s.log("SMS to " + phone + ": your password is " + password);
			return ok();
		});

		s.route("gate.gateHandler.verify_student", (session, body) -> {
			JSONObject c = student(st, body.optString("id_card"));
			if (c == null) {
				return fail("没有该身份证号的学生");
			}
			if (!c.optString("name").equals(body.optString("name"))) {
				return fail("学生姓名与身份证号不符");
			}
			return ok();
		});

		// the SMS with the code is written to the log
		s.route("gate.gateHandler.send_verify_code", (session, body) -> {
			String phone = body.optString("phone");
			if (!phone.matches("1\\d{10}")) {
				return fail("手机号码不正确");
			}
			JSONObject c = new JSONObject();
			c.put("id", st.newId("cap"));
			c.put("phone", phone);
			c.put("code", code());
			c.put("time", System.currentTimeMillis());
			st.add("captchas", c);
			s.log("SMS to " + phone + ": verification code " + c.getString("code"));
			return ok(new JSONObject().put("captcha_id", c.getString("id")));
		});

		s.route("gate.gateHandler.parent_register", (session, body) -> {
			JSONObject child = student(st, body.optString("student_id"));
			if (child == null) {
				return fail("没有该身份证号的学生");
			}
			String username = body.optString("username");
			if (username.isEmpty()) {
				return fail("请输入身份证号");
			}
			if (st.user(username) != null) {
				return fail("该账号已注册");
			}
			String phone = body.optString("phone");
			String bad = checkCaptcha(st, phone, body.optString("captcha"), State.str(body, "captcha_id"));
			if (bad != null) {
				return fail(bad);
			}
			JSONObject u = new JSONObject();
			u.put("username", username);
			u.put("password_md5", body.optString("password").toLowerCase());
			u.put("name", body.optString("name"));
			u.put("usertype", 2);
			u.put("reg", 0);
			u.put("class_id", child.optString("class_id"));
			u.put("school_id", child.optString("school_id"));
			u.put("phone", phone);
			u.put("id_card", username);
			u.put("head", JSONObject.NULL);
			st.add("users", u);
			st.add("parent_child", new JSONObject().put("parent", username).put("child", child.getString("username")));
			return ok();
		});
	}

	/** The student with that ID card (ignoring case), or null. */
	static JSONObject student(State st, String idCard) {
		if (idCard == null || idCard.isEmpty()) {
			return null;
		}
		for (JSONObject u : st.filter("users", "usertype", 0)) {
			if (idCard.equalsIgnoreCase(u.optString("id_card"))) {
				return u;
			}
		}
		return null;
	}

	/** A random six-digit code. */
	static String code() {
		return String.format("%06d", RANDOM.nextInt(1000000));
	}

	/**
	 * Checks a code sent by send_verify_code for that phone (by captcha_id, or the phone's latest
	 * code when no id came) and uses it up. Returns null when it matches, else the message to show.
	 */
	static String checkCaptcha(State st, String phone, String code, String captchaId) throws JSONException {
		JSONObject c = null;
		if (captchaId != null && !captchaId.isEmpty()) {
			c = st.find("captchas", "id", captchaId);
		} else {
			for (JSONObject r : st.filter("captchas", "phone", phone)) {
				c = r;
			}
		}
		if (c == null || !c.optString("phone").equals(phone)) {
			return "请先获取验证码";
		}
		if (System.currentTimeMillis() - c.getLong("time") > 10 * 60 * 1000L) {
			return "验证码已过期";
		}
		if (!c.optString("code").equals(code)) {
			return "验证码错误";
		}
		st.remove("captchas", "id", c.getString("id"));
		return null;
	}
}
