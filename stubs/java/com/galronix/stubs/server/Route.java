/* Stand-in for the app's server: one route handler and the reply helpers. */
package com.galronix.stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Answers one route: returns the reply body the app reads ({"code":200,...}). */
public interface Route {

	JSONObject handle(Session s, JSONObject body) throws Exception;

	/** {"code":200} */
	static JSONObject ok() {
		return reply(200);
	}

	/** {"code":200,"data":data}; a Collection becomes a JSONArray, null becomes JSON null. */
	static JSONObject ok(Object data) {
		JSONObject o = reply(200);
		try {
			if (data == null) {
				data = JSONObject.NULL;
			} else if (data instanceof Collection) {
				data = new JSONArray((Collection<?>) data);
			}
			o.put("data", data);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	/** {"code":500,"msg":msg} */
	static JSONObject fail(String msg) {
		return fail(500, msg);
	}

	static JSONObject fail(int code, String msg) {
		JSONObject o = reply(code);
		try {
			o.put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	static JSONObject reply(int code) {
		JSONObject o = new JSONObject();
		try {
			o.put("code", code);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	/** MD5 of the UTF-8 bytes as 32 lowercase hex chars (how the app sends passwords). */
	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
