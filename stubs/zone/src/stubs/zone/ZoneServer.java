// Stand-in for the friends' feed of the social zone (stubs/zone): the fqzone call of c/ZoneService, answered in
// the JSON that c/FeedList parses (moods, blogs, shares and photos), plus the pictures the feed shows.
package stubs.zone;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The feed lives in memory (seeded below; added moods are kept until the server stops). The caller
 * is named by the request header uin ("o0000010001" or plain digits) and sees the entries of the
 * other accounts, newest first, paged by the offset and count parameters.
 */
public final class ZoneServer {
	static final String HOST = "http://feeds.example";
	static final String PAGES = "http://mobile.example/index.jsp?srctype=43&g_f=14133&qzuin=";

	static final class Entry {
		final long uin, time;
		final Map<String, Object> item;

		Entry(long uin, long time, Map<String, Object> item) {
			this.uin = uin;
			this.time = time;
			this.item = item;
		}
	}

	final Map<Long, String> nicks = new LinkedHashMap<>();
	/** Newest first. */
	final List<Entry> feed = new ArrayList<>();
	private int nextPicture = 1;
	private final HttpServer server;

	private ZoneServer(InetSocketAddress addr) throws IOException {
		seed();
		System.setProperty("java.awt.headless", "true");
		server = HttpServer.create(addr, 50);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "zone-http");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public static ZoneServer start(String host, int port) throws IOException {
		return new ZoneServer(new InetSocketAddress(InetAddress.getByName(host), port));
	}

	public static ZoneServer start(int port) throws IOException {
		return start("127.0.0.1", port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> o = new LinkedHashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2)
			o.put(args[i], args[i + 1]);
		ZoneServer s = start(o.getOrDefault("--host", "127.0.0.1"), Integer.parseInt(o.getOrDefault("--port", "18310")));
		System.out.println("zone stand-in ready on " + s.port());
		Thread.currentThread().join();
	}

	/** The accounts of stubs/imserver's data, 26 entries of every kind the client shows. */
	private void seed() {
		nicks.put(10001L, "张三");
		nicks.put(10002L, "李四");
		nicks.put(10003L, "王五");
		nicks.put(10004L, "赵六");
		nicks.put(10005L, "孙七");
		long t = System.currentTimeMillis() / 1000 - 30 * 1800;
		for (int i = 0; i < 4; i++) {
			mood(10002, t += 1800, "今天加班到很晚，回家路上看到好多星星 /微笑", "0", null);
			mood(10003, t += 1800, "新买的相机，第一张照片", "1", picture());
			mood(10004, t += 1800, "推荐一篇好文章", "2", "http://news.example/article/" + (i + 1));
			blog(10002, t += 1800, "周末游记（" + (i + 1) + "）", "这个周末去了郊外，空气很好，风景也很美……");
			share(10005, t += 1800, "一个很有用的网站", "收藏起来慢慢看", null);
			photo(10004, t += 1800, "旅行相册" + (i + 1));
		}
		share(10003, t += 1800, "好看的图片", null, picture());
		mood(10005, t += 1800, "转发：明天见 /再见", "0", null);
		feed.get(0).item.put("typeid", "5");
	}

	private String picture() {
		return HOST + "/qzone/pic/" + nextPicture++;
	}

	private static Map<String, Object> head(String appid, long uin, String nick) {
		return m("appid", appid, "typeid", "0", "nickname", nick, "opuin", String.valueOf(uin));
	}

	/** richtype 0 text, 1 photo, 2 link, 3 video; url1 is the photo, link or video. */
	synchronized void mood(long uin, long time, String mood, String richtype, String url1) {
		Map<String, Object> c = m("mood", mood, "richtype", richtype, "t1_ntime", String.valueOf(time));
		if (url1 != null)
			c.put("url1", url1);
		Map<String, Object> item = head("311", uin, nicks.get(uin));
		item.put("content", c);
		feed.add(0, new Entry(uin, time, item));
	}

	/** The last titles item carries the blog's address; the first one's text is the action shown. */
	synchronized void blog(long uin, long time, String title, String summary) {
		String url = PAGES + uin + "&qzpath=/blog/" + time;
		Map<String, Object> titles = m("item", m("text", "发表了日志"), "item1", m("text", title, "url", url));
		Map<String, Object> item = head("2", uin, nicks.get(uin));
		item.put("content", m("titles", titles, "title", title, "timestamp", String.valueOf(time), "summary", summary));
		feed.add(0, new Entry(uin, time, item));
	}

