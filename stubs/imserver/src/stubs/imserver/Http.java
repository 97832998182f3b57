// Stand-in for the IM server (stubs/imserver): the HTTP api the client calls (qplus/service BaseInfoFacade,
// ChatFacade, imservice/BuddyAddFacade, the captcha and avatar images), answered in the formats its parsers read.
package stubs.imserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import stubs.json.Json;
import stubs.json.Tls;

/**
 * Requests name the account by the headers uin/skey (or cookies of those names), skey as issued at
 * login. Replies are JSON {retcode, result} in UTF-8, or the binary AnyValueObject map when the
 * request carries the header "rt: bin" (the client's stream parsers).
 */
final class Http {
	private final ImServer im;
	private final Store store;
	private final HttpServer server;
	private final GroupFiles groupFiles;

	Http(ImServer im, InetSocketAddress addr) throws IOException {
		System.setProperty("java.awt.headless", "true");
		this.im = im;
		this.store = im.store;
		this.groupFiles = new GroupFiles(im);
		// plain HTTP and TLS on the one port: the web sign-in and the group pictures come over https
		server = Tls.create(addr, 50);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "imserver-http");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	int port() {
		return server.getAddress().getPort();
	}

	void stop() {
		server.stop(0);
	}

	/** One request, read in full. */
	private static final class Req {
		String path;
		final Map<String, String> p = new LinkedHashMap<>();
		Map<String, Object> r = new LinkedHashMap<>();
		boolean bin;
		Long me;
		byte[] body;
		String contentType = "";

		String get(String k) {
			Object v = r.containsKey(k) ? r.get(k) : p.get(k);
			return v == null ? "" : String.valueOf(v);
		}

		long num(String k) {
			try {
				return Long.parseLong(get(k).trim());
			} catch (NumberFormatException e) {
				return -1;
			}
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Req q = new Req();
			q.path = ex.getRequestURI().getPath();
			q.body = ex.getRequestBody().readAllBytes();
			q.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			form(q.p, ex.getRequestURI().getRawQuery());
			if (!q.contentType.startsWith("multipart/") && !q.path.startsWith("/ftn_up/") && !GroupFiles.handles(q.body))
				form(q.p, new String(q.body, StandardCharsets.UTF_8));
			if (!q.p.getOrDefault("r", "").isEmpty())
				q.r = Json.parseObject(q.p.get("r"));
			List<String> rt = ex.getRequestHeaders().get("rt");
			q.bin = rt != null && rt.contains("bin");
			Map<String, String> cookies = new LinkedHashMap<>();
			for (String c : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
				for (String kv : c.split(";"))
					if (kv.contains("="))
						cookies.put(kv.substring(0, kv.indexOf('=')).trim(), kv.substring(kv.indexOf('=') + 1).trim());
			String skey = ex.getRequestHeaders().getFirst("skey");
			synchronized (store) {
				q.me = im.uinBySkey(skey != null ? skey : cookies.get("skey"));
			}
			route(ex, q);
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
		}
	}

	private void route(HttpExchange ex, Req q) throws IOException {
		String name = q.path.substring(q.path.lastIndexOf('/') + 1);
		if (WebLogin.handles(q.path)) {
			new WebLogin(im).serve(ex, q.path, q.p);
			return;
		}
		if (q.path.equals("/getimage")) {
			captcha(ex, q);
			return;
		}
		if (GroupFiles.handles(q.body)) {
			groupFiles.serve(ex, q.body);
			return;
		}
		if (name.equals("get_group_pic")) { // a group picture (GroupFiles, cface_upload), by its file id or else its name
			byte[][] f;
			synchronized (store) {
				f = im.files.get((int) q.num("fid"));
				for (byte[][] g : im.files.values())
					if (f == null && new String(g[0], StandardCharsets.UTF_8).equals(q.get("pic")))
						f = g;
			}
			reply(ex, f == null ? 404 : 200, "image/jpeg", f == null ? new byte[0] : f[1], null);
			return;
		}
		if (q.path.equals("/cgi/svr/face/getface")) {
			png(ex, avatar(q.num("uin"), q.p.containsKey("cache") ? 100 : 40), null);
			return;
		}
		if (q.path.startsWith("/file/")) {
			String[] part = q.path.split("/");
			byte[][] f;
			synchronized (store) {
				f = part.length > 2 ? im.files.get(Integer.parseInt(part[2])) : null;
			}
			if (f == null)
				reply(ex, 404, "text/plain", new byte[0], null);
			else
				reply(ex, 200, "application/octet-stream", f[1], null);
			return;
		}
		if (q.path.startsWith("/ftn_up/")) { // a piece of a file upload, at the offset its range header names
			long done;
			synchronized (store) {
				done = im.upload(Integer.parseInt(q.path.split("/")[2]), Long.parseLong(ex.getRequestHeaders().getFirst("range").replaceAll("\\D", "")), q.body);
			}
			ex.getResponseHeaders().set("range", String.valueOf(done));
			reply(ex, done < 0 ? 404 : 200, "text/plain", new byte[0], null);
			return;
		}
		Map<String, Object> out = new LinkedHashMap<>();
		if (q.me == null) {
			out.put("retcode", 100);
			out.put("errmsg", "not logged in");
			answer(ex, q, out);
			return;
		}
		synchronized (store) {
			if (q.path.startsWith("/ftn_access/") || q.path.startsWith("/cgi-bin/")) {
				upload(ex, q, name);
				return;
			}
			out.put("retcode", 0);
			Object result = api(name, q, out);
			if (result != null)
				out.put("result", result);
		}
		answer(ex, q, out);
	}

