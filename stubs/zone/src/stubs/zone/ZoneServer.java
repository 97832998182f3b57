// Stand-in for the friends' feed of the social zone (stubs/zone): the fqzone call of qzone/ZoneService, answered in
// the JSON that qzone/FeedList parses (moods, blogs, shares and photos), plus the pictures the feed shows.
package stubs.zone;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.json.Http;
import stubs.json.Json;
import stubs.json.Server;

/**
 * The feed lives in memory (seeded below; added moods are kept until the server stops). The caller
 * is named by the request header uin ("o0000010001" or plain digits) and sees the entries of the
 * other accounts, newest first, paged by the offset and count parameters.
 */
public final class ZoneServer extends Server {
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

	private ZoneServer(String host, int port) throws IOException {
		seed();
		System.setProperty("java.awt.headless", "true");
		server = Http.start(host, port, "zone-http", this::serve);
	}

	public static ZoneServer start(String host, int port) throws IOException {
		return new ZoneServer(host, port);
	}

	public static ZoneServer start(int port) throws IOException {
		return start("127.0.0.1", port);
	}

	public static void main(String[] args) throws Exception {
		run("zone stand-in", 18310, args, (o, host, port) -> start(host, port));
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
		return Json.m("appid", appid, "typeid", "0", "nickname", nick, "opuin", String.valueOf(uin));
	}

	/** richtype 0 text, 1 photo, 2 link, 3 video; url1 is the photo, link or video. */
	synchronized void mood(long uin, long time, String mood, String richtype, String url1) {
		Map<String, Object> c = Json.m("mood", mood, "richtype", richtype, "t1_ntime", String.valueOf(time));
		if (url1 != null)
			c.put("url1", url1);
		Map<String, Object> item = head("311", uin, nicks.get(uin));
		item.put("content", c);
		feed.add(0, new Entry(uin, time, item));
	}

	/** The last titles item carries the blog's address; the first one's text is the action shown. */
	synchronized void blog(long uin, long time, String title, String summary) {
		String url = PAGES + uin + "&qzpath=/blog/" + time;
		Map<String, Object> titles = Json.m("item", Json.m("text", "发表了日志"), "item1", Json.m("text", title, "url", url));
		Map<String, Object> item = head("2", uin, nicks.get(uin));
		item.put("content", Json.m("titles", titles, "title", title, "timestamp", String.valueOf(time), "summary", summary));
		feed.add(0, new Entry(uin, time, item));
	}

	/** A text share (type 1), or a picture share (type 3) when image is given. */
	synchronized void share(long uin, long time, String title, String summary, String image) {
		String url = PAGES + uin + "&qzpath=/share/" + time;
		Map<String, Object> c = image == null ? Json.m("title", title, "type", 1, "url", url, "summary", summary)
				: Json.m("title", title, "type", 3, "url", url, "images", Json.m("imageurl", image));
		Map<String, Object> item = head("202", uin, nicks.get(uin));
		item.put("pubdate", date(time));
		item.put("content", c);
		feed.add(0, new Entry(uin, time, item));
	}

	synchronized void photo(long uin, long time, String album) {
		Map<String, Object> item = head("4", uin, nicks.get(uin));
		item.put("pubdate", date(time));
		item.put("content", Json.m("albumname", album, "smallurl", picture(), "uin", String.valueOf(uin), "lloc", "l" + time,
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
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = Http.params(ex);
		if (path.startsWith("/qzone/pic/")) {
			picture(ex, path.substring("/qzone/pic/".length()));
			return;
		}
		if (path.equals("/adcgi/fqzone/add")) { // the stand-in's own way in: uin and mood
			addMood(Long.parseLong(p.getOrDefault("uin", "0")), p.getOrDefault("mood", ""));
			Http.reply(ex, 200, "application/json; charset=utf-8", "{\"retcode\":0}");
			return;
		}
		if (!path.equals("/adcgi/fqzone")) {
			Http.reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		Long me = Http.uin(ex);
		Map<String, Object> out;
		if (me == null) {
			out = Json.m("retcode", 100, "errmsg", "not logged in");
		} else {
			synchronized (this) {
				List<Object> items = new ArrayList<>();
				int total = 0, offset = Math.max(0, Http.num(p.get("offset"), 0)), count = Math.max(0, Http.num(p.get("count"), 20));
				for (Entry e : feed) {
					if (e.uin == me)
						continue;
					if (total >= offset && total < offset + count)
						items.add(e.item);
					total++;
				}
				out = Json.m("retcode", 0, "result", Json.m("batchnum", String.valueOf(items.size()), "totalnum", String.valueOf(total), "items", items));
			}
		}
		Http.reply(ex, 200, "application/json; charset=utf-8", Json.write(out));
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
		Http.reply(ex, 200, "image/png", Http.png(img));
	}
}
