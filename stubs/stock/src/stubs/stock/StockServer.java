// Stand-in for the stock services (stubs/stock): the list api of stock/StockService (pstockapi.php show/add/del
// on stock-api.example), the quotes (quotes.example, v_<code>="~fields~" as StockSelection parses them), the
// search (stock-search.example/s3/, v_hint="market~code~name~pinyin~kind^..." as StockSearchData parses it) and a
// plain page per stock for the in-app browser (stock-pages.example, the addresses of StockMarketListAdapter).
// Each account's stocks are kept in memory, started from stubs/stock/stock.json.
package stubs.stock;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import stubs.json.Http;
import stubs.json.Json;
import stubs.json.Server;

/**
 * Start: java -cp target/stubs/classes stubs.stock.StockServer [--data stubs/stock/stock.json]
 * [--host 127.0.0.1] [--port 18200]; in a test StockServer.start(data, host, port). Port 0 picks a free
 * port; the line "stockserver ready port=PORT" names the port in use. The four hosts stock-api.example,
 * quotes.example, stock-search.example and stock-pages.example all point at this one port.
 */
public final class StockServer extends Server {
	/** The client's limit (StockService message 6). */
	static final int MAX_STOCKS = 60;

	/** One security: code with market prefix, the rest as stock.json gives it. */
	static final class Security {
		String code, name, pinyin, kind;
		double close, percent;

		String market() {
			return code.substring(0, 2);
		}

		String bare() {
			return code.substring(2);
		}

		/** Market number the client switches on (StockListClickListener, StockMarketListAdapter). */
		String type() {
			switch (market()) {
			case "sh": return "1";
			case "sz": return "51";
			case "hk": return "100";
			case "us": return "200";
			default: return "0";
			}
		}

		/** Today's price: the given change, moving by up to 0.3% with the time of the request. */
		double price(long now) {
			double wobble = 0.003 * Math.sin(now / 7000.0 + code.hashCode());
			return round(close * (1 + percent / 100 + wobble), close < 10 ? 3 : 2);
		}
	}

	private final Map<String, Security> securities = new LinkedHashMap<>();
	/** uin -> codes, in the order added. */
	private final Map<Long, List<String>> accounts = new HashMap<>();

	private StockServer(Map<String, Object> data, String host, int port) throws IOException {
		for (Object o : Json.list(data.get("securities"))) {
			Map<?, ?> m = (Map<?, ?>) o;
			Security s = new Security();
			s.code = (String) m.get("code");
			s.name = (String) m.get("name");
			s.pinyin = (String) m.get("pinyin");
			s.kind = (String) m.get("kind");
			s.close = Double.parseDouble(String.valueOf(m.get("close")));
			s.percent = Double.parseDouble(String.valueOf(m.get("percent")));
			securities.put(s.code, s);
		}
		for (Object o : Json.list(data.get("accounts"))) {
			Map<?, ?> m = (Map<?, ?>) o;
			List<String> codes = new ArrayList<>();
			for (Object c : Json.list(m.get("stocks")))
				codes.add((String) c);
			accounts.put(((Number) m.get("uin")).longValue(), codes);
		}
		server = Http.start(host, port, "stockserver-http", this::serve);
	}

	public static StockServer start(Path data, String host, int port) throws IOException {
		return new StockServer(read(data), host, port);
	}

	public static void main(String[] args) throws Exception {
		run("stockserver", 18200, args, (o, host, port) -> start(Paths.get(o.getOrDefault("--data", "stubs/stock/stock.json")), host, port));
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = Http.query(ex);
		if (path.startsWith("/pstock/")) {
			Http.reply(ex, 200, "text/plain; charset=utf-8", api(p));
		} else if (path.startsWith("/s3")) {
			Http.reply(ex, 200, "text/plain; charset=utf-8", search(p.getOrDefault("q", "")));
		} else if (p.containsKey("q")) {
			Http.reply(ex, 200, "text/plain; charset=utf-8", quotes(p.get("q")));
		} else {
			String page = page(path);
			Http.reply(ex, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? "" : page);
		}
	}

	/**
	 * show: "code~name~market~kind|..." or "0" for an empty list; add and del: "0" or the number of the
	 * client's message (1 bad request, 5 unknown code, 6 more than 60, 7 already there, 8 not there).
	 */
	private synchronized String api(Map<String, String> p) {
		long uin;
		try {
			uin = Long.parseLong(p.getOrDefault("uin", ""));
		} catch (NumberFormatException e) {
			return "2";
		}
		List<String> codes = accounts.computeIfAbsent(uin, k -> new ArrayList<>());
		String code = p.getOrDefault("scode", "");
		switch (p.getOrDefault("action", "")) {
		case "show": {
			StringBuilder b = new StringBuilder();
			for (String c : codes) {
				Security s = securities.get(c);
				if (b.length() > 0)
					b.append('|');
				b.append(s.code).append('~').append(s.name).append('~').append(s.market()).append('~').append(s.kind);
			}
			return b.length() == 0 ? "0" : b.toString();
		}
		case "add":
			if (code.isEmpty())
				return "1";
			if (!securities.containsKey(code))
				return "5";
			if (codes.contains(code))
				return "7";
			if (codes.size() >= MAX_STOCKS)
				return "6";
			codes.add(code);
			return "0";
		case "del":
			if (code.isEmpty())
				return "1";
			return codes.remove(code) ? "0" : "8";
		default:
			return "1";
		}
	}

