// Stand-in for the web sign-in pages (ptlogin2 check and login) of the older web-protocol client
// (im/service/PTLoginLib, im/contacts/PTLoginLib_QQContacts), answering from the IM server's accounts.
package stubs.imserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * GET /check?uin= answers ptui_checkVC('0','!ABC') and sets the cookie ptvfsession (the code the
 * login is made with), or ptui_checkVC('1','') for an account that wants a picture code (captcha
 * true). GET /login?u=&p=&verifycode= checks p = md5(md5(md5(md5(password))) + VERIFYCODE), each
 * md5 as lower-case hex of the text before, as the sign-in page hashes it, and answers
 * ptuiCB('0',...) with the cookies uin, skey (known to the HTTP api from then on) and ptwebqq, or
 * ptuiCB('3',...) for a wrong account or password. The security check (mibao) is not asked.
 */
final class WebLogin {
	private final ImServer im;

	WebLogin(ImServer im) {
		this.im = im;
	}

	static boolean handles(String path) {
		return path.equals("/check") || path.equals("/login");
	}

	void serve(HttpExchange ex, String path, Map<String, String> p) throws IOException {
		String cookie = null, text;
		synchronized (im.store) {
			Store.Account a = im.store.accounts.get(num(p.get(path.equals("/check") ? "uin" : "u")));
			if (path.equals("/check")) {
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
