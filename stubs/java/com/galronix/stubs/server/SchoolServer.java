/*
 * Stand-in for the app's server: serves on 127.0.0.1 the gate (gate.gateHandler.*), the
 * connector/chat server (connector.*, chat.*, and the pushes onUserMsg, onQunMsg, onCardMsg,
 * notify_kick) and the HTTP file server. Wire format: one JSON object per line over TCP, UTF-8;
 * request {"id":N,"route":"...","body":{...}}, reply {"id":N,"body":{...}},
 * push {"route":"...","body":{...}}. State comes from a seed file.
 */
package com.galronix.stubs.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.json.JSONException;
import org.json.JSONObject;

public final class SchoolServer {

	public final State state;
	private final Map<String, Route> routes = new ConcurrentHashMap<>();
	private final List<Session> sessions = new CopyOnWriteArrayList<>();
	private final List<ServerSocket> listeners = new ArrayList<>();
	private final AtomicInteger counter = new AtomicInteger();
	private final Path files;
	private volatile boolean running = true;
	private ServerSocket gate;
	private ServerSocket connector;
	private ServerSocket http;

	private SchoolServer(JSONObject seed) throws IOException, JSONException {
		state = new State(seed);
		files = Files.createTempDirectory("school-server");
	}

	/** Loads the seed and starts the three listeners (a port of 0 takes a free port). */
	public static SchoolServer start(String seedPath, int gatePort, int connectorPort, int httpPort)
			throws IOException {
		JSONObject seed;
		try {
			seed = new JSONObject(new String(Files.readAllBytes(Path.of(seedPath)), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException("bad seed " + seedPath + ": " + e.getMessage(), e);
		}
		SchoolServer s;
		try {
			s = new SchoolServer(seed);
		} catch (JSONException e) {
			throw new IOException("bad seed " + seedPath + ": " + e.getMessage(), e);
		}
		s.registerRoutes();
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		s.gate = s.listen(new ServerSocket(gatePort, 50, lo), "gate");
		s.connector = s.listen(new ServerSocket(connectorPort, 50, lo), "connector");
		s.http = s.listen(new ServerSocket(httpPort, 50, lo), "http");
		s.makeUpdatePackage();
		s.log("gate " + s.gatePort() + ", connector " + s.connectorPort() + ", files " + s.fileBase());
		return s;
	}

	private void registerRoutes() {
		GateRoutes.register(this);
		InfoRoutes.register(this);
		ChatRoutes.register(this);
		HomeworkRoutes.register(this);
		CardRoutes.register(this);
		ExamRoutes.register(this);
		BlogRoutes.register(this);
	}

	/** The update package the update route offers: placeholder bytes made here. */
	private void makeUpdatePackage() {
		JSONObject app = state.object("app");
		String text = "placeholder update package, version " + app.optString("version");
		try {
			app.put("package_path", storeFile("apk", text.getBytes(StandardCharsets.UTF_8), "apk"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public void route(String name, Route r) {
		routes.put(name, r);
	}

	public int gatePort() {
		return gate.getLocalPort();
	}

	public int connectorPort() {
		return connector.getLocalPort();
	}

	public int httpPort() {
		return http.getLocalPort();
	}

	/** "http://127.0.0.1:PORT/": the base URL the app joins "pic/", "head/", ... to. */
	public String fileBase() {
		return fileHost() + "/";
	}

	/** "http://127.0.0.1:PORT" (System property ayedu.file.host). */
	public String fileHost() {
		return "http://127.0.0.1:" + httpPort();
	}

	public void applySystemProperties() {
		System.setProperty("ayedu.gate.host", "127.0.0.1");
		System.setProperty("ayedu.gate.port", String.valueOf(gatePort()));
		System.setProperty("ayedu.file.host", fileHost());
	}

	public void log(String msg) {
		System.out.println("[server] " + msg);
	}

	// ---- sessions and pushes

	void bind(Session s, String username, String clientId) {
		s.bind(username, clientId);
		// the same user entering from another connection pushes notify_kick to the older ones (not
		// when both name the same device id)
		String id = clientId == null ? "" : clientId;
		for (Session o : sessions) {
			if (o != s && o.isOpen() && username.equals(o.username())
					&& (id.isEmpty() || !o.clientId().equals(id))) {
				o.send(pushMessage("notify_kick", new JSONObject()));
				log("notify_kick to " + o);
			}
		}
	}

	public boolean isOnline(String username) {
		for (Session s : sessions) {
			if (s.isOpen() && username.equals(s.username())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Delivers a push to the user's live connector connections; false if none. Sends
	 * {"route":route,"body":payload}: the client hands its listeners that whole object, and the app
	 * reads message.getJSONObject("body").
	 */
	public boolean push(String username, String route, JSONObject payload) {
		boolean sent = false;
		for (Session s : sessions) {
			if (s.isOpen() && username.equals(s.username()) && s.send(pushMessage(route, payload))) {
				sent = true;
			}
		}
		log("push " + route + " to " + username + (sent ? "" : " (not online)"));
		return sent;
	}

	private static JSONObject pushMessage(String route, JSONObject payload) {
		try {
			return new JSONObject().put("route", route).put("body", payload);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	// ---- files

	/** Keeps the bytes under the temp dir; returns the path relative to fileBase(), e.g. "pic/17..._3.jpg". */
	public String storeFile(String folder, byte[] data, String ext) {
		String name = System.currentTimeMillis() + "_" + counter.incrementAndGet()
				+ (ext == null || ext.isEmpty() ? "" : "." + ext);
		String rel = folder == null || folder.isEmpty() ? name : folder.replaceAll("^/+|/+$", "") + "/" + name;
		try {
			Path p = files.resolve(rel);
			Files.createDirectories(p.getParent());
			Files.write(p, data);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		log("stored " + rel + " (" + data.length + " bytes)");
		return rel;
	}

	/** The bytes of a stored file, or null. */
	public byte[] readFile(String relPath) {
		Path p = resolve(relPath);
		try {
			return p == null ? null : Files.readAllBytes(p);
		} catch (IOException e) {
			return null;
		}
	}

	private Path resolve(String relPath) {
		Path p = files.resolve(relPath.replaceAll("^/+", "")).normalize();
		return p.startsWith(files) && Files.isRegularFile(p) ? p : null;
	}

	/** Base64 as the app sends it (line-wrapped allowed); "" gives no bytes. */
	public static byte[] base64(String s) {
		return s == null ? new byte[0] : Base64.getMimeDecoder().decode(s);
	}

	// ---- listeners

	private ServerSocket listen(ServerSocket ss, String kind) {
		listeners.add(ss);
		Thread t = new Thread(() -> {
			while (running) {
				try {
					Socket sock = ss.accept();
					Thread c = new Thread(() -> {
						if (kind.equals("http")) {
							serveHttp(sock);
						} else {
							serveLines(sock, kind);
						}
					}, "school-" + kind + "-conn");
					c.setDaemon(true);
					c.start();
				} catch (IOException e) {
					if (running) {
						log(kind + " accept failed: " + e);
					}
				}
			}
		}, "school-" + kind);
		t.setDaemon(true);
		t.start();
		return ss;
	}

	private void serveLines(Socket sock, String kind) {
		Session s = new Session(this, sock, kind, counter.incrementAndGet());
		sessions.add(s);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (!line.trim().isEmpty()) {
					dispatch(s, line);
				}
			}
		} catch (IOException e) {
			// connection gone
		} finally {
			s.close();
			sessions.remove(s);
		}
	}

	private void dispatch(Session s, String line) {
		JSONObject msg;
		try {
			msg = new JSONObject(line);
		} catch (JSONException e) {
			log(s + " bad line: " + line);
			return;
		}
		String name = msg.optString("route");
		JSONObject body = msg.optJSONObject("body");
		if (body == null) {
			body = new JSONObject();
		}
		JSONObject reply;
		Route r = routes.get(name);
		if (r == null) {
			reply = Route.fail(404, "no route");
		} else {
			try {
				synchronized (state) {
					reply = r.handle(s, body);
				}
				if (reply == null) {
					reply = Route.ok();
				}
			} catch (Exception e) {
				reply = Route.fail(e.getMessage() == null ? e.toString() : e.getMessage());
				log(name + " failed: " + e);
			}
		}
		String shown = body.toString();
		if (shown.length() > 300) {
			shown = shown.substring(0, 300) + "...";
		}
		log(s + " " + name + " " + shown + " -> " + reply.optInt("code") + (reply.has("msg") ? " " + reply.optString("msg") : ""));
		if (msg.has("id") && !msg.isNull("id")) {
			try {
				s.send(new JSONObject().put("id", msg.get("id")).put("body", reply));
			} catch (JSONException e) {
				log("reply failed: " + e);
			}
		}
	}

	private void serveHttp(Socket sock) {
		try (Socket so = sock) {
			InputStream in = so.getInputStream();
			String request = readHttpLine(in);
			String h;
			while ((h = readHttpLine(in)) != null && !h.isEmpty()) {
				// headers are not needed
			}
			OutputStream out = so.getOutputStream();
			String[] parts = request == null ? new String[0] : request.split(" ");
			if (parts.length < 2 || !(parts[0].equals("GET") || parts[0].equals("HEAD"))) {
				out.write("HTTP/1.0 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			String path = parts[1];
			int q = path.indexOf('?');
			if (q >= 0) {
				path = path.substring(0, q);
			}
			path = URLDecoder.decode(path, StandardCharsets.UTF_8);
			Path p = resolve(path);
			if (p == null) {
				log("http GET " + path + " -> 404");
				out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			byte[] data = Files.readAllBytes(p);
			String head = "HTTP/1.0 200 OK\r\nContent-Type: " + contentType(path) + "\r\nContent-Length: "
					+ data.length + "\r\nConnection: close\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.US_ASCII));
			if (parts[0].equals("GET")) {
				out.write(data);
			}
			out.flush();
			log("http " + parts[0] + " " + path + " -> 200 (" + data.length + " bytes)");
		} catch (IOException e) {
			log("http failed: " + e);
		}
	}

	private static String readHttpLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				break;
			}
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return c == -1 && sb.length() == 0 ? null : sb.toString();
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (p.endsWith(".png")) {
			return "image/png";
		} else if (p.endsWith(".amr")) {
			return "audio/amr";
		} else if (p.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	/** Closes the listeners and connections and deletes the stored files. */
	public void stop() {
		running = false;
		for (ServerSocket ss : listeners) {
			try {
				ss.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
		for (Session s : sessions) {
			s.close();
		}
		try (Stream<Path> w = Files.walk(files)) {
			w.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		} catch (IOException e) {
			// temp dir left behind
		}
	}

	/** Args: [seed=stubs/school.json] [gatePort=3014] [connectorPort=0] [httpPort=0]. Runs until killed. */
	public static void main(String[] args) throws Exception {
		String seed = args.length > 0 ? args[0] : "stubs/school.json";
		int g = args.length > 1 ? Integer.parseInt(args[1]) : 3014;
		int c = args.length > 2 ? Integer.parseInt(args[2]) : 0;
		int h = args.length > 3 ? Integer.parseInt(args[3]) : 0;
		SchoolServer s = start(seed, g, c, h);
		s.applySystemProperties();
		System.out.println("gate port " + s.gatePort());
		System.out.println("connector port " + s.connectorPort());
		System.out.println("http port " + s.httpPort() + " (file base " + s.fileBase() + ")");
		Thread.currentThread().join();
	}
}
