// Stand-in for the web sign-in pages (ptlogin2 check and login) and the web channel (login2, poll2) of the older
// web-protocol client (im/service/PTLoginLib, LoginFacade, QQService, im/qphone, im/contacts), answering from the
// IM server's accounts.
package stubs.imserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import stubs.json.Json;

/**
 * GET /check?uin= answers ptui_checkVC('0','!ABC') and sets the cookie ptvfsession (the code the
 * login is made with), or ptui_checkVC('1','') for an account that wants a picture code (captcha
 * true). GET /login?u=&p=&verifycode= checks p = md5(md5(md5(md5(password))) + VERIFYCODE), each
 * md5 as lower-case hex of the text before, as the sign-in page hashes it, and answers
 * ptuiCB('0',...) with the cookies uin, skey (known to the HTTP api from then on) and ptwebqq, or
 * ptuiCB('3',...) for a wrong account or password. The security check (mibao) is not asked.
 * POST /channel/login2 (cookie skey) opens a session: {retcode 0, result {psessionid, vfwebqq}}.
 * POST /channel/poll2?psessionid= waits up to 20 s for the account's messages: {retcode 0, result [{poll_type
 * "message", value {msg_id, from_uin, to_uin, msg_type, time, content}}]}, {retcode 102} when none came, {retcode
 * 100} for an unknown session. Buddy messages of any client (native or HTTP) reach it, their text and faces as
 * the content array.
 */
final class WebLogin {
	private final ImServer im;

	WebLogin(ImServer im) {
		this.im = im;
	}

	static boolean handles(String path) {
		return path.equals("/check") || path.equals("/login") || path.equals("/channel/login2") || path.equals("/channel/poll2");
	}

	void serve(HttpExchange ex, String path, Map<String, String> p) throws IOException {
		String cookie = null, text;
		synchronized (im.store) {
			Store.Account a = im.store.accounts.get(num(p.get(path.equals("/check") ? "uin" : "u")));
			if (path.equals("/channel/login2")) {
				text = channelLogin(im.uinBySkey(cookies(ex).get("skey")));
			} else if (path.equals("/channel/poll2")) {
				text = poll(im.webSessions.get(p.get("psessionid")));
			} else if (path.equals("/check")) {
				if (a != null && a.captcha) {
					text = "ptui_checkVC('1','');";
				} else {
					String code = "!" + im.token(3, true).toUpperCase();
					String session = im.token(32, false);
					im.captchas.put(session, code);
					text = "ptui_checkVC('0','" + code + "');";
					cookie = "ptvfsession=" + session + "; Path=/";
				}
			} else {
				String code = p.getOrDefault("verifycode", "");
				String session = cookies(ex).getOrDefault("ptvfsession", cookies(ex).getOrDefault("verifysession", ""));
				String issued = im.captchas.remove(session);
				boolean codeOk = issued != null ? issued.equalsIgnoreCase(code) : a != null && a.vcode != null && a.vcode.equals(code);
				if (a == null || !codeOk
						|| !ImServer.md5(ImServer.md5(ImServer.md5(ImServer.md5(a.password))) + code.toUpperCase()).equalsIgnoreCase(p.get("p"))) {
					text = "ptuiCB('3','0','','0','您输入的帐号或密码不正确，请重新输入。(3)', '');";
				} else {
					String skey = "@" + im.token(9, true);
					im.skeys.put(skey, a.uin);
					text = "ptuiCB('0','0','http://web2.qq.com/loginproxy.html?strong=true','0','登录成功！', '" + a.nick + "');";
					ex.getResponseHeaders().add("Set-Cookie", "uin=o0" + a.uin + "; Path=/");
					ex.getResponseHeaders().add("Set-Cookie", "ptwebqq=" + im.token(64, false) + "; Path=/");
					cookie = "skey=" + skey + "; Path=/";
				}
			}
		}
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/x-javascript; charset=utf-8");
		if (cookie != null)
			ex.getResponseHeaders().add("Set-Cookie", cookie);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	private String channelLogin(Long uin) {
		if (uin == null)
			return Json.write(Http.m("retcode", 103, "errmsg", "not logged in"));
		String session = im.token(32, false);
		im.webSessions.put(session, uin);
		im.webPolls.putIfAbsent(uin, new ArrayList<>());
		return Json.write(Http.m("retcode", 0, "result", Http.m("uin", uin, "status", "online", "vfwebqq", im.token(32, false),
				"psessionid", session)));
	}

	/** Called with the store's lock held; waiting gives the lock up. */
	private String poll(Long uin) {
		if (uin == null)
			return Json.write(Http.m("retcode", 100));
		List<Map<String, Object>> q = im.webPolls.get(uin);
		long end = System.currentTimeMillis() + 20000;
		try {
			while (q.isEmpty() && System.currentTimeMillis() < end)
				im.store.wait(Math.max(1, end - System.currentTimeMillis()));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (q.isEmpty())
			return Json.write(Http.m("retcode", 102, "errmsg", ""));
		List<Object> items = new ArrayList<>(q);
		q.clear();
		return Json.write(Http.m("retcode", 0, "result", items));
	}

	/** A buddy message for an account signed in on the web channel goes to its poll2; called with the lock held. */
	static boolean push(ImServer im, long to, Frame f) {
		List<Map<String, Object>> q = im.webPolls.get(to);
		if (q == null || !f.cmd.equals("RECV") || f.num("type", -1) != 0)
			return false;
		q.add(Http.m("poll_type", "message", "value", Http.m("msg_id", f.num("id", 0), "from_uin", f.num("from", 0), "to_uin", to,
				"msg_type", 9, "time", f.num("time", 0), "content", content(f.payload))));
		im.store.notifyAll();
		return true;
	}

	/** The native buddy-message body (conn/MessageEncoder.encodeDiscuss: 5 bytes, text in GBK with faces 0x14 id+65, a blank, the font) as text and faces. */
	static List<Object> content(byte[] b) {
		List<Object> c = new ArrayList<>();
		int end = b.length - (b.length == 0 ? 0 : b[b.length - 1] & 0xff) - 1, start = 5;
		for (int i = start; i < end; i++)
			if (b[i] == 20 && i + 1 < end) {
				if (i > start)
					c.add(new String(b, start, i - start, ImServer.GBK));
				c.add(List.of("face", (b[i + 1] & 0xff) - 65));
				start = ++i + 1;
			}
		if (end > start)
			c.add(new String(b, start, end - start, ImServer.GBK));
		return c;
	}

	private static Map<String, String> cookies(HttpExchange ex) {
		Map<String, String> c = new java.util.LinkedHashMap<>();
		for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String kv : h.split(";"))
				if (kv.contains("="))
					c.put(kv.substring(0, kv.indexOf('=')).trim(), kv.substring(kv.indexOf('=') + 1).trim());
		return c;
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
