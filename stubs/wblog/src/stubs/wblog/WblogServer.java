// Stand-in for the microblog service (stubs/wblog): the timelines and posting calls of wblog/WblogDataFacade,
// answered in the JSON that WblogCache, WblogRegistry and WblogMessage parse, plus the avatars and pictures.
package stubs.wblog;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.json.Http;
import stubs.json.Json;
import stubs.json.Server;

/**
 * Accounts and messages live in memory (seeded below; posts are kept until the server stops). The
 * caller is named by the request header uin ("o0000010001" as the client sends it, or plain
 * digits). Timelines are newest first; every message has its own second, so a page time splits
 * them exactly. The host api.example is shared with the IM server's /api calls: requests outside
 * /cgi-bin/weibo/ and /weibo/ are passed on to the IM stand-in when one is given.
 */
public final class WblogServer extends Server {
	/** The address the client reaches this server under (res/raw/hosts maps it here). */
	static final String HOST = "http://api.example";

	static final class Account {
		final long uin;
		final String name, nick;
		final boolean registered, vip;
		final List<Long> follows = new ArrayList<>();

		Account(long uin, String name, String nick, boolean registered, boolean vip, long... follows) {
			this.uin = uin;
			this.name = name;
			this.nick = nick;
			this.registered = registered;
			this.vip = vip;
			for (long f : follows)
				this.follows.add(f);
		}
	}

	/** type 1 original, 2 repost, 4 reply; source is the message reposted or replied to. */
	static final class Message {
		final long id, author, time;
		final int type;
		final String text, from;
		final Integer picture;
		final Message source;
		int count;

		Message(long id, long author, long time, int type, String text, String from, Integer picture, Message source) {
			this.id = id;
			this.author = author;
			this.time = time;
			this.type = type;
			this.text = text;
			this.from = from;
			this.picture = picture;
			this.source = source;
		}
	}

	final Map<Long, Account> accounts = new LinkedHashMap<>();
	/** Newest first. */
	final List<Message> messages = new ArrayList<>();
	private long nextId = 100001;
	private int nextPicture = 1;
	private final String imServer;

	private WblogServer(String host, int port, String imServer) throws IOException {
		this.imServer = imServer;
		seed();
		System.setProperty("java.awt.headless", "true");
		// the IM calls on this host (/api/...) come over https
		server = Http.start(host, port, "wblog-http", this::serve, true);
	}

	/** imServer: base address of the IM stand-in's HTTP api ("http://127.0.0.1:18080"), or null. */
	public static WblogServer start(String host, int port, String imServer) throws IOException {
		return new WblogServer(host, port, imServer);
	}

	public static WblogServer start(int port) throws IOException {
		return start("127.0.0.1", port, "http://127.0.0.1:18080");
	}

	public static void main(String[] args) throws Exception {
		run("wblog stand-in", 18300, args, (o, host, port) -> start(host, port, o.getOrDefault("--im", "http://127.0.0.1:18080")));
	}

	/** Accounts of stubs/imserver's data; 10003 has not opened a microblog. */
	private void seed() {
		add(new Account(10001, "zhangsan", "张三", true, false, 10002, 10004, 20001));
		add(new Account(10002, "lisi", "李四", true, true, 10001));
		add(new Account(10003, "wangwu", "王五", false, false));
		add(new Account(10004, "zhaoliu", "赵六", true, false, 10001));
		add(new Account(10005, "sunqi", "孙七", true, false));
		add(new Account(20001, "news", "新闻快讯", true, true));
		String[] news = { "今日天气：晴转多云，气温18到25度", "地铁新线路今天开通试运营", "本周末市图书馆举办读书会 /鼓掌",
				"秋季运动会报名开始", "城市马拉松下月开跑，报名通道已开放", "新一批共享单车投放到各个地铁站" };
		long t = System.currentTimeMillis() / 1000 - 40 * 600;
		synchronized (this) {
			for (int i = 0; i < 12; i++) {
				post(20001, t += 600, 1, news[i % news.length] + "（" + (i + 1) + "）", i % 4 == 0, null);
				post(10002, t += 600, 1, "第" + (i + 1) + "条：今天心情不错 /微笑", i % 5 == 1, null);
				if (i % 2 == 0)
					post(10004, t += 600, 1, "周末去爬山，有人一起吗？#户外#", false, null);
				if (i % 3 == 0)
					post(10005, t += 600, 1, "刚看完一部好电影 /强", false, null);
			}
			Message src = messages.get(0);
			post(10001, t += 600, 2, "转给大家看看", false, src);
			post(10002, t += 600, 4, "说得对", false, messages.get(0));
		}
	}

