// Stand-in helper shared by the content stand-ins (stubs/news, music, stock, mail, weather, wblog, zone, sites): the
// plumbing of their HTTP servers (start, request parameters, replies, command-line options), so each keeps only its answers.
package stubs.json;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class Http {
	private Http() {
	}

	/**
	 * A started server on host:port (port 0 picks a free one) handing every request to handler on daemon threads
	 * named thread; what the handler throws is printed and answered with 500 and its text.
	 */
	public static HttpServer start(String host, int port, String thread, HttpHandler handler) throws IOException {
		return start(host, port, thread, handler, false);
	}

	/** The same; with tls, the port takes TLS as well as plain HTTP (Tls). */
	public static HttpServer start(String host, int port, String thread, HttpHandler handler, boolean tls) throws IOException {
		InetSocketAddress addr = new InetSocketAddress(InetAddress.getByName(host), port);
		HttpServer server = tls ? Tls.create(addr, 50) : HttpServer.create(addr, 50);
		server.createContext("/", ex -> {
			try {
				handler.handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				reply(ex, 500, "text/plain", String.valueOf(e));
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, thread);
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return server;
	}

	/** Command-line options in pairs: "--port 18100" gives --port -> 18100. */
	public static Map<String, String> options(String[] args) {
		Map<String, String> o = new LinkedHashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2)
			o.put(args[i], args[i + 1]);
		return o;
	}

	/** The parameters of the query string. */
	public static Map<String, String> query(HttpExchange ex) {
		return form(new LinkedHashMap<>(), ex.getRequestURI().getRawQuery());
	}

	/** The parameters of the query string, then those of the request body (a form) over them. */
	public static Map<String, String> params(HttpExchange ex) throws IOException {
		return form(query(ex), new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static Map<String, String> form(Map<String, String> into, String s) {
		if (s != null)
			for (String kv : s.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0)
					into.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return into;
	}

	/** The caller named by the request header uin ("o0000010001" as the client sends it, or plain digits); null when missing. */
	public static Long uin(HttpExchange ex) {
		String uin = ex.getRequestHeaders().getFirst("uin");
		if (uin == null)
			return null;
		uin = uin.replaceFirst("^o0*", "");
		try {
			return uin.isEmpty() ? null : Long.parseLong(uin);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static int num(String s, int dflt) {
		try {
			return s == null ? dflt : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	public static long num(String s, long dflt) {
		try {
			return s == null ? dflt : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	public static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}

	public static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
		reply(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	/** An empty body is sent without a length. */
	public static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}
}
