/*
 * Stand-in for the forum's server (outside this project): a small HTTP server on a loopback port
 * that answers the app's requests with JSON computed from an in-memory store (ForumStore).
 * The app keeps its own URLs (forum.example, bbs.forum.example, bbs.example); useAsProxy() points
 * the JVM's HTTP proxy at this server, so every such request arrives here.
 */
package forum.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForumServer {
	static final int PAGE_SIZE = 20;

	public final ForumStore store = new ForumStore();
	private final HttpServer server;
	/** Every request line that reached the server, in order. */
	public final List<String> log = new CopyOnWriteArrayList<>();

	private ForumServer(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static ForumServer start(int port) throws Exception {
		return new ForumServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Sends the JVM's plain HTTP traffic to this server. */
	public ForumServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "");
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		ForumServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("forum stand-in on 127.0.0.1:" + s.port());
	}

	private void handle(HttpExchange ex) {
		try {
			URI uri = ex.getRequestURI();
			log.add(ex.getRequestMethod() + " " + uri);
			Map<String, String> p = parse(uri.getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				p.putAll(parse(new String(body, StandardCharsets.UTF_8)));
			}
			Object answer;
			synchronized (store) {
				answer = answer(p);
			}
			if (answer == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private Object answer(Map<String, String> p) {
		String module = p.getOrDefault("module", "");
		switch (module) {
			case "forumindex":
				return variables(store.navigation());
			case "threadlist":
				return variables(threadList(p));
			case "ad":
				return variables(store.ads());
			default:
				return null;
		}
	}

	/** threadlist: gid empty = hot list of every forum by views; gid = a forum with its sub-forums. */
	private JSONObject threadList(Map<String, String> p) {
		String gid = p.getOrDefault("gid", "");
		List<ForumStore.Thread> threads = gid.isEmpty() ? store.hotThreads() : store.threadsOf(gid);
		return page(threads, intParam(p, "page", 1), "forum_threadlist");
	}

	JSONObject page(List<ForumStore.Thread> threads, int page, String key) {
		int total = Math.max(1, (threads.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(threads.size(), page * PAGE_SIZE); i++) {
			list.add(threads.get(i).toJson());
		}
		JSONObject v = new JSONObject(true);
		v.put(key, list);
		v.put("page", String.valueOf(page));
		v.put("totalpage", String.valueOf(total));
		return v;
	}

	static JSONObject variables(Object variables) {
		JSONObject o = new JSONObject(true);
		o.put("Version", "5");
		o.put("Charset", "UTF-8");
		o.put("Variables", variables);
		return o;
	}

	static int intParam(Map<String, String> p, String name, int def) {
		try {
			return Integer.parseInt(p.get(name));
		} catch (Exception e) {
			return def;
		}
	}

	static Map<String, String> parse(String query) {
		Map<String, String> map = new LinkedHashMap<>();
		if (query == null || query.isEmpty()) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return map;
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}
}