	/** The api calls; returns the "result" value, or sets retcode in out. */
	private Object api(String name, Req q, Map<String, Object> out) {
		Store.Account me = store.accounts.get(q.me);
		long tu = q.num("tu");
		Store.Account them = store.accounts.get(tu);
		switch (name) {
		case "cguf": { // buddy list: groups, buddies and their nicks
			List<Object> gl = new ArrayList<>();
			me.buddyGroups.forEach((i, n) -> gl.add(m("i", i, "n", n)));
			List<Object> fs = new ArrayList<>(), infos = new ArrayList<>();
			for (Store.Buddy b : me.buddies.values()) {
				fs.add(m("u", b.uin, "c", b.group));
				Store.Account a = store.accounts.get(b.uin);
				infos.add(m("u", b.uin, "n", store.nick(b.uin), "f", a == null ? 0 : a.face));
			}
			return m("cts", List.of(m("gl", gl)), "gseq", me.groupSeq, "fseq", me.friendSeq, "fs", fs, "infos", infos);
		}
		case "cgufg": { // remarks of buddies
			List<Object> info = new ArrayList<>();
			for (Store.Buddy b : me.buddies.values())
				if (!b.remark.isEmpty())
					info.add(m("u", b.uin, "m", b.remark));
			return m("s", me.remarkSeq, "info", info);
		}
		case "ggnlm": { // groups the account is in
			List<Object> gnl = new ArrayList<>();
			for (Store.Group g : store.groups.values())
				if (g.members.containsKey(q.me))
					gnl.add(m("g", g.uin, "gc", g.code, "f", g.flag, "n", g.name));
			return m("gnl", gnl);
		}
		case "grc": { // recent contacts, oldest first: the client puts each entry in front
			List<Object> ct = new ArrayList<>();
			for (long[] r : me.recent)
				if (r[1] == 0 || r[1] == 1)
					ct.add(0, m("u", r[0], "t", r[1]));
			return m("ct", ct);
		}
		case "gsi": // profile
			if (them == null) {
				out.put("retcode", 1);
				return null;
			}
			return profile(them);
		case "gsi2": { // stranger profile with the token needed to add
			if (them == null) {
				out.put("retcode", 1);
				return null;
			}
			Map<String, Object> p = profile(them);
			int st = im.visible(tu);
			p.put("tuin", tu);
			p.put("token", addToken(q.me, tu));
			p.put("client_type", st == ImServer.OFFLINE ? "" : "42");
			p.put("stat", statName(st));
			return p;
		}
		case "sqbn": { // search by nick (or uin), 25 a page
			String n = q.get("n").trim();
			int page = (int) Math.max(0, q.num("p"));
			List<Object> found = new ArrayList<>();
			for (Store.Account a : store.accounts.values())
				if (a.uin != q.me && !n.isEmpty() && (a.nick.contains(n) || String.valueOf(a.uin).equals(n))) {
					String g = Store.str(a.profile.get("gender"), "");
					found.add(m("u", a.uin, "stat", statName(im.visible(a.uin)), "s", g.startsWith("m") ? 1 : g.startsWith("f") ? 2 : 0,
							"f", a.face, "c", Store.str(a.profile.get("country"), ""), "a", Store.num(a.profile.getOrDefault("age", 0L)), "n", a.nick,
							"p", Store.str(a.profile.get("province"), "0"), "ct", Store.str(a.profile.get("city"), "0")));
				}
			if (found.isEmpty()) { // nobody of that nick or number: the client tells it does not exist
				out.put("retcode", 1);
				return null;
			}
			int from = Math.min(found.size(), page * 25), to = Math.min(found.size(), from + 25);
			return m("endflag", to >= found.size() ? 1 : 0, "uinlist", found.subList(from, to));
		}
		case "cgfln": { // signatures of all buddies
			List<Object> l = new ArrayList<>();
			for (long u : me.buddies.keySet()) {
				Store.Account a = store.accounts.get(u);
				if (a != null)
					l.add(m("u", u, "n", a.signature, "s", a.sigSeq));
			}
			return l;
		}
		case "cgsln": // one signature
			if (them == null) {
				out.put("retcode", 1);
				return null;
			}
			return List.of(m("s", them.sigSeq, "n", them.signature));
		case "sln": // set own signature
			me.signature = q.get("n");
			me.sigSeq++;
			return null;
		case "cggi":
		case "cggie": {
			Store.Group g = store.group(q.num("gc"));
			if (g == null || !g.members.containsKey(q.me)) {
				out.put("retcode", 1);
				return null;
			}
			if (name.equals("cggi")) {
				List<Object> mi = new ArrayList<>();
				for (long u : g.members.keySet())
					mi.add(m("u", u, "n", store.nick(u)));
				return m("s", g.seq, "gi", m("g", g.uin, "gc", g.code, "gf", g.flag, "o", g.owner, "l", g.level, "fc", g.face, "m", g.memo),
						"mi", mi);
			}
			List<Object> ca = new ArrayList<>(), st = new ArrayList<>();
			g.members.forEach((u, card) -> {
				if (!card.isEmpty())
					ca.add(m("u", u, "c", card));
				int s = im.visible(u);
				if (s != ImServer.OFFLINE)
					st.add(m("u", u, "s", s, "client_type", 42));
			});
			return m("ca", ca, "st", st);
		}
		case "df": // delete a buddy
			if (me.buddies.remove(tu) == null)
				out.put("retcode", 1);
			else
				me.friendSeq++;
			return null;
		case "mmn": { // set a buddy's remark
			Store.Buddy b = me.buddies.get(tu);
			if (b != null) {
				b.remark = q.get("mn");
				me.remarkSeq++;
			}
			return b == null ? 1 : 0;
		}
		case "mfg": { // rename a buddy group
			int gc = (int) q.num("gc");
			if (!me.buddyGroups.containsKey(gc))
				return 1;
			me.buddyGroups.put(gc, q.get("gn"));
			me.groupSeq++;
			return 0;
		}
		case "dfg": { // delete a buddy group; its buddies go to group 0
			int gc = (int) q.num("gc");
			if (gc == 0 || me.buddyGroups.remove(gc) == null)
				return 1;
			for (Store.Buddy b : me.buddies.values())
				if (b.group == gc)
					b.group = 0;
			me.groupSeq++;
			me.friendSeq++;
			return 0;
		}
		case "gvf":
			return m("vfwebqq", ImServer.md5(q.me + ":vf").substring(0, 24));
		case "anov": // add someone who lets anyone add
		case "andv": // ask someone who wants to verify
		case "aaa": { // answer someone's question
			if (them == null || !addToken(q.me, tu).equals(q.get("token"))) {
				out.put("retcode", 1);
				return null;
			}
			if (name.equals("andv")) {
				if (them.allow != 1 && them.allow != 4) {
					out.put("retcode", 2);
					return null;
				}
				them.requestsFrom.add(q.me);
				im.notifyBuddyAdd(tu, q.me, 1, q.get("m"));
				return null;
			}
			if (name.equals("anov") && them.allow != 0) {
				out.put("retcode", 2);
				return null;
			}
			if (name.equals("aaa") && (them.answer == null || !them.answer.trim().equalsIgnoreCase(q.get("m").trim())))
				return m("result", 1);
			me.addBuddy(tu, (int) Math.max(0, q.num("gi")), q.get("mn"));
			im.notifyBuddyAdd(tu, q.me, 0, "");
			return name.equals("aaa") ? m("result", 0) : null;
		}
		case "gpq": // someone's verify question
			if (them == null) {
				out.put("retcode", 1);
				return null;
			}
			return m("result", them.question == null ? 1 : 0, "question", them.question == null ? "" : them.question);
		case "dar": // refuse a request
		case "aar": // accept a request: the asker gets this account
		case "aaad": // accept and add the asker too
			if (them == null || !me.requestsFrom.remove(tu)) {
				out.put("retcode", 1);
				return null;
			}
			if (name.equals("dar")) {
				im.notifyBuddyAdd(tu, q.me, 6, q.get("m"));
				return null;
			}
			them.addBuddy(q.me, 0, null);
			if (name.equals("aaad"))
				me.addBuddy(tu, (int) Math.max(0, q.num("gi")), q.get("mn"));
			im.notifyBuddyAdd(tu, q.me, name.equals("aaad") ? 3 : 5, "");
			return null;
		case "send_msg2":
		case "send_group_msg2": {
			boolean group = name.equals("send_group_msg2");
			int code = im.sendMessage(q.me, group ? 1 : 0, group ? q.num("group_uin") : q.num("to"), 0, 0, body(q.get("content"), group));
			if (code != 0)
				out.put("retcode", code);
			return code == 0 ? "ok" : null;
		}
		case "get_user_friends2": { // the web channel's buddy list (im/service/BaseInfoFacade)
			List<Object> info = new ArrayList<>(), marks = new ArrayList<>();
			for (Store.Buddy b : me.buddies.values()) {
				info.add(m("uin", b.uin, "nick", store.nick(b.uin)));
				if (!b.remark.isEmpty())
					marks.add(m("uin", b.uin, "markname", b.remark));
			}
			return m("info", info, "marknames", marks);
		}
		case "get_online_buddies2": { // the web channel's buddies online now and their statuses (im/contacts/SessionCheckTask)
			List<Object> online = new ArrayList<>();
			for (long u : me.buddies.keySet())
				if (im.visible(u) != ImServer.OFFLINE)
					online.add(m("uin", u, "status", statName(im.visible(u))));
			return online;
		}
		case "get_group_name_list_mask2": { // the web channel's groups
			List<Object> gnl = new ArrayList<>();
			for (Store.Group g : store.groups.values())
				if (g.members.containsKey(q.me))
					gnl.add(m("gid", g.uin, "code", g.code, "name", g.name));
			return m("gnamelist", gnl);
		}
		case "get_recent_list2": { // the web channel's recent chats, latest first
			List<Object> list = new ArrayList<>();
			for (long[] r : me.recent)
				list.add(m("uin", r[0], "type", r[1]));
			return m("list", list);
		}
		case "get_gface_sig2":
			return m("gface_key", ImServer.md5(q.me + ":gk").substring(0, 16), "gface_sig", ImServer.md5(q.me + ":gs"));
		default:
			out.put("retcode", 404);
			return null;
		}
	}