	private void add(Account a) {
		accounts.put(a.uin, a);
	}

	/** Adds a message (newest first) and returns it; a repost counts on its source. */
	synchronized Message post(long author, long time, int type, String text, boolean picture, Message source) {
		Message m = new Message(nextId++, author, time, type, text, "QQ for Pad", picture ? nextPicture++ : null, source);
		messages.add(0, m);
		if (type == 2 && source != null)
			source.count++;
		return m;
	}

	/** For tests: a new original message of the account, as if it had posted now. */
	public synchronized long post(long author, String text) {
		return post(author, newTime(), 1, text, false, null).id;
	}

	/** Each message gets its own second, never earlier than the newest one. */
	private long newTime() {
		long now = System.currentTimeMillis() / 1000;
		return messages.isEmpty() ? now : Math.max(now, messages.get(0).time + 1);
	}

	/** For tests: the newest message's text, or null. */
	public synchronized String latestText(long author) {
		for (Message m : messages)
			if (m.author == author)
				return m.text;
		return null;
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/weibo/")) {
			picture(ex, path);
			return;
		}
		if (!path.startsWith("/cgi-bin/weibo/")) {
			forward(ex);
			return;
		}
		Map<String, String> p = Http.params(ex);
		Long me = Http.uin(ex);
		Map<String, Object> out;
		synchronized (this) {
			out = api(path.substring("/cgi-bin/weibo/".length()), p, me);
		}
		Http.reply(ex, 200, "application/json; charset=utf-8", Json.write(out));
	}

	private Map<String, Object> api(String name, Map<String, String> p, Long me) {
		int reqnum = Math.max(1, Math.min(100, Http.num(p.get("reqnum"), 20)));
		if (name.equals("public_timeline"))
			return page(messages, 0, reqnum, me);
		Account a = me == null ? null : accounts.get(me);
		if (a == null || !a.registered)
			return Json.m("ret", 2, "msg", "not registered", "errcode", 2);
		switch (name) {
		case "home_timeline": {
			List<Message> home = new ArrayList<>();
			for (Message x : messages)
				if (x.author == me || a.follows.contains(x.author))
					home.add(x);
			long pagetime = Http.num(p.get("pagetime"), 0L);
			String flag = p.getOrDefault("pageflag", "0");
			if (flag.equals("1")) { // the next page down: older than the last one shown
				int from = 0;
				while (from < home.size() && home.get(from).time >= pagetime)
					from++;
				return page(home, from, reqnum, me);
			}
			if (flag.equals("2")) { // up: newer than the time of the newest one shown
				int n = 0;
				while (n < home.size() && home.get(n).time > pagetime)
					n++;
				if (n == 0)
					return Json.m("ret", 1, "msg", "no new msg", "errcode", 0);
				return page(home.subList(0, n), 0, reqnum, me);
			}
			return page(home, 0, reqnum, me);
		}
		case "add":
		case "re_add":
		case "reply": {
			String content = p.getOrDefault("content", "").trim();
			Message source = null;
			if (!name.equals("add")) {
				long reid = Http.num(p.get("reid"), -1L);
				for (Message x : messages)
					if (x.id == reid)
						source = x;
				if (source == null)
					return Json.m("ret", 4, "msg", "no such message", "errcode", 20);
			}
			if ((content.isEmpty() && !name.equals("re_add")) || content.codePointCount(0, content.length()) > 140)
				return Json.m("ret", 4, "msg", "bad content", "errcode", 4);
			Message x = post(me, newTime(), name.equals("add") ? 1 : name.equals("re_add") ? 2 : 4, content, false, source);
			return Json.m("ret", 0, "msg", "ok", "errcode", 0, "data", Json.m("id", String.valueOf(x.id), "time", x.time));
		}
		default:
			return Json.m("ret", 3, "msg", "unknown call " + name, "errcode", 3);
		}
	}

	/**
	 * ret 0 with data {timestamp, hasnext, info}; timestamp is the newest message of the whole
	 * list, which the client sends back as the page time of its next "up" request.
	 */
	private Map<String, Object> page(List<Message> list, int from, int reqnum, Long me) {
		List<Object> info = new ArrayList<>();
		for (int i = from; i < list.size() && i < from + reqnum; i++)
			info.add(json(list.get(i), me));
		long newest = list.isEmpty() ? 0 : list.get(0).time;
		return Json.m("ret", 0, "msg", "ok", "errcode", 0,
				"data", Json.m("timestamp", newest, "hasnext", from + reqnum < list.size() ? 1 : 0, "info", info));
	}

	/** Every key WblogMessage reads; "image" and "source" only when there is one. */
	private Map<String, Object> json(Message x, Long me) {
		Account a = accounts.get(x.author);
		Map<String, Object> j = Json.m("text", x.text, "origtext", x.text, "count", x.count, "from", x.from,
				"id", String.valueOf(x.id), "location", "", "name", a.name, "nick", a.nick,
				"self", me != null && me == x.author ? 1 : 0, "timestamp", x.time, "type", x.type,
				"isvip", a.vip ? 1 : 0, "head", HOST + "/weibo/head/" + a.name, "geo", "");
		if (x.picture != null)
			j.put("image", List.of(HOST + "/weibo/pic/" + x.picture));
		if (x.source != null)
			j.put("source", json(x.source, me));
		return j;
	}

	/** /weibo/head/{name}/{size} and /weibo/pic/{n}/{size}: a square PNG in a colour of the name. */
	private void picture(HttpExchange ex, String path) throws IOException {
		String[] part = path.split("/");
		if (part.length < 4) {
			Http.reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		int size = part.length > 4 ? Math.max(16, Math.min(460, Http.num(part[4], 40))) : 40;
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((part[3].hashCode() & 0xff) / 255f, 0.6f, 0.9f));
		g.fillRect(0, 0, size, size);
		g.setColor(Color.WHITE);
		g.fillOval(size / 4, size / 4, size / 2, size / 2);
		g.dispose();
		Http.reply(ex, 200, "image/png", Http.png(img));
	}

	/** Anything else on the shared host goes to the IM stand-in unchanged. */
	private void forward(HttpExchange ex) throws IOException {
		if (imServer == null) {
			Http.reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		HttpURLConnection c = (HttpURLConnection) new URL(imServer + ex.getRequestURI()).openConnection();
		c.setRequestMethod(ex.getRequestMethod());
		for (String h : new String[] { "uin", "skey", "rt", "Cookie", "Content-Type", "Referer" })
			if (ex.getRequestHeaders().getFirst(h) != null)
				c.setRequestProperty(h, ex.getRequestHeaders().getFirst(h));
		byte[] body = ex.getRequestBody().readAllBytes();
		if (body.length > 0) {
			c.setDoOutput(true);
			try (OutputStream o = c.getOutputStream()) {
				o.write(body);
			}
		}
		int code = c.getResponseCode();
		byte[] answer;
		try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
			answer = in == null ? new byte[0] : in.readAllBytes();
		}
		Http.reply(ex, code, String.valueOf(c.getContentType()), answer);
	}
}
