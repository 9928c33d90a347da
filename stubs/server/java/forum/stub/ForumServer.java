/*
 * Stand-in for the forum's server (outside this project): a small HTTP server on a loopback port
 * that answers the app's requests with JSON computed from an in-memory store (ForumStore).
 * The app keeps its own URLs (forum.example, bbs.forum.example, bbs.example); useAsProxy() points
 * the JVM's HTTP proxy at this server, so every such request arrives here.
 */
package forum.stub;

import com.alibaba.fastjson.JSON;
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

	/** One request as the server read it: its parameters (query and form fields) and uploaded files. */
	public static class Request {
		public final String method, host, path;
		public final Map<String, String> params;
		public final Map<String, byte[]> files = new LinkedHashMap<>();
		public final Map<String, String> fileNames = new LinkedHashMap<>();
		/** The raw body and the headers (the upgrade stand-in reads its XML and the Range from them). */
		public byte[] body;
		public com.sun.net.httpserver.Headers headers;

		Request(String method, String host, String path, Map<String, String> params) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.params = params;
		}

		public String get(String name) {
			return params.getOrDefault(name, "");
		}

		public int getInt(String name, int def) {
			return intParam(params, name, def);
		}
	}

	/** An answer that is not JSON: a page, a file, or an HTTP error. */
	public static class Reply {
		final int code;
		final String type;
		final byte[] body;

		public Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	/** A part of the server's API: answers the requests that are its own, null for the others. */
	public interface Api {
		Object answer(Request r);
	}

	private final List<Api> apis = List.of(new OtherPagesApi(store), new ReadingApi(store), new AccountApi(store), new WritingApi(store),
			new MemberApi(store), new PhonesApi(store), new UpgradeServer(store), new CreditApi(store),
			new MessagesApi(store), new MainTabsApi(store),
			new FeedbackFormApi(store));

	private void handle(HttpExchange ex) {
		try {
			URI uri = ex.getRequestURI();
			log.add(ex.getRequestMethod() + " " + uri);
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			Request r = new Request(ex.getRequestMethod(), host, uri.getPath(), parse(uri.getRawQuery()));
			byte[] body = readAll(ex.getRequestBody());
			r.body = body;
			r.headers = ex.getRequestHeaders();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				r.params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
			} else if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(r, body, type.substring(type.indexOf("boundary=") + 9));
			}
			Object answer = null;
			synchronized (store) {
				for (Api api : apis) {
					if ((answer = api.answer(r)) != null) {
						break;
					}
				}
			}
			if (answer == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof Reply) {
				send(ex, ((Reply) answer).code, ((Reply) answer).type, ((Reply) answer).body);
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

	/** multipart/form-data: text parts go to params, file parts to files (by field name). */
	static void parseMultipart(Request r, byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0 || !part.contains("name=\"")) {
				continue;
			}
			String head = part.substring(0, split);
			String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=\"")) {
				r.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
				r.fileNames.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
			} else {
				r.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	/** One page (PAGE_SIZE items) of a list under the given key, with page and totalpage. */
	static JSONObject page(List<JSONObject> items, int page, String key) {
		int total = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		JSONObject v = new JSONObject(true);
		v.put(key, items.subList(Math.min(items.size(), (page - 1) * PAGE_SIZE), Math.min(items.size(), page * PAGE_SIZE)));
		v.put("page", String.valueOf(page));
		v.put("totalpage", String.valueOf(total));
		return v;
	}

	/** The other versions' page of a list: {list, isFinal "1" on the last page}. */
	static JSONObject listPage(List<JSONObject> items, int page, int size) {
		JSONObject v = new JSONObject(true);
		v.put("list", items.subList(Math.min(items.size(), (page - 1) * size), Math.min(items.size(), page * size)));
		v.put("isFinal", page * size >= items.size() ? "1" : "0");
		return v;
	}

	/** An answer with Variables (may be null) and Message {messageval, messagestr}. */
	static JSONObject message(Object variables, String messageval, String messagestr) {
		JSONObject o = variables(variables);
		JSONObject message = new JSONObject(true);
		message.put("messageval", messageval);
		message.put("messagestr", messagestr);
		o.put("Message", message);
		return o;
	}

	/** Text as it stands in a page or an XML attribute. */
	static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static JSONObject variables(Object variables) {
		JSONObject o = new JSONObject(true);
		o.put("Version", "5");
		o.put("Charset", "UTF-8");
		o.put("Variables", variables);
		return o;
	}

	/** The other versions' answer: {data, message}; fastjson leaves a null message out. */
	static JSONObject data(Object data, String message) {
		JSONObject o = new JSONObject(true);
		o.put("data", data);
		o.put("message", message);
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