	/** Picture uploads of ChatFacade; the reply is the script its callback parsers cut out. */
	private void upload(HttpExchange ex, Req q, String name) throws IOException {
		boolean group = name.equals("cface_upload");
		byte[][] part = multipart(q.body, q.contentType, group ? "custom_face" : "file");
		int id = im.files.size() + 1000;
		while (im.files.containsKey(id))
			id++;
		byte[] fname = ("{" + ImServer.md5(id + ":" + q.me).toUpperCase() + "}.jpg").getBytes(StandardCharsets.UTF_8);
		if (part != null)
			im.files.put(id, new byte[][] { fname, part[1] });
		String path = "/file/" + id + "/" + new String(fname, StandardCharsets.UTF_8);
		String json = group
				? Json.write(m("ret", part == null ? 1 : 0, "msg", new String(fname, StandardCharsets.UTF_8), "size", part == null ? 0 : part[1].length))
				: Json.write(m("retcode", part == null ? 1 : 0, "result", "OK", "progress", 100, "filesize", part == null ? 0 : part[1].length,
						"fileid", id, "filename", "android.jpg", "filepath", path));
		String fn = group ? "parent.EQQ.Model.ChatMsg.callbackSendPicGroup(" : "parent.EQQ.Model.ChatMsg.callbackSendPic(";
		// the parsers look for the end only after the callback name's length again: pad the object
		String page = "<script>" + fn + json + " ".repeat(fn.length()) + ");</script>";
		reply(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
	}

	private static byte[][] multipart(byte[] body, String type, String field) {
		int b = type.indexOf("boundary=");
		if (b < 0)
			return null;
		String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
		String s = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : s.split(java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0 || !part.substring(0, h).contains("name=\"" + field + "\""))
				continue;
			String data = part.substring(h + 4);
			if (data.endsWith("\r\n"))
				data = data.substring(0, data.length() - 2);
			return new byte[][] { field.getBytes(StandardCharsets.UTF_8), data.getBytes(StandardCharsets.ISO_8859_1) };
		}
		return null;
	}