	/** A text share (type 1), or a picture share (type 3) when image is given. */
	synchronized void share(long uin, long time, String title, String summary, String image) {
		String url = PAGES + uin + "&qzpath=/share/" + time;
		Map<String, Object> c = image == null ? m("title", title, "type", 1, "url", url, "summary", summary)
				: m("title", title, "type", 3, "url", url, "images", m("imageurl", image));
		Map<String, Object> item = head("202", uin, nicks.get(uin));
		item.put("pubdate", date(time));
		item.put("content", c);
		feed.add(0, new Entry(uin, time, item));
	}

	synchronized void photo(long uin, long time, String album) {
		Map<String, Object> item = head("4", uin, nicks.get(uin));
		item.put("pubdate", date(time));
		item.put("content", m("albumname", album, "smallurl", picture(), "uin", String.valueOf(uin), "lloc", "l" + time,
				"sloc", "s" + time, "albumid", "a" + time));
		feed.add(0, new Entry(uin, time, item));
	}

	private static String date(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time * 1000));
	}

	/** For tests: a new text mood of the account, newest in the feed. */
	public synchronized void addMood(long uin, String mood) {
		long now = System.currentTimeMillis() / 1000;
		mood(uin, feed.isEmpty() ? now : Math.max(now, feed.get(0).time + 1), mood, "0", null);
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new LinkedHashMap<>();
			form(p, ex.getRequestURI().getRawQuery());
			form(p, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (path.startsWith("/qzone/pic/")) {
				picture(ex, path.substring("/qzone/pic/".length()));
				return;
			}
			if (path.equals("/adcgi/fqzone/add")) { // the stand-in's own way in: uin and mood
				addMood(Long.parseLong(p.getOrDefault("uin", "0")), p.getOrDefault("mood", ""));
				reply(ex, 200, "application/json; charset=utf-8", "{\"retcode\":0}".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (!path.equals("/adcgi/fqzone")) {
				reply(ex, 404, "text/plain", new byte[0]);
				return;
			}
			Long me = viewer(ex);
			Map<String, Object> out;
			if (me == null) {
				out = m("retcode", 100, "errmsg", "not logged in");
			} else {
				synchronized (this) {
					List<Object> items = new ArrayList<>();
					int total = 0, offset = Math.max(0, num(p.get("offset"), 0)), count = Math.max(0, num(p.get("count"), 20));
					for (Entry e : feed) {
						if (e.uin == me)
							continue;
						if (total >= offset && total < offset + count)
							items.add(e.item);
						total++;
					}
					out = m("retcode", 0, "result", m("batchnum", String.valueOf(items.size()), "totalnum", String.valueOf(total), "items", items));
				}
			}
			reply(ex, 200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Long viewer(HttpExchange ex) {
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

	/** A 120x90 PNG in a colour of its number. */
	private static void picture(HttpExchange ex, String name) throws IOException {
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() * 37 & 0xff) / 255f, 0.5f, 0.85f));
		g.fillRect(0, 0, 120, 90);
		g.setColor(Color.WHITE);
		g.fillRect(20, 55, 80, 20);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		reply(ex, 200, "image/png", b.toByteArray());
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	private static void form(Map<String, String> into, String s) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0)
				into.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static int num(String s, int dflt) {
		try {
			return s == null ? dflt : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	/** Writes maps, lists, numbers and strings as JSON. */
	static final class Json {
		static String write(Object v) {
			StringBuilder b = new StringBuilder();
			write(b, v);
			return b.toString();
		}

		private static void write(StringBuilder b, Object v) {
			if (v == null) {
				b.append("null");
			} else if (v instanceof Map) {
				b.append('{');
				String sep = "";
				for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
					b.append(sep);
					sep = ",";
					quote(b, String.valueOf(e.getKey()));
					b.append(':');
					write(b, e.getValue());
				}
				b.append('}');
			} else if (v instanceof List) {
				b.append('[');
				String sep = "";
				for (Object o : (List<?>) v) {
					b.append(sep);
					sep = ",";
					write(b, o);
				}
				b.append(']');
			} else if (v instanceof Number || v instanceof Boolean) {
				b.append(v);
			} else {
				quote(b, v.toString());
			}
		}

		private static void quote(StringBuilder b, String s) {
			b.append('"');
			for (int k = 0; k < s.length(); k++) {
				char c = s.charAt(k);
				if (c == '"' || c == '\\')
					b.append('\\').append(c);
				else if (c < 0x20)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			}
			b.append('"');
		}
	}
}
