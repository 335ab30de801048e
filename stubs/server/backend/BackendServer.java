// Replacement of the app's own backend (which cannot be had here): a small HTTP server on 127.0.0.1,
// state in memory. POST /index.php?m=Api&c=<C>&a=<A>; answers {errcode (1 = success), errmsg, errdialog, data}.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

	/** An endpoint: returns the result's data (null for none) or throws Fail. */
	public interface Endpoint {
		Object handle(Req req) throws Fail;
	}

	/** A failure answered to the app with its message. */
	public static class Fail extends Exception {
		public Fail(String msg) {
			super(msg);
		}
	}

	/** A result's data with a message of its own (errmsg on success, e.g. the question before paying). */
	public static class Answer {
		final Object data;
		final String msg;
		final Map<String, Object> top = new LinkedHashMap<>();

		public Answer(Object data, String msg) {
			this.data = data;
			this.msg = msg;
		}

		/** A field beside errcode/errmsg/data (a result class reading it at the top level). */
		public Answer with(String key, Object value) {
			top.put(key, value);
			return this;
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	public final Store store = new Store();
	public final Data data;
	private final Map<String, Endpoint> routes = new HashMap<>();
	private final HttpServer http;

	private BackendServer(int port) throws IOException {
		data = Data.load();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/index.php", this::api);
		http.createContext("/uploads/", this::upload);
		http.createContext("/page/", ex -> {
			String html = Shared.page(this, ex.getRequestURI().getPath().substring("/page/".length()));
			send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
		});
		Members.register(this);
		Utils.register(this);
		Shared.register(this);
		Labour.register(this);
		Center.register(this);
		Payments.register(this);
		Technology.register(this);
		Equipment.register(this);
		LeagueInsurance.register(this);
		http.start();
	}

	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	public void on(String controllerAction, Endpoint endpoint) {
		routes.put(controllerAction, endpoint);
	}

	private void api(HttpExchange ex) throws IOException {
		Map<String, Object> out = new LinkedHashMap<>();
		try {
			Req req = Req.parse(this, ex);
			String key = req.query("c") + "/" + req.query("a");
			Endpoint endpoint = routes.get(key);
			if (endpoint == null) {
				throw new Fail("unknown endpoint " + key);
			}
			Object result = endpoint.handle(req);
			String msg = "ok";
			if (result instanceof Answer) {
				msg = ((Answer) result).msg;
				out.putAll(((Answer) result).top);
				result = ((Answer) result).data;
			}
			out.put("errcode", 1);
			out.put("errmsg", msg);
			out.put("errdialog", 0);
			if (result != null) {
				out.put("data", result);
			}
		} catch (Fail f) {
			out.put("errcode", 0);
			out.put("errmsg", f.getMessage());
			out.put("errdialog", 1);
		} catch (RuntimeException e) {
			e.printStackTrace();
			out.put("errcode", 0);
			out.put("errmsg", "server error: " + e);
			out.put("errdialog", 1);
		}
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
	}

	private void upload(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/uploads/".length());
		byte[] body = store.files.get(name);
		if (body == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			String type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
			String range = ex.getRequestHeaders().getFirst("Range");
			if (range == null) {
				send(ex, 200, type, body);
				return;
			}
			String[] part = range.replace("bytes=", "").split("-");
			int from = Integer.parseInt(part[0]), to = part.length > 1 ? Math.min(Integer.parseInt(part[1]), body.length - 1) : body.length - 1;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
			send(ex, 206, type, Arrays.copyOfRange(body, from, to + 1));
		}
	}

	/** Keeps an uploaded file and answers the URL it is served back under. */
	public String keepFile(String suffix, byte[] content) {
		String name = "f" + store.nextId() + suffix;
		store.files.put(name, content);
		return baseUrl() + "/uploads/" + name;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** The port that the app's base-URL setting names. */
	public static int settingPort() throws IOException {
		String xml = new String(Files.readAllBytes(new File("src/main/res/values/setting.xml").toPath()), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("name=\"base_url\">http://127\\.0\\.0\\.1:(\\d+)").matcher(xml);
		if (!m.find()) {
			throw new IOException("no base_url in setting.xml");
		}
		return Integer.parseInt(m.group(1));
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : settingPort());
		System.out.println("backend listening on " + server.baseUrl());
	}
}