	/**
	 * A web-style content array (text, ["face", id]) as the native message body of conn/MessageEncoder: the 10-byte
	 * header of encodeGroup for a group, the 5-byte one of encodeDiscuss for a buddy (MessageDecoder reads a buddy
	 * message from offset 5).
	 */
	static byte[] body(String content, boolean group) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (group)
			b.write(new byte[] { 0, 1, 1, 0, 0, 0, 0, 0, 0, 0 }, 0, 10);
		else
			b.write(new byte[] { 1, 0, 0, 1, 1 }, 0, 5);
		Object parsed;
		try {
			parsed = Json.parse(content);
		} catch (RuntimeException e) {
			parsed = List.of(content);
		}
		for (Object o : parsed instanceof List ? (List<?>) parsed : List.of(String.valueOf(parsed))) {
			if (o instanceof String) {
				byte[] t = ((String) o).getBytes(ImServer.GBK);
				b.write(t, 0, t.length);
			} else if (o instanceof List && ((List<?>) o).size() > 1 && "face".equals(((List<?>) o).get(0))) {
				b.write(20);
				b.write(65 + (int) Store.num(((List<?>) o).get(1)));
			}
		}
		b.write(32);
		byte[] font = "宋体".getBytes(ImServer.GBK);
		byte[] trailer = new byte[9 + font.length];
		trailer[1] = 9;
		trailer[6] = (byte) 134;
		trailer[7] = 2;
		System.arraycopy(font, 0, trailer, 8, font.length);
		trailer[trailer.length - 1] = (byte) trailer.length;
		b.write(trailer, 0, trailer.length);
		return b.toByteArray();
	}

