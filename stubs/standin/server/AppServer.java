// Stand-in for the app's own server: the HTTP side (form posts by Constant name, WebDAV PUT/GET under /dav/).
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's form posts at {@code http://127.0.0.1:<port>/<Constant name>} and keeps
 * backup files at {@code /dav/<path>}. Start: {@code java standin.server.AppServer [port]}.
 */
public final class AppServer {

	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	private final Store store;

	private AppServer(Store store) {
		this.store = store;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("app server stand-in: http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts the server on 127.0.0.1 ({@code port} 0 = any free port); the caller reads the port from it and stops it. */
	public static HttpServer start(int port) throws IOException {
		AppServer app = new AppServer(Store.load(System.getProperty("app.server.data")));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", app::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] in = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/dav/")) {
				dav(ex, path.substring("/dav/".length()), in);
				return;
			}
			Map<String, String> form = new LinkedHashMap<>();
			Map<String, byte[]> files = new LinkedHashMap<>();
			urlEncoded(ex.getRequestURI().getRawQuery(), form);
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				multipart(in, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), form, files);
			} else {
				urlEncoded(new String(in, StandardCharsets.UTF_8), form);
			}
			// The signature fields are not checked.
			form.remove("sign");
			form.remove("param");
			Api.Reply reply;
			synchronized (store) {
				reply = Api.call(store, path.substring(path.lastIndexOf('/') + 1), form, files);
				store.save();
			}
			if (reply.bytes != null) {
				send(ex, reply.http, "application/octet-stream", reply.bytes);
			} else {
				send(ex, reply.http, "application/json; charset=utf-8",
						Api.GSON.toJson(reply.json).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** PUT stores the file, GET returns it. */
	private void dav(HttpExchange ex, String path, byte[] in) throws IOException {
		String method = ex.getRequestMethod();
		synchronized (store) {
			if (method.equals("PUT")) {
				boolean replaced = store.dav.put(path, in) != null;
				store.save();
				send(ex, replaced ? 204 : 201, "text/plain", new byte[0]);
			} else if (method.equals("GET")) {
				byte[] file = store.dav.get(path);
				if (file == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, "application/octet-stream", file);
				}
			} else {
				send(ex, 405, "text/plain", new byte[0]);
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static void urlEncoded(String s, Map<String, String> form) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data: parts with a filename go to {@code files}, the others to {@code form}. */
	private static void multipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + blank.length, next - 2);
			Matcher m = NAME.matcher(head);
			if (m.find()) {
				if (head.contains("filename=")) {
					files.put(m.group(1), content);
				} else {
					form.put(m.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
