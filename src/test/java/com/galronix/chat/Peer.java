/*
 * Signs a second chat user in from a test and records what the server pushes to that user. The
 * constructor sends a loginEntry request to the gate to learn the connector's host and port, then
 * drops the gate. It opens the connector session with listeners on three push routes and enters
 * it. Every request goes through the static call, which turns the client's callback reply into a
 * blocking return with a ten-second limit. Pushes pile up in a shared list that tests read with
 * push.
 */
package com.galronix.chat;

import com.galronix.stubs.server.Route;
import com.galronix.stubs.server.SchoolServer;
import com.netease.pomelo.PomeloClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/** The other user of a chat: a plain client session signed in through loginEntry and enter. */
final class Peer {
	final String user;
	/**
	 * Written from the client's listener callbacks while test code reads it, hence a copy-on-write
	 * list.
	 */
	final List<JSONObject> pushes = new CopyOnWriteArrayList<>();
	private final PomeloClient client;

	Peer(SchoolServer server, String user) throws Exception {
		this.user = user;
		PomeloClient gate = new PomeloClient("127.0.0.1", server.gatePort());
		gate.init();
		JSONObject data = call(gate, "gate.gateHandler.loginEntry",
				new JSONObject().put("username", user).put("password", Route.md5("123456"))).getJSONObject("data");
		gate.disconnect();
		// The gate returns the port as a string, so it is parsed here; a non-numeric value throws
		// NumberFormatException.
		client = new PomeloClient(data.getString("host"), Integer.parseInt(data.getString("port")));
		// Listeners are attached before init and enter, so they are in place before the session
		// can deliver any push.
		for (String route : new String[] { "onUserMsg", "onQunMsg", "onCardMsg" }) {
			client.on(route, e -> pushes.add(e.getMessage()));
		}
		client.init();
		call("connector.entryHandler.enter", new JSONObject().put("username", user).put("client_id", "").put("client_param", ""));
	}

	JSONObject call(String route, JSONObject body) throws Exception {
		return call(client, route, body);
	}

	private static JSONObject call(PomeloClient c, String route, JSONObject body) throws Exception {
		// The queue hands the reply from the callback to this thread; only the first reply is
		// read.
		LinkedBlockingQueue<JSONObject> reply = new LinkedBlockingQueue<>();
		c.request(route, body, reply::add);
		// A null after ten seconds means no reply, and the AssertionError fails the test with the
		// route's name.
		JSONObject r = reply.poll(10, TimeUnit.SECONDS);
		if (r == null) {
			throw new AssertionError("no reply to " + route);
		}
		return r;
	}

	JSONObject send(String to, String text) throws Exception {
		return call("chat.chatHandler.send_msg", new JSONObject().put("to_uid", to).put("content", text).put("msg_type", 1)
				.put("filename", "").put("client_id", "").put("client_param", ""));
	}

	JSONObject sendGroup(String classId, int identifier, String getType, String text) throws Exception {
		return call("chat.chatHandler.send_qun_msg", new JSONObject().put("content", text).put("msg_type", 1).put("filename", "")
				.put("class_id", classId).put("child_id", "").put("identifier", identifier).put("get_type", getType)
				.put("client_id", "").put("client_param", ""));
	}

	/** The body of the first push of that route, or null. */
	JSONObject push(String route) {
		// Scans in arrival order, so an earlier push of the same route wins; a matching push
		// without an object body also yields null.
		for (JSONObject p : pushes) {
			if (route.equals(p.optString("route"))) {
				return p.optJSONObject("body");
			}
		}
		return null;
	}
}