	private Map<String, Object> profile(Store.Account a) {
		Map<String, Object> p = a.profile;
		int[] bir = { 0, 0, 0 };
		String[] d = Store.str(p.get("birthday"), "0-0-0").split("-");
		for (int k = 0; k < 3 && k < d.length; k++)
			bir[k] = Integer.parseInt(d[k].trim());
		// gender goes out as the client reads it: "m" or "f"
		return m("u", a.uin, "n", a.nick, "c", Store.str(p.get("country"), ""), "p", Store.str(p.get("province"), ""),
				"ct", Store.str(p.get("city"), ""), "g", Store.str(p.get("gender"), "").replaceAll("^(.).*", "$1"), "f", a.face,
				"bir", m("y", bir[0], "m", bir[1], "d", bir[2]), "a", a.allow, "b", Store.num(p.getOrDefault("blood", 0L)),
				"sx", Store.num(p.getOrDefault("shengxiao", 0L)), "cs", Store.num(p.getOrDefault("constel", 0L)),
				"pn", Store.str(p.get("phone"), ""), "m", Store.str(p.get("mobile"), ""), "e", Store.str(p.get("email"), ""),
				"o", Store.str(p.get("occupation"), ""), "h", Store.str(p.get("homepage"), ""), "ps", Store.str(p.get("personal"), ""));
	}

	private static String statName(int st) {
		switch (st) {
		case 10: return "online";
		case 30: return "away";
		case 50: return "busy";
		case 60: return "callme";
		case 70: return "silent";
		default: return "offline";
		}
	}

	private static String addToken(long me, long them) {
		return ImServer.md5(me + ">" + them + ":add").substring(0, 16);
	}