	/**
	 * q: codes separated by commas; an index code gets its full quote (v_sh000001, 33 and more fields: 0
	 * market number, 1 name, 2 code, 3 price, 4 close, 30 time, 31 change, 32 percent), "s_" + code the
	 * short one (v_s_sh600036: 0 market number, 1 name, 2 code, 3 price, 4 change, 5 percent; for a fund
	 * v_s_jj000001: 1 name, 3 value, 5 percent, 6 change). Entries end with ";\n", in the order asked.
	 */
	private String quotes(String q) {
		long now = System.currentTimeMillis();
		StringBuilder b = new StringBuilder();
		for (String c : q.split(",")) {
			boolean brief = c.startsWith("s_");
			Security s = securities.get(brief ? c.substring(2) : c);
			if (s == null) {
				b.append("v_pv_none_match=\"1\";\n");
				continue;
			}
			double price = s.price(now);
			int digits = s.close < 10 ? 3 : 2;
			String change = fmt(price - s.close, digits);
			String percent = fmt((price - s.close) / s.close * 100, 2);
			String[] f;
			if (!brief) {
				f = new String[35];
				Arrays.fill(f, "0");
				f[0] = s.type();
				f[1] = s.name;
				f[2] = s.bare();
				f[3] = fmt(price, digits);
				f[4] = fmt(s.close, digits);
				f[5] = fmt(s.close, digits);
				f[30] = time(s.market(), now);
				f[31] = change;
				f[32] = percent;
				f[33] = fmt(Math.max(price, s.close), digits);
				f[34] = fmt(Math.min(price, s.close), digits);
			} else if ("jj".equals(s.market())) {
				f = new String[] { s.code, s.name, s.bare(), fmt(price, 4), fmt(price * 1.8, 4), percent, fmt(price - s.close, 4),
						day(now) };
			} else {
				f = new String[] { s.type(), s.name, s.bare(), fmt(price, digits), change, percent,
						String.valueOf(100000 + Math.abs(s.code.hashCode() % 900000)), "0", "", "0" };
			}
			b.append("v_").append(c).append("=\"").append(String.join("~", f)).append("\";\n");
		}
		return b.toString();
	}

	/**
	 * v_hint="market~code~name~pinyin~kind^...", names as \\uXXXX escapes; "N" when nothing matches. Code,
	 * name and pinyin are matched, at most 10 results.
	 */
	private String search(String q) {
		String key = q.trim().toLowerCase(Locale.ROOT);
		StringBuilder b = new StringBuilder();
		int n = 0;
		if (!key.isEmpty())
			for (Security s : securities.values()) {
				if (n == 10)
					break;
				if (s.bare().toLowerCase(Locale.ROOT).contains(key) || s.name.toLowerCase(Locale.ROOT).contains(key)
						|| s.pinyin.startsWith(key)) {
					if (n++ > 0)
						b.append('^');
					b.append(s.market()).append('~').append(s.bare()).append('~').append(escape(s.name)).append('~')
							.append(s.pinyin).append('~').append(s.kind);
				}
			}
		return "v_hint=\"" + (n == 0 ? "N" : b.toString()) + "\"";
	}

	/** The page StockListClickListener opens: path prefix by kind, then the code without market. */
	private String page(String path) {
		int slash = path.lastIndexOf('/'), dot = path.lastIndexOf('.');
		if (slash < 0 || dot < slash)
			return null;
		String id = path.substring(slash + 1, dot);
		String dir = path.substring(0, slash + 1);
		Security found = null;
		for (Security s : securities.values()) {
			if (!s.bare().equals(id))
				continue;
			boolean idx = "idx".equals(s.kind), fund = "jj".equals(s.market()) || s.kind.matches("etf|lof|cf");
			boolean fits = dir.equals("/hqing/zhishu/") ? idx
					: dir.equals("/fund/djj_jjcx/") ? fund
					: dir.equals("/hk/ggcx/") ? "hk".equals(s.market())
					: dir.equals("/astock/ggcx/") ? "us".equals(s.market())
					: dir.equals("/sstock/ggcx/") && !idx && !fund;
			if (fits) {
				found = s;
				break;
			}
		}
		if (found == null)
			return null;
		long now = System.currentTimeMillis();
		double price = found.price(now);
		int digits = found.close < 10 ? 3 : 2;
		return "<html><head><meta charset=\"utf-8\"><title>" + found.name + "</title></head><body><h1>" + found.name + " ("
				+ found.code + ")</h1><p>现价 " + fmt(price, digits) + "，涨跌 " + fmt(price - found.close, digits) + "（"
				+ fmt((price - found.close) / found.close * 100, 2) + "%），昨收 " + fmt(found.close, digits) + "</p><p>"
				+ time(found.market(), now) + "</p></body></html>";
	}

	/** The time field each market's full quote carries (StockMarketListAdapter reads them so). */
	private static String time(String market, long now) {
		String pattern = "sh".equals(market) || "sz".equals(market) ? "yyyyMMddHHmmss"
				: "hk".equals(market) ? "yyyy/MM/dd HH:mm:ss" : "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
		f.setTimeZone(TimeZone.getTimeZone("us".equals(market) ? "America/New_York" : "Asia/Shanghai"));
		return f.format(new Date(now));
	}

	private static String day(long now) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date(now));
	}

	private static String fmt(double v, int digits) {
		return String.format(Locale.ROOT, "%." + digits + "f", v);
	}

	private static double round(double v, int digits) {
		double f = Math.pow(10, digits);
		return Math.round(v * f) / f;
	}

	private static String escape(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray())
			if (c < 0x80)
				b.append(c);
			else
				b.append(String.format("\\u%04x", (int) c));
		return b.toString();
	}
}
