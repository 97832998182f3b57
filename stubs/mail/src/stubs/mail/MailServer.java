// Stand-in for the mail service (stubs/mail): the cgi of mail/MailFacade on mobile.example — maillist (JSON that
// MailList parses), readmail (the XML of MailContent), compose_send and delmail (the code element of MailResponse
// and MailResult; these three go through Html.fromHtml before the XML parse, so the XML comes entity-escaped) and
// mailaddrlist (JSON of AddressBook). Each account's inbox is kept in memory, started from stubs/mail/mail.json.
package stubs.mail;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.json.Http;
import stubs.json.Json;
import stubs.json.Server;

/**
 * Start: java -cp target/stubs/classes stubs.mail.MailServer [--data stubs/mail/mail.json]
 * [--host 127.0.0.1] [--port 18210]; in a test MailServer.start(data, host, port). Port 0 picks a free
 * port; the line "mailserver ready port=PORT" names the port in use. A request names its account by
 * the header uin (the client's ptuin, "o" and the zero-padded uin), else by the cookie uin, else (to
 * send) by the from field.
 */
public final class MailServer extends Server {
	/** Codes of the client's messages (QQMailCreateActivity, QQMailViewContentActivity). */
	static final int OK = 0, BAD_INPUT = -2, BAD_RECIPIENT = -3, NOT_ACTIVATED = -4, TOO_MANY = -101, TOO_BIG = -102;
	static final int MAX_RECIPIENTS = 40, MAX_BYTES = 1 << 20;
	private static final Pattern ADDRESS = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

	static final class Account {
		long uin;
		String nick;
		boolean activated;
		final List<String[]> contacts = new ArrayList<>();
		/** Newest first. */
		final List<Mail> inbox = new ArrayList<>();
	}

	static final class Mail {
		String id, fromName, fromAddr, subject, content;
		/** {name, address} */
		final List<String[]> to = new ArrayList<>(), cc = new ArrayList<>();
		long time;
		boolean unread;
	}

	private final String domain;
	private final Map<Long, Account> accounts = new LinkedHashMap<>();
	private int nextId = 1;

	private MailServer(Map<String, Object> data, String host, int port) throws IOException {
		domain = (String) data.getOrDefault("domain", "mail.example");
		for (Object o : Json.list(data.get("accounts"))) {
			Map<?, ?> m = (Map<?, ?>) o;
			Account a = new Account();
			a.uin = ((Number) m.get("uin")).longValue();
			a.nick = (String) m.get("nick");
			a.activated = Boolean.TRUE.equals(m.get("activated"));
			for (Object c : Json.list(m.get("contacts")))
				a.contacts.add(new String[] { (String) ((Map<?, ?>) c).get("name"), (String) ((Map<?, ?>) c).get("addr") });
			accounts.put(a.uin, a);
		}
		long now = System.currentTimeMillis() / 1000;
		for (Object o : Json.list(data.get("accounts"))) {
			Map<?, ?> m = (Map<?, ?>) o;
			Account a = accounts.get(((Number) m.get("uin")).longValue());
			for (Object mo : Json.list(m.get("mails"))) {
				Map<?, ?> mm = (Map<?, ?>) mo;
				Mail mail = new Mail();
				mail.id = newId();
				String[] from = person(mm.get("from"));
				mail.fromName = from[0];
				mail.fromAddr = from[1];
				for (Object t : mm.containsKey("to") ? Json.list(mm.get("to")) : List.of(a.uin))
					mail.to.add(person(t));
				for (Object c : Json.list(mm.get("cc")))
					mail.cc.add(person(c));
				mail.subject = (String) mm.get("subject");
				mail.content = (String) mm.get("content");
				mail.time = now - 60 * (mm.get("ago") instanceof Number ? ((Number) mm.get("ago")).longValue() : 0);
				mail.unread = Boolean.TRUE.equals(mm.get("unread"));
				a.inbox.add(mail);
			}
			long notices = m.get("notices") instanceof Number ? ((Number) m.get("notices")).longValue() : 0;
			for (int n = 1; n <= notices; n++) {
				Mail mail = new Mail();
				mail.id = newId();
				mail.fromName = "QQ邮箱团队";
				mail.fromAddr = "service@" + domain;
				mail.to.add(person(a.uin));
				mail.subject = "邮箱通知 第" + n + "封";
				mail.content = "这是第" + n + "封通知邮件。";
				mail.time = now - 3600L * n;
				mail.unread = true;
				a.inbox.add(mail);
			}
		}
		server = Http.start(host, port, "mailserver-http", this::serve);
	}

	public static MailServer start(Path data, String host, int port) throws IOException {
		return new MailServer(read(data), host, port);
	}