	/** A map from alternating keys and values, in order. */
	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int k = 0; k + 1 < kv.length; k += 2)
			r.put((String) kv[k], kv[k + 1]);
		return r;
	}

	private void answer(HttpExchange ex, Req q, Map<String, Object> out) throws IOException {
		if (q.bin)
			reply(ex, 200, "application/octet-stream", avo(out), null);
		else
			reply(ex, 200, "text/plain; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8), null);
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body, String cookie) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (cookie != null)
			ex.getResponseHeaders().add("Set-Cookie", cookie);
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

	// ---- binary replies: the AnyValueObject layout (service/AnyValueObject) ----

	static byte[] avo(Map<String, Object> map) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.writeByte(0);
		value(d, map);
		return b.toByteArray();
	}

	private static void value(DataOutputStream d, Object v) throws IOException {
		if (v instanceof Map) {
			Map<?, ?> m = (Map<?, ?>) v;
			d.writeByte(8);
			d.writeInt(m.size());
			for (Map.Entry<?, ?> e : m.entrySet()) {
				byte[] k = String.valueOf(e.getKey()).getBytes(StandardCharsets.UTF_8);
				d.writeByte(k.length);
				d.write(k);
				value(d, e.getValue());
			}
		} else if (v instanceof List) {
			d.writeByte(7);
			d.writeInt(((List<?>) v).size());
			for (Object o : (List<?>) v)
				value(d, o);
		} else if (v instanceof Number || v instanceof Boolean) {
			long n = v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).longValue();
			// small numbers as byte or short: the parsers cast those to Integer
			if (n >= 0 && n < 256) {
				d.writeByte(0);
				d.writeByte((int) n);
			} else if (n >= 0 && n < 65536) {
				d.writeByte(1);
				d.writeShort((int) n);
			} else {
				d.writeByte(3);
				d.writeLong(n);
			}
		} else {
			byte[] s = String.valueOf(v == null ? "" : v).getBytes(StandardCharsets.UTF_8);
			if (s.length < 256) {
				d.writeByte(4);
				d.writeByte(s.length);
			} else if (s.length < 65536) {
				d.writeByte(5);
				d.writeShort(s.length);
			} else {
				d.writeByte(6);
				d.writeInt(s.length);
			}
			d.write(s);
		}
	}

	// ---- images ----

	/** The verify code as a picture; the session travels back as the getqqsession cookie. */
	private void captcha(HttpExchange ex, Req q) throws IOException {
		String vc = q.p.get("vc"), code;
		synchronized (store) {
			if (vc == null || !im.captchas.containsKey(vc)) {
				vc = im.token(16, false);
				im.captchas.put(vc, String.format("%04d", im.random.nextInt(10000)));
			}
			code = im.captchas.get(vc);
		}
		int scale = 5, w = 130, h = 53;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, 0xf0f0e0 ^ (im.random.nextInt(16) * 0x010101));
		for (int c = 0; c < code.length(); c++) {
			int[] g = glyph(code.charAt(c));
			for (int row = 0; row < 7; row++)
				for (int col = 0; col < 5; col++)
					if ((g[row] >> (4 - col) & 1) != 0)
						for (int dy = 0; dy < scale; dy++)
							for (int dx = 0; dx < scale - 1; dx++)
								img.setRGB(8 + c * 30 + col * (scale - 1) + dx, 9 + row * scale + dy, 0x203080);
		}
		png(ex, img, "getqqsession=" + vc + "; Path=/");
	}

	/** 5x7 digits; letters of a pinned code show as a box. */
	private static int[] glyph(char c) {
		String[] digits = { "0e11131519110e", "040c040404040e", "0e11010204081f", "1f02040201110e", "02060a121f0202",
				"1f101e0101110e", "0608101e11110e", "1f010204080808", "0e11110e11110e", "0e11110f01020c" };
		String hex = c >= '0' && c <= '9' ? digits[c - '0'] : "1f11111111111f";
		int[] g = new int[7];
		for (int k = 0; k < 7; k++)
			g[k] = Integer.parseInt(hex.substring(2 * k, 2 * k + 2), 16);
		return g;
	}

	private static BufferedImage avatar(long uin, int size) {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		int color = 0x406080 + (int) (uin * 2654435761L % 0x7f7f7f);
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++) {
				int dx = x - size / 2, dy = y - size / 3;
				boolean head = dx * dx + dy * dy < size * size / 16;
				boolean body = y > size * 3 / 5 && Math.abs(dx) < size * 2 / 5 - (size - y) / 3;
				img.setRGB(x, y, head || body ? 0xf8f8f8 : color);
			}
		return img;
	}

	private static void png(HttpExchange ex, BufferedImage img, String cookie) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		reply(ex, 200, "image/png", b.toByteArray(), cookie);
	}
}
