// Stand-in for the Pomelo client library (com.netease.pomelo.PomeloClient): one JSON object a line
// over TCP, UTF-8. Out {"id":N,"route":"...","body":{...}}, reply {"id":N,"body":{...}}, push
// {"route":"...","body":{...}}. One background thread per client connects and then reads; every
// listener and callback runs on that thread.
package com.netease.pomelo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PomeloClient {
	private static final int CONNECT_TIMEOUT_MS = 10000;

	private final String host;
	private final int port;
	private final Map<String, List<DataListener>> listeners = new ConcurrentHashMap<String, List<DataListener>>();
	private final Map<Integer, DataCallBack> callbacks = new ConcurrentHashMap<Integer, DataCallBack>();
	/** Lines of requests made before the link is up; sent once connected. Guarded by this. */
	private final List<String> pending = new ArrayList<String>();
	private int nextId = 1;
	private volatile Socket socket;
	private Writer out;
	private boolean closed;

	public PomeloClient(String host, int port) {
		if (host != null && host.startsWith("http://")) {
			host = host.substring("http://".length());
		}
		this.host = host;
		this.port = port;
	}

	/** Connects in the background, then fires "onconnect"; a failed connect fires "disconnectout". */
	public void init() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				connectAndRead();
			}
		}, "pomelo-" + host + ":" + port);
		thread.setDaemon(true);
		thread.start();
	}

	public void on(String event, DataListener listener) {
		List<DataListener> list = listeners.get(event);
		if (list == null) {
			listeners.putIfAbsent(event, new CopyOnWriteArrayList<DataListener>());
			list = listeners.get(event);
		}
		list.add(listener);
	}

	/** Sends now when connected, else queues until connected; the reply body goes to callback. */
	public void request(String route, JSONObject body, DataCallBack callback) {
		String line;
		synchronized (this) {
			if (closed) {
				return;
			}
			int id = nextId++;
			JSONObject packet = new JSONObject();
			try {
				packet.put("id", id);
				packet.put("route", route);
				packet.put("body", body != null ? body : new JSONObject());
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
			line = packet.toString();
			if (callback != null) {
				callbacks.put(id, callback);
			}
			if (out == null) {
				pending.add(line);
				return;
			}
			try {
				writeLine(line);
			} catch (IOException e) {
				// The reader thread sees the broken link and fires "disconnect".
				callbacks.remove(id);
			}
		}
	}

	/** The connected socket; null until connected and after the link is closed. */
	public Socket getSocket() {
		return socket;
	}

	/** Closes the link. A close asked for here fires no "disconnect". */
	public void disconnect() {
		Socket s;
		synchronized (this) {
			closed = true;
			pending.clear();
			out = null;
			s = socket;
			socket = null;
		}
		closeQuietly(s);
	}

	private void connectAndRead() {
		Socket s = new Socket();
		BufferedReader in;
		try {
			s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
			in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			synchronized (this) {
				if (closed) {
					closeQuietly(s);
					return;
				}
				out = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
				socket = s;
				for (String line : pending) {
					writeLine(line);
				}
				pending.clear();
			}
		} catch (IOException | RuntimeException e) {
			closeQuietly(s);
			synchronized (this) {
				out = null;
				socket = null;
				pending.clear();
			}
			fire("disconnectout", new JSONObject());
			return;
		}
		fire("onconnect", new JSONObject());
		try {
			String line;
			while ((line = in.readLine()) != null) {
				dispatch(line);
			}
		} catch (IOException e) {
			// Treated as the link closing.
		}
		boolean byUs;
		synchronized (this) {
			byUs = closed;
			if (socket == s) {
				socket = null;
				out = null;
			}
		}
		closeQuietly(s);
		if (!byUs) {
			fire("disconnect", new JSONObject());
		}
	}

	private void dispatch(String line) {
		if (line.trim().length() == 0) {
			return;
		}
		JSONObject packet;
		try {
			packet = new JSONObject(line);
		} catch (JSONException e) {
			System.err.println("PomeloClient: bad line from server: " + line);
			return;
		}
		if (packet.has("id")) {
			DataCallBack callback = callbacks.remove(packet.optInt("id"));
			if (callback != null) {
				JSONObject body = packet.optJSONObject("body");
				try {
					callback.responseData(body != null ? body : new JSONObject());
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		} else if (packet.has("route")) {
			fire(packet.optString("route"), packet);
		}
	}

	private void fire(String event, JSONObject message) {
		List<DataListener> list = listeners.get(event);
		if (list == null) {
			return;
		}
		for (DataListener listener : list) {
			try {
				listener.receiveData(new DataEvent(this, message));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private void writeLine(String line) throws IOException {
		out.write(line);
		out.write('\n');
		out.flush();
	}

	private static void closeQuietly(Socket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