	public static void main(String[] args) throws Exception {
		run("mailserver", 18210, args, (o, host, port) -> start(Paths.get(o.getOrDefault("--data", "stubs/mail/mail.json")), host, port));
	}

	private String newId() {
		return String.format("ZC%04d", nextId++);
	}

	/** {name, address} of an uin (an account) or of "name <addr>" / a bare address. */
	private String[] person(Object v) {
		if (v instanceof Number) {
			long uin = ((Number) v).longValue();
			Account a = accounts.get(uin);
			return new String[] { a != null ? a.nick : String.valueOf(uin), uin + "@" + domain };
		}
		String s = String.valueOf(v).trim();
		Matcher m = Pattern.compile("\"?([^\"<]*?)\"?\\s*<([^<>]+)>").matcher(s);
		if (m.matches()) {
			String addr = m.group(2).trim();
			String name = m.group(1).trim();
			return new String[] { name.isEmpty() ? local(addr) : name, addr };
		}
		Account a = account(s);
		return new String[] { a != null ? a.nick : local(s), s };
	}

	private static String local(String addr) {
		int at = addr.indexOf('@');
		return at < 0 ? addr : addr.substring(0, at);
	}

	/** The account of an address in this domain, or null. */
	private Account account(String addr) {
		int at = addr.indexOf('@');
		if (at < 0 || !addr.substring(at + 1).equalsIgnoreCase(domain))
			return null;
		try {
			return accounts.get(Long.parseLong(addr.substring(0, at)));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Long uinOf(String s) {
		if (s == null)
			return null;
		String digits = s.replaceAll("\\D", "");
		return digits.isEmpty() ? null : Long.parseLong(digits);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = Http.params(ex);
		Long uin = uinOf(ex.getRequestHeaders().getFirst("uin"));
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (uin == null && cookie != null) {
			Matcher m = Pattern.compile("(?:^|;\\s*)uin=([^;]*)").matcher(cookie);
			if (m.find())
				uin = uinOf(m.group(1));
		}
		if (uin == null && p.containsKey("from"))
			uin = uinOf(local(p.get("from")));
		synchronized (this) {
			Account a = uin == null ? null : accounts.get(uin);
			switch (path.substring(path.lastIndexOf('/') + 1)) {
			case "maillist":
				json(ex, mailList(a, p));
				return;
			case "mailaddrlist":
				json(ex, addressList(a));
				return;
			case "readmail": {
				Mail mail = find(a, p.get("mailid"));
				if (a == null || !a.activated) {
					xml(ex, "<mail><code>" + NOT_ACTIVATED + "</code></mail>");
				} else if (mail == null) {
					Http.reply(ex, 404, "text/plain", "");
				} else {
					mail.unread = false;
					xml(ex, readMail(mail));
				}
				return;
			}
			case "compose_send":
				xml(ex, "<result><code>" + send(a, p) + "</code></result>");
				return;
			case "delmail": {
				int code;
				if (a == null || !a.activated) {
					code = NOT_ACTIVATED;
				} else {
					Mail mail = find(a, p.get("mailid"));
					code = mail != null && a.inbox.remove(mail) ? OK : BAD_INPUT;
				}
				xml(ex, "<result><code>" + code + "</code></result>");
				return;
			}
			default:
				Http.reply(ex, 404, "text/plain", "");
			}
		}
	}

	private static Mail find(Account a, String id) {
		if (a != null)
			for (Mail m : a.inbox)
				if (m.id.equals(id))
					return m;
		return null;
	}

	/** {"retcode":0,"result":{"Count","Total","List":[...]}}, 25 a page from offset; -4 when not activated. */
	private Map<String, Object> mailList(Account a, Map<String, String> p) {
		Map<String, Object> out = new LinkedHashMap<>();
		if (a == null || !a.activated) {
			out.put("retcode", NOT_ACTIVATED);
			return out;
		}
		int offset = Math.max(0, Integer.parseInt(p.getOrDefault("offset", "0")));
		int count = Math.max(0, Integer.parseInt(p.getOrDefault("count", "25")));
		List<Object> l = new ArrayList<>();
		for (int i = offset; i < a.inbox.size() && i < offset + count; i++) {
			Mail m = a.inbox.get(i);
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("MailID", m.id);
			item.put("From", html("\"" + m.fromName + "\" <" + m.fromAddr + ">"));
			item.put("Subject", html(m.subject));
			item.put("Digest", html(digest(m.content)));
			item.put("IsUnread", m.unread ? 1 : 0);
			item.put("FromTime", m.time);
			item.put("HasAttach", 0);
			l.add(item);
		}
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("Count", l.size());
		result.put("Total", a.inbox.size());
		result.put("List", l);
		out.put("retcode", OK);
		out.put("result", result);
		return out;
	}

	/**
	 * {"retcode":0,"result":{"List":[{UserName, MailAddr}]}}: the other opened mailboxes, the account's
	 * own contacts and the senders in its inbox.
	 */
	private Map<String, Object> addressList(Account a) {
		Map<String, Object> out = new LinkedHashMap<>();
		if (a == null || !a.activated) {
			out.put("retcode", NOT_ACTIVATED);
			return out;
		}
		Map<String, String> byAddr = new LinkedHashMap<>();
		for (Account o : accounts.values())
			if (o != a && o.activated)
				byAddr.put(o.uin + "@" + domain, o.nick);
		for (String[] c : a.contacts)
			byAddr.putIfAbsent(c[1], c[0]);
		for (Mail m : a.inbox)
			if (!m.fromAddr.equalsIgnoreCase(a.uin + "@" + domain))
				byAddr.putIfAbsent(m.fromAddr, m.fromName);
		List<Object> l = new ArrayList<>();
		for (Map.Entry<String, String> e : byAddr.entrySet()) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("UserName", html(e.getValue()));
			item.put("MailAddr", e.getKey());
			l.add(item);
		}
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("List", l);
		out.put("retcode", OK);
		out.put("result", result);
		return out;
	}

	/** The mail as MailContent reads it; the content is HTML, so it is escaped once more inside the XML. */
	private static String readMail(Mail m) {
		StringBuilder b = new StringBuilder("<mail><code>0</code><content>");
		b.append(html(html(m.content).replace("\n", "<br>"))).append("</content><tolist>");
		for (String[] t : m.to)
			b.append("<item><name>").append(html(t[0])).append("</name><addr>").append(html(t[1])).append("</addr></item>");
		b.append("</tolist><cclist>");
		for (String[] c : m.cc)
			b.append("<item><name>").append(html(c[0])).append("</name><addr>").append(html(c[1])).append("</addr></item>");
		return b.append("</cclist></mail>").toString();
	}

	/**
	 * to and cc: addresses separated by ';' or ',', each bare or "name"<addr>. Mail to an address of this
	 * domain must reach an opened mailbox (else -3); other domains are accepted and dropped.
	 */
	private int send(Account sender, Map<String, String> p) {
		if (sender == null || !sender.activated)
			return NOT_ACTIVATED;
		List<String[]> to = recipients(p.get("to")), cc = recipients(p.get("cc"));
		if (to == null || cc == null)
			return BAD_RECIPIENT;
		if (to.isEmpty() && cc.isEmpty())
			return BAD_INPUT;
		if (to.size() + cc.size() > MAX_RECIPIENTS)
			return TOO_MANY;
		String subject = p.getOrDefault("subject", ""), content = p.getOrDefault("content", "");
		if ((subject + content).getBytes(StandardCharsets.UTF_8).length > MAX_BYTES)
			return TOO_BIG;
		Set<Account> targets = new LinkedHashSet<>();
		for (List<String[]> l : List.of(to, cc))
			for (String[] r : l) {
				Account a = account(r[1]);
				if (a != null)
					targets.add(a);
				else if (r[1].toLowerCase().endsWith("@" + domain))
					return BAD_RECIPIENT;
			}
		for (Account a : targets)
			if (!a.activated)
				return BAD_RECIPIENT;
		long now = System.currentTimeMillis() / 1000;
		for (Account a : targets) {
			Mail m = new Mail();
			m.id = newId();
			m.fromName = sender.nick;
			m.fromAddr = sender.uin + "@" + domain;
			m.to.addAll(to);
			m.cc.addAll(cc);
			m.subject = subject;
			m.content = content;
			m.time = now;
			m.unread = true;
			a.inbox.add(0, m);
		}
		return OK;
	}

	/** null when an entry is no address. */
	private List<String[]> recipients(String text) {
		List<String[]> l = new ArrayList<>();
		if (text != null)
			for (String part : text.split("[;,]")) {
				if (part.trim().isEmpty())
					continue;
				String[] r = person(part);
				if (!ADDRESS.matcher(r[1]).matches())
					return null;
				l.add(r);
			}
		return l;
	}

	private static String digest(String content) {
		String s = content.replaceAll("\\s+", " ").trim();
		return s.length() > 40 ? s.substring(0, 40) + "…" : s;
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void json(HttpExchange ex, Map<String, Object> body) throws IOException {
		Http.reply(ex, 200, "application/json; charset=utf-8", Json.write(body));
	}

	/** The XML escaped once more, as the client's Html.fromHtml takes it apart before its XML parse. */
	private static void xml(HttpExchange ex, String xml) throws IOException {
		Http.reply(ex, 200, "text/html; charset=utf-8", html(xml));
	}
}
