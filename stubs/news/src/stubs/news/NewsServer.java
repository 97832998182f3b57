// Stand-in for the news service (stubs/news): answers the cgi of news/NewsFetcher (strings cgi_news_url,
// cgi_news_cmt_url, cgi_news_pic_url, cgi_article_url, cgi_article_pic_url, cgi_articles_url on news.example)
// from stubs/news/news.json, in the JSON it parses ({"retCode":"0","list":[...]} or {"retCode":"0","article":{...}}),
// and draws the pictures it names.
package stubs.news;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.json.Http;
import stubs.json.Json;
import stubs.json.Server;

/**
 * Start: java -cp target/stubs/classes stubs.news.NewsServer [--data stubs/news/news.json] [--host 127.0.0.1]
 * [--port 18100]; in a test NewsServer.start(data, host, port). Port 0 picks a free port; the line
 * "newsserver ready port=PORT" names the port in use. Picture addresses are built on the Host the request
 * names (news.example through the client's host setting), so they come back the same way.
 */
public final class NewsServer extends Server {
	/** Articles by id, in file order. */
	private final Map<String, Map<String, Object>> articles = new LinkedHashMap<>();
	private final Map<String, Object> data;

	private NewsServer(Map<String, Object> data, String host, int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		this.data = data;
		for (Object o : Json.list(data.get("articles"))) {
			@SuppressWarnings("unchecked")
			Map<String, Object> a = (Map<String, Object>) o;
			articles.put((String) a.get("id"), a);
		}
		server = Http.start(host, port, "newsserver-http", this::serve);
	}

	public static NewsServer start(Path data, String host, int port) throws IOException {
		return new NewsServer(read(data), host, port);
	}

	public static void main(String[] args) throws Exception {
		run("newsserver", 18100, args, (o, host, port) -> start(Paths.get(o.getOrDefault("--data", "stubs/news/news.json")), host, port));
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = Http.query(ex);
		// A service name is given without the port the client's HttpClient adds to it (the host setting
		// supplies the address); an address reached directly (an ip or localhost) keeps its port.
		String host = ex.getRequestHeaders().getFirst("Host");
		String name = host == null ? "news.example" : host.replaceFirst(":\\d+$", "");
		String base = "http://" + (name.matches("[\\d.]+|localhost") ? host : name);
		if (path.startsWith("/pic/")) {
			byte[] png = picture(path.substring(5));
			Http.reply(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
			return;
		}
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("retCode", "0");
		switch (path.substring(path.lastIndexOf('/') + 1)) {
		case "news": // t=channel or "top", pic=1 adds the picture of each item
			out.put("list", items(channel(p.getOrDefault("t", "")), base, "1".equals(p.get("pic"))));
			break;
		case "newscmt": // t=tsub|bcmt|news
			out.put("list", items(ids(((Map<?, ?>) data.get("comments")).get(p.getOrDefault("t", ""))), base, true));
			break;
		case "newspic": {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> a : ids(data.get("pictures"))) {
				Map<String, Object> m = head(a);
				Map<String, Object> pic = pics(a, base).get(0);
				m.put("imageURL", pic.get("imageURL"));
				m.put("imageExp", pic.get("imageExp"));
				l.add(m);
			}
			out.put("list", l);
			break;
		}
		case "articlepic":
		case "article":
		case "articles": {
			Map<String, Object> a = articles.get(p.getOrDefault("articleid", ""));
			if (a == null) {
				out.put("retCode", "1");
				out.put("msg", "no such article");
			} else if (path.endsWith("articlepic")) {
				out.put("list", pics(a, base));
			} else if (path.endsWith("article")) {
				out.put("article", full(a, base));
			} else {
				out.put("list", neighbours(a, p, base));
			}
			break;
		}
		default:
			Http.reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		Http.reply(ex, 200, "application/json; charset=utf-8", Json.write(out));
	}

	/** The articles of a channel, newest first; "top" is the list of the data file. */
	private List<Map<String, Object>> channel(String name) {
		if (name.equals("top"))
			return ids(data.get("top"));
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> a : articles.values())
			if (name.equals(a.get("channel")))
				l.add(a);
		return l;
	}

	private List<Map<String, Object>> ids(Object ids) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Object id : Json.list(ids))
			if (articles.containsKey(id))
				l.add(articles.get(id));
		return l;
	}

	/** The fields of a list item; picUrl is the first picture ("" for none). */
	private List<Object> items(List<Map<String, Object>> l, String base, boolean pic) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> a : l) {
			Map<String, Object> m = head(a);
			if (pic)
				m.put("picUrl", Json.list(a.get("pics")).isEmpty() ? "" : base + "/pic/" + a.get("id") + "-0.png");
			out.add(m);
		}
		return out;
	}

	private static Map<String, Object> head(Map<String, Object> a) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("articleId", a.get("id"));
		m.put("channel", a.get("channel"));
		m.put("title", a.get("title"));
		m.put("intro", a.get("intro"));
		m.put("time", a.get("time"));
		m.put("source", a.get("source"));
		return m;
	}

	private static List<Map<String, Object>> pics(Map<String, Object> a, String base) {
		List<Map<String, Object>> l = new ArrayList<>();
		List<?> pics = Json.list(a.get("pics"));
		for (int n = 0; n < pics.size(); n++) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("imageURL", base + "/pic/" + a.get("id") + "-" + n + ".png");
			m.put("imageExp", ((Map<?, ?>) pics.get(n)).get("exp"));
			l.add(m);
		}
		return l;
	}

	/** An article with its text and picture list (the client reads picList of every article). */
	private static Map<String, Object> full(Map<String, Object> a, String base) {
		Map<String, Object> m = head(a);
		m.put("content", a.get("content"));
		List<Map<String, Object>> pics = pics(a, base);
		m.put("picUrl", pics.isEmpty() ? "" : pics.get(0).get("imageURL"));
		m.put("picList", pics);
		return m;
	}

	/**
	 * The article itself, then its neighbours in its channel: the older ones, or with order=1 the newer
	 * ones nearest first; at most 10 * sz articles.
	 */
	private List<Object> neighbours(Map<String, Object> a, Map<String, String> p, String base) {
		List<Map<String, Object>> ch = channel((String) a.get("channel"));
		int at = ch.indexOf(a), step = "1".equals(p.get("order")) ? -1 : 1;
		int max = 10 * Math.max(1, Integer.parseInt(p.getOrDefault("sz", "1").trim()));
		List<Object> out = new ArrayList<>();
		for (int k = at; k >= 0 && k < ch.size() && out.size() < max; k += step)
			out.add(full(ch.get(k), base));
		return out;
	}

	/** "id-n.png": picture n of the article, its colour with a lighter band across. */
	private byte[] picture(String name) throws IOException {
		int dash = name.lastIndexOf('-');
		Map<String, Object> a = dash < 0 ? null : articles.get(name.substring(0, dash));
		List<?> pics = a == null ? List.of() : Json.list(a.get("pics"));
		int n;
		try {
			n = Integer.parseInt(name.substring(dash + 1, name.length() - 4));
		} catch (RuntimeException e) {
			return null;
		}
		if (n < 0 || n >= pics.size())
			return null;
		Color c = Color.decode((String) ((Map<?, ?>) pics.get(n)).get("color"));
		BufferedImage img = new BufferedImage(480, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 480, 300);
		g.setColor(c.brighter());
		g.fillRect(0, 200, 480, 60);
		g.dispose();
		return Http.png(img);
	}
}
