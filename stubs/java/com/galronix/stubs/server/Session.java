/* Stand-in for the app's server: one client connection (gate or connector). */
package com.galronix.stubs.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** One TCP connection speaking one JSON object per line. */
public final class Session {

	private final SchoolServer server;
	private final Socket socket;
	private final String listener;
	private final int number;
	private volatile String username;
	private volatile String clientId = "";
	private volatile boolean closed;

	Session(SchoolServer server, Socket socket, String listener, int number) {
		this.server = server;
		this.socket = socket;
		this.listener = listener;
		this.number = number;
	}

	public SchoolServer server() {
		return server;
	}

	/** "gate" or "connector". */
	public String listener() {
		return listener;
	}

	/** The user bound by connector.entryHandler.enter, or null. */
	public String username() {
		return username;
	}

	/** The bound user, or an exception (the reply becomes {"code":500,"msg":"not entered"}). */
	public String requireUser() {
		if (username == null) {
			throw new IllegalStateException("not entered");
		}
		return username;
	}

	public String clientId() {
		return clientId;
	}

	void bind(String username, String clientId) {
		this.username = username;
		this.clientId = clientId == null ? "" : clientId;
	}

	boolean isOpen() {
		return !closed;
	}

	/** Writes one wire message as a line; false if the connection is gone. */
	public boolean send(JSONObject wireMsg) {
		byte[] line = (wireMsg.toString() + "\n").getBytes(StandardCharsets.UTF_8);
		synchronized (this) {
			if (closed) {
				return false;
			}
			try {
				OutputStream out = socket.getOutputStream();
				out.write(line);
				out.flush();
				return true;
			} catch (IOException e) {
				close();
				return false;
			}
		}
	}

	void close() {
		closed = true;
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	@Override
	public String toString() {
		return listener + "#" + number + (username == null ? "" : "(" + username + ")");
	}
}
